/*
 * Custom-drawn checkbox with checked, partially checked and unchecked states. These are drawn as a
 * filled circle, a filled half circle, or nothing, inside a frame ring. Clicks move to the next
 * state through statesTransitions. setState checks the value, redraws, and reports real changes to
 * an OnStateChangedListener. The view starts checked unless its first ThreeStateCheckBox attribute
 * supplies a state.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.pelnotia.farmwork.R;

public class ThreeStateCheckBox extends View {
    public static final int STATE_CHECKED = 0;
    public static final int STATE_PARTIALLY = 1;
    public static final int STATE_NONE_CHECKED = 2;
    public static final int STATE_UNINITIALIZED = -1;

    /**
     * Indexed by the current state to give the state a click moves to: checked goes to none,
     * partial to checked, and none to checked. Partial is therefore reached only through setState
     * or the attribute.
     */
    private int[] statesTransitions = new int[]{STATE_NONE_CHECKED, STATE_CHECKED, STATE_CHECKED};
    private OnStateChangedListener stateListener;
    private int state, w, h, radius;
    private Paint paintCheck, paintFrame;

    public ThreeStateCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public ThreeStateCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public ThreeStateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ThreeStateCheckBox(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet set) {
        Resources.Theme theme = getContext().getTheme();

        paintFrame = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFrame.setStyle(Paint.Style.STROKE);
        paintFrame.setColor(getResources().getColor(R.color.gray_dark));

        paintCheck = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintCheck.setColor(getResources().getColor(R.color.navy));
        state = STATE_CHECKED;

        setDefaultClickListener();

        if (set == null) {
            return;
        }
        TypedArray a = theme.obtainStyledAttributes(set, R.styleable.ThreeStateCheckBox, 0, 0);
        if (a.hasValue(0)) {
            state = a.getInt(0, STATE_CHECKED);
        }
        a.recycle();
    }

    public void setDefaultClickListener() {
        setOnClickListener(defaultOnClickListener);
    }

    OnClickListener defaultOnClickListener = v ->
            setState(statesTransitions[state]);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.w = w;
        this.h = h;

        // A quarter of the smaller side; for example, a 100 by 60 view gets radius 15, so the
        // circle spans half the short side.
        radius = (w > h ? h : w) / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (state) {
            case STATE_CHECKED:
                canvas.drawCircle(w / 2, h / 2, radius,
                        paintCheck);
                break;
            case STATE_PARTIALLY:
                // The rectangle form of drawArc needs API 21. Starting at 0 with a 180-degree
                // sweep, it fills the lower half of the circle. Older devices get a full circle of
                // half the radius instead.
                if (21 <= Build.VERSION.SDK_INT) {
                    canvas.drawArc(w / 2 - radius,
                            h/2 -radius,
                            w / 2 + radius,
                            h / 2 + radius,
                            0, 180, true, paintCheck);
                } else {
                    canvas.drawCircle(w / 2, h / 2,
                            radius / 2,
                             paintCheck);
                }
                break;
        }
        // The frame ring is drawn in every state, on top of any fill.
        canvas.drawCircle(w / 2, h / 2, radius, paintFrame);
    }

    public void setState(int state) {
        // Only 0 to 2 are accepted. STATE_UNINITIALIZED serves only as the old state when a new
        // listener is notified.
        if (state < STATE_CHECKED || state > STATE_NONE_CHECKED) {
            throw new IllegalArgumentException();
        } else {
            int oldState = this.state;
            this.state = state;
            // postInvalidate schedules the redraw, so this can be called from any thread. The
            // listener fires only when the state actually differs.
            postInvalidate();
            if (oldState != state && stateListener != null) {
                stateListener.onStateChanged(oldState, state);
            }
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener l, boolean notifyWithNow) {
        stateListener = l;
        // With notifyWithNow, the new listener immediately receives STATE_UNINITIALIZED as the old
        // state and the current state as the new one.
        if (notifyWithNow && l != null) {
            stateListener.onStateChanged(STATE_UNINITIALIZED, state);
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        setOnStateChangedListener(l, false);
    }

    public int getState() {
        return state;
    }
}
