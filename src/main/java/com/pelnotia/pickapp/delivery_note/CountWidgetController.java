/*
 * Binds a counter text and two buttons from a supplied view group, forwards button clicks to a
 * listener, and shows a value that is set from outside. The buttons never change the count
 * themselves; the listener has to call setCount, which both stores the value and updates the text.
 */
package com.pelnotia.pickapp.delivery_note;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelnotia.farmwork.R;

public class CountWidgetController {
	private TextView tvCounter;

	private ImageButton ibIncrease;

	private ImageButton ibDecrease;

	/**
	 * Last value passed to setCount, kept even when setView resets the text to 0.
	 */
	private int mCurrentValue;

	private CountWidgetListener listener;

	public void setCountWidgetListener(CountWidgetListener listener) {
		this.listener = listener;
	}

	/**
	 * A null group leaves the controller unbound. With a group, tvCounter is used without a null
	 * check, while missing buttons are simply skipped.
	 */
	public void setView(ViewGroup viewGroup) {
		if (viewGroup == null) {
			return;
		}

		tvCounter = viewGroup.findViewById(R.id.tvCounter);
		tvCounter.setText(Integer.toString(0));

		ibIncrease = viewGroup.findViewById(R.id.ibIncrease);
		if (ibIncrease != null) {
			ibIncrease.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it can be set before or after
					// setView.
					if (listener != null) {
						listener.onIncPressed();
					}
				}
			});
		}

		ibDecrease = viewGroup.findViewById(R.id.ibDecrease);
		if (ibDecrease != null) {
			ibDecrease.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDecPressed();
					}
				}
			});
		}
	}

	public void setCount(final int count) {
		mCurrentValue = count;
		// Before setView binds the text, only the stored value changes.
		if (tvCounter != null) {
			tvCounter.setText(Integer.toString(count));
		}
	}

	public int getCount() {
		return mCurrentValue;
	}

	public interface CountWidgetListener {
		void onIncPressed();
		void onDecPressed();
	}
}
