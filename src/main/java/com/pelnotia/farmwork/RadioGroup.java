/*
 * Keeps a single selection by view id among Checkable descendants of a LinearLayout, including
 * buttons nested inside RadioButtonTextInBottom wrappers, which are wired to the group as they are
 * added. check() unchecks the previous view, checks the new one and notifies the listener. Clicks
 * are forwarded separately. A checkedID of -1 means nothing is selected.
 */
package com.pelnotia.farmwork;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class RadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private OnCheckedChangeListener listener;
    private int checkedID;
    private boolean ignoreCheck;
    private Checkable checkedView = null;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
        void onClick(RadioGroup group, int checkedId);
    }

    public RadioGroup(Context context) {
        super(context);
        checkedID = -1;
    }

    /**
     * Every click is forwarded with the clicked view's id, whether or not the selection changed.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this, v.getId());
        }
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkedID = -1;
    }

    public RadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        checkedID = -1;
    }

    public RadioGroup(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        checkedID = -1;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Wiring happens before the child is attached, so the wrapper's delegate must already
        // exist inside it.
        if (child instanceof RadioButtonTextInBottom) {
            ((RadioButtonTextInBottom) child).setRadioGroup(this);
        }

        super.addView(child, index, params);
    }

    /**
     * Does nothing when the id is already checked, so listeners are not told twice. For example,
     * with 5 checked, check(7) unchecks 5 (its callback is ignored), checks 7 and reports 7.
     */
    public void check(int id) {
        if (checkedID != id) {
            checkedID = id;
            // While this flag is set, the setChecked calls below fire onCheckedChanged, which
            // would otherwise re-enter check.
            ignoreCheck = true;
            if (checkedView != null) checkedView.setChecked(false);

            checkedView = (Checkable) findViewById(checkedID);
            if (checkedView != null) checkedView.setChecked(true);

            ignoreCheck = false;

            if (listener != null) listener.onCheckedChanged(this, id);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        if (!ignoreCheck) {
            check(id);
        }
    }

    public int getCheckedId() {
        return checkedID;
    }
}
