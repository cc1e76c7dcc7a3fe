/*
 * A layout that behaves as a Checkable by delegating to one child view, whose id comes from the
 * checkableId attribute. RadioGroup.addView calls setRadioGroup, which finds that child and routes
 * its checked changes and clicks to the group. setChecked, isChecked and toggle need setRadioGroup
 * to have run first, since checkable is only assigned there.
 */
package com.pelnotia.farmwork;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

public class RadioButtonTextInBottom extends RelativeLayout implements Checkable {
    /**
     * Id of the delegate child. It stays 0 when no attrs are read, and becomes -1 when the
     * attribute has no resource.
     */
    private int resourceId;
    private Checkable checkable;
    private Method method;

    public RadioButtonTextInBottom(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    public RadioButtonTextInBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public RadioButtonTextInBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RadioButtonTextInBottom(Context context) {
        super(context);
    }

    /**
     * Only checkableId is read. Any exception is printed and swallowed, which leaves resourceId
     * unchanged.
     */
    private void init(Context context, AttributeSet attrs) {
        try {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonTextInBottom);
            int N = ta.getIndexCount();
            for (int i = 0; i < N; i++) {

                int attr = ta.getIndex(i);
                switch (attr) {
                    case R.styleable.RadioButtonTextInBottom_checkableId:
                        resourceId = ta.getResourceId(attr, -1);
                        break;
                }
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setChecked(boolean checked) {
        checkable.setChecked(checked);
    }

    public boolean isChecked() {
        return checkable.isChecked();
    }

    public void toggle() {
        checkable.toggle();
    }

    /**
     * findViewById runs now, so the delegate child must already be inflated inside this layout.
     * Only a CompoundButton child gets the group's listeners.
     */
    public void setRadioGroup(RadioGroup group) {
        checkable = (Checkable) findViewById(resourceId);
        if (checkable instanceof CompoundButton) ((CompoundButton) checkable).setOnCheckedChangeListener(group);
        if (checkable instanceof CompoundButton) ((CompoundButton) checkable).setOnClickListener(group);
    }
}
