/*
 * Wraps a click listener and drops clicks that come within 500 ms of the last click it accepted.
 */
package com.pelnotia.utils.view_utils;

import android.view.View;

public class SafeClickListener implements View.OnClickListener {
    private final static int THRESHOLD = 500;

    private final View.OnClickListener listener;
    private long lastClick = 0;

    public SafeClickListener(View.OnClickListener buttonClickListener) {
        this.listener = buttonClickListener;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // With lastClick at 1000, a click at 1500 is dropped and one at 1501 passes. Dropped
        // clicks do not move lastClick.
        if(now - lastClick > THRESHOLD){
            lastClick = now;
            listener.onClick(v);
        }

    }
}
