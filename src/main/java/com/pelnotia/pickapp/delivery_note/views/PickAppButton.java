/*
 * An AppCompatButton that adds no behaviour of its own; the three constructors pass straight
 * through, so it can be created in code or inflated from XML.
 */
package com.pelnotia.pickapp.delivery_note.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's button, used in the delivery-note screens and dialogs.
 */
public class PickAppButton extends androidx.appcompat.widget.AppCompatButton {
    public PickAppButton(Context context) {
        super(context);
    }

    public PickAppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickAppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
