/*
 * A RelativeLayout subclass that adds no behaviour of its own. Each of its four constructors hands
 * its arguments straight to RelativeLayout, so it can be inflated from XML and lays out children
 * like a plain RelativeLayout.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CompoundButton extends RelativeLayout {

    public CompoundButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompoundButton(Context context) {
        super(context);
    }
}
