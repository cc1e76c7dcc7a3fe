/*
 * An Animation that moves a view by changing its RelativeLayout margins on each frame, rather than
 * by transforming how the view is drawn. The constructors store a from/to value and a type for
 * each axis. initialize turns these into pixel distances, using Animation.resolveSize and the
 * view's and parent's sizes. applyTransformation then passes each frame's pixel step to moveIt,
 * which adds it to the left margin (or the right margin in RTL mode) and to the bottom margin.
 * createAbsoloute builds the usual one-second, decelerating move by absolute pixel amounts.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

public class MoveAnimation extends Animation {

    /**
     * Pixel distances produced by initialize; they are meaningful only after initialize has run.
     */
    private float mFromXDelta, mToXDelta, mFromYDelta, mToYDelta;
    private int mFromXType = ABSOLUTE;
    private int mToXType = ABSOLUTE;
    private int mFromYType = ABSOLUTE;
    private int mToYType = ABSOLUTE;
    private boolean mForceWithinBounds;
    private float mFromXValue = 0.0f;
    private float mToXValue = 0.0f;
    private float mFromYValue = 0.0f;
    private float mToYValue = 0.0f;
    /**
     * The view whose margins are changed; the constructor without a view leaves it null, so moveIt
     * does nothing for that instance.
     */
    private View mView;
    /**
     * Holds the previous frame's interpolated time. It is reset in initialize, so running the
     * same instance again starts from 0.
     */
    private float lastTS = 0;
    private boolean rtl;

    public MoveAnimation(int fromXType, float fromXValue, int toXType, float toXValue,
                         int fromYType, float fromYValue, int toYType, float toYValue) {
        super();
        mFromXValue = fromXValue;
        mToXValue = toXValue;

        mFromYValue = fromYValue;
        mToYValue = toYValue;

        mFromXType = fromXType;
        mToXType = toXType;

        mFromYType = fromYType;
        mToYType = toYType;
    }

    /**
     * All four values are taken as fractions of the view's own size; for example, toXValue 0.5 on
     * a 200 px wide view resolves to 100 px.
     */
    public MoveAnimation(View targetView, float fromXValue, float toXValue, float fromYValue, float toYValue) {
        super();
        mView = targetView;
        mFromXValue = fromXValue;
        mToXValue = toXValue;

        mFromYValue = fromYValue;
        mToYValue = toYValue;

        mFromXType = Animation.RELATIVE_TO_SELF;
        mToXType = Animation.RELATIVE_TO_SELF;

        mFromYType = Animation.RELATIVE_TO_SELF;
        mToYType = Animation.RELATIVE_TO_SELF;

    }

    public MoveAnimation(View targetView, int fromXType, float fromXValue, int toXType, float toXValue,
                         int fromYType, float fromYValue, int toYType, float toYValue) {
        super();
        mView = targetView;
        mFromXValue = fromXValue;
        mToXValue = toXValue;

        mFromYValue = fromYValue;
        mToYValue = toYValue;

        mFromXType = fromXType;
        mToXType = toXType;

        mFromYType = fromYType;
        mToYType = toYType;

    }

    /**
     * The Transformation t is left untouched, so the movement comes only from the margin changes
     * made in moveIt.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Move only by the part of the distance covered since the last frame
        float deltaX = (int) ((mToXDelta - mFromXDelta) * interpolatedTime) - (int) ((mToXDelta - mFromXDelta) * lastTS);
        float deltaY = (int) ((mToYDelta - mFromYDelta) * interpolatedTime) - (int) ((mToYDelta - mFromYDelta) * lastTS);
        // Example: for a move from 0 to 200 px, frames at 0.25 and then 0.6 shift the view by 50
        // px and then 70 px. Whole-pixel deltas are taken from the total distance so far, so
        // fractions do not accumulate across frames.
        lastTS = interpolatedTime;

        moveIt(deltaX, deltaY);
    }

    public void setForceWithinBounds(boolean value) {
        this.mForceWithinBounds = value;
    }

    public void setDirection(boolean rtl) {
        this.rtl = rtl;
    }

    /**
     * The view's layout params must be RelativeLayout.LayoutParams, or the cast throws. Each call
     * adds the step to the current margins, so anything else that changes the margins at the same
     * time adds to the motion.
     */
    protected void moveIt(float deltaX, float deltaY) {
        if (mView == null)
            return;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        // In RTL mode a positive X step grows the right margin instead of the left one. The
        // vertical step always goes to the bottom margin.
        if (rtl) {
            // With bounds forced, each margin is clamped at 0. For example, a left margin of 10 px
            // and a step of -30 px gives 0 px instead of -20 px.
            if (mForceWithinBounds) {
                lp.rightMargin = (int) Math.max(lp.rightMargin + deltaX, 0);
                lp.bottomMargin = (int) Math.max(lp.bottomMargin + deltaY, 0);
            } else {
                lp.rightMargin = (int) (lp.rightMargin + deltaX);
                lp.bottomMargin = (int) (lp.bottomMargin + deltaY);
            }

        } else {
            if (mForceWithinBounds) {
                lp.leftMargin = (int) Math.max(lp.leftMargin + deltaX, 0);
                lp.bottomMargin = (int) Math.max(lp.bottomMargin + deltaY, 0);
            } else {
                lp.leftMargin = (int) (lp.leftMargin + deltaX);
                lp.bottomMargin = (int) (lp.bottomMargin + deltaY);
            }
        }
        mView.setLayoutParams(lp);
        // Requests a redraw on the next animation frame so the new margins take effect while the
        // animation runs.
        ViewCompat.postInvalidateOnAnimation(mView);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Resetting here means the first frame's step is measured from 0, even if this instance
        // has run before.
        lastTS = 0;

        // resolveSize returns ABSOLUTE values unchanged and scales RELATIVE_TO_SELF values by the
        // view's size and RELATIVE_TO_PARENT values by the parent's size.
        mFromXDelta = resolveSize(mFromXType, mFromXValue, width, parentWidth);
        mToXDelta = resolveSize(mToXType, mToXValue, width, parentWidth);

        mFromYDelta = resolveSize(mFromYType, mFromYValue, height, parentHeight);
        mToYDelta = resolveSize(mToYType, mToYValue, height, parentHeight);
    }

    public static MoveAnimation createAbsoloute(View view, float toLeft, float toBottom) {
        // Both start values are RELATIVE_TO_SELF 0 and so resolve to 0 px; the move is therefore
        // toLeft px in X and toBottom px in bottom margin, added to the view's current margins.
        MoveAnimation anim = new MoveAnimation(view, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, toLeft, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, toBottom);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setDuration(1000);

        anim.setInterpolator(new DecelerateInterpolator(1.0f));

        return anim;
    }
}
