package com.pelnotia.utils.view_utils;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener whose methods do nothing, so a caller overrides only the ones it
 * needs.
 */
public class GenericAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
