/*
 * Measures wall-clock milliseconds since construction or the last reset.
 */
package com.pelnotia.utils;

public final class Timer {

    private long startTime;

    public Timer() {
        this(System.currentTimeMillis());
    }

    private Timer(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The check is inclusive, so a 500 ms wait counts as elapsed at exactly 500 ms.
     */
    public boolean elapsed(long milliseconds) {
        return ((System.currentTimeMillis() - startTime) >= milliseconds);
    }

    public long diff() {
        return (System.currentTimeMillis() - startTime);
    }

    public void reset() {
        startTime = System.currentTimeMillis();
    }
}
