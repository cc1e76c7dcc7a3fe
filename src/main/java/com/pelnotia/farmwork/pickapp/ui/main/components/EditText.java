/*
 * An AppCompatEditText that tracks a single cursor position and reports each real change to one
 * registered listener as an (old, new) pair. Selection callbacks and hiding the cursor both feed
 * the same pair of fields, and a hidden cursor is treated as position -1. The listener is called
 * only when the tracked position actually differs from the previous one.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditText extends AppCompatEditText {


    /**
     * The position before the last reported change; -1 until the first change.
     */
    private int cursorPositionOld = -1;
    /**
     * Starts at 0, so a first selection at 0 reports nothing.
     */
    private int currentPosition = 0;
    private CursorPositionChangedListener listenerCursorPositionChanged;

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A hidden cursor counts as position -1
        int currentPosition = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? selStart : (this.isCursorVisible() ? selStart : -1);

        // Only the selection start is tracked: moving from 3 to 5 reports (3, 5), while extending
        // a selection that still starts at 5 reports nothing.
        if (this.currentPosition == currentPosition)
            return;
        cursorPositionOld = this.currentPosition;
        this.currentPosition = currentPosition;

        if (listenerCursorPositionChanged != null)
            listenerCursorPositionChanged.onCursorPositionChanged(cursorPositionOld, currentPosition);
    }

    @Override
    public void setCursorVisible(boolean visible) {
        super.setCursorVisible(visible);
        // Only hiding is handled here; making the cursor visible again is reported on the next
        // selection change.
        if (!visible) {
            if (currentPosition == -1)
                return;
            cursorPositionOld = currentPosition;
            currentPosition = -1;
            // currentPosition is already -1 by the time this call is made, so onSelectionChanged
            // returns early. The listener therefore fires only once, from the line below.
            onSelectionChanged(-1, -1);
            if (listenerCursorPositionChanged != null)
                listenerCursorPositionChanged.onCursorPositionChanged(cursorPositionOld, currentPosition);

        }
    }

    public void setOnCursorPositionChangedListener(CursorPositionChangedListener listener) {
        listenerCursorPositionChanged = listener;
    }

    public interface CursorPositionChangedListener {
        void onCursorPositionChanged(int old, int current);
    }
}
