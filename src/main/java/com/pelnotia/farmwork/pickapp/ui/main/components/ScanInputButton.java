/*
 * Clickable view that opens a ScanDialog for an edit text named by the view's first
 * ScanInputButton attribute.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.main.ScanDialog;

public class ScanInputButton extends View {
    public ScanInputButton(Context context, AttributeSet set) {
        super(context, set);
        TypedArray styledAttr = context.obtainStyledAttributes(set, R.styleable.ScanInputButton, 0, 0);
        try {
            // The id is looked up in this view's grandparent on each click, so the target must be
            // an AppCompatEditText inside that group. An unset attribute yields id 0.
            final int viewId = styledAttr.getResourceId(0, 0);
            setOnClickListener(v -> {
                AppCompatEditText et = (AppCompatEditText) ((ViewGroup) getParent().getParent()).findViewById(viewId);
                new ScanDialog(getContext(), et).show();
            })  ;
        } finally {
            styledAttr.recycle();
        }
    }
}
