/*
 * Pulses a frame view inside an indication layer, scaling it endlessly between 85% and 100% around
 * its center, and shows or hides it on request.
 */
package com.pelnotia.farmwork;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class IndicationLayerControl {

    private final ViewGroup container;
    private final View frame;
    private final Animation scaleAnim;

    public IndicationLayerControl(ViewGroup indicationLayer) {
        container = indicationLayer;
        frame = indicationLayer.findViewById(R.id.frame);
        scaleAnim = new ScaleAnimation(
                0.85f, 1.0f, 0.85f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setInterpolator(new AccelerateInterpolator());
        // Each half of the cycle takes 500 ms; REVERSE makes it shrink back instead of jumping.
        scaleAnim.setDuration(500);
        scaleAnim.setFillAfter(false);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        scaleAnim.setRepeatCount(Animation.INFINITE);
    }

    public void hideFrame() {
        // Both methods post to the container, so they can be called from any thread and run on the
        // UI thread in call order.
        container.post(() -> {
            scaleAnim.cancel();
            frame.clearAnimation();
            frame.setVisibility(View.INVISIBLE);
        });
    }

    public void showFrame() {
        container.post(() -> {
            frame.setVisibility(View.VISIBLE);
            // Reset so each show restarts the cycle from 85%.
            scaleAnim.reset();
            frame.startAnimation(scaleAnim);
        });
    }
}
