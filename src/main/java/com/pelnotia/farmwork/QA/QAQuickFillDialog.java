/*
 * Asks for a whole number and hands it to a CountSetter; a valid entry calls the setter and closes
 * the dialog, and cancel closes it without calling the setter. The layout and its views are
 * created in onCreateDialog, and onCreateView then sets the title and focus on those same views.
 * That means onCreateDialog must run first.
 */
package com.pelnotia.farmwork.QA;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.language.LanguageHandler;

public class QAQuickFillDialog extends DialogFragment {
	/**
	 * Controls whether the OK button is shown; it starts true and nothing in this class changes
	 * it.
	 */
	private boolean         visible       = true;
	private View            ok;
	private EditText        etNumber;
	private View            mLayout;
	private final String    mTitle;
	private final QuickFillFragment.CountSetter mCountSetter;
	public static final String QA_CONNECTIVITY_DIALOG_EVENT       = "QAConnectivityDialog.QA_CONNECTIVITY_DIALOG_EVENT";
	public static final String QA_CONNECTIVITY_DIALOG_KEY_PRESSED = "QAConnectivityDialog.QA_CONNECTIVITY_DIALOG_KEY_PRESSED";
	
	/**
	 * The title is a key that is passed through LanguageHandler.getString when the view is
	 * created.
	 */
	public QAQuickFillDialog(String title, QuickFillFragment.CountSetter countSetter) {
		mTitle = title;
		mCountSetter = countSetter;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		mLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_qa_quick_fill, null);
		builder.setView(mLayout);

		etNumber = (EditText) mLayout.findViewById(R.id.etNumber);
		
		ok = mLayout.findViewById(R.id.ok_button);
		ok.setVisibility(visible ? View.VISIBLE : View.GONE);
		ok.setOnClickListener(v -> {
			int count;
			try {
				// Text that parseInt rejects, such as an empty field or a value beyond the int
				// range, leaves the dialog open and calls nothing.
				count = Integer.parseInt(etNumber.getText().toString());
			} catch (NumberFormatException e) {
				// empty or out-of-range input: keep the dialog open
				return;
			}
			// The dialog closes after this call whatever the setter does with the value.
			mCountSetter.setCount(count);
			dismiss();
		});

		mLayout.findViewById(R.id.cancel_button).setOnClickListener(v -> dismiss());
		return builder.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((TextView) mLayout.findViewById(R.id.title)).setText(LanguageHandler.getString(mTitle));
		// Focusing the field and requesting a visible soft input state opens the keyboard as soon
		// as the dialog appears.
		etNumber.requestFocus();
		// A null dialog or window throws NullPointerException here; it is swallowed so the view is
		// still created without the keyboard request.
		try {
			((Dialog) getDialog()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} catch (NullPointerException e) {
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
