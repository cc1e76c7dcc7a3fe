/*
 * The base for in-app broadcasts. It records the stack trace of its creation for toString and
 * holds a stickiness mode. An until-consumed broadcast stays sticky until consume, which also asks
 * PickAppBroadcastManager to clear it.
 */
package com.pelnotia.farmwork.broadcasts;

import java.io.Serializable;

public class Broadcast implements Serializable {
    private Stickiness stickiness = Stickiness.NONE;
    private boolean consumed = false;
    private final StackTraceElement[] stackTrace;

    public Broadcast() {
        // The stack is captured when the broadcast is created, so logged broadcasts show where
        // they came from.
        stackTrace = Thread.currentThread().getStackTrace();
    }

    @Override
    public String toString() {
        return super.toString() + "\n" + java.util.Arrays.toString(stackTrace);
    }

    public boolean isSticky() {

        // STICK_UNTILL_CONSUMED is sticky until consume is called, STICK is always sticky, and
        // NONE never is.
        if (Stickiness.STICK_UNTILL_CONSUMED == stickiness) {
            return !consumed;
        } else {
            return stickiness != Stickiness.NONE;
        }
    }

    public void setStickiness(Stickiness value) {
        stickiness = value;
    }

    public void consume() {
        consumed = true;
        // Only until-consumed broadcasts are cleared. A STICK broadcast stays stored even after it
        // is consumed.
        if (Stickiness.STICK_UNTILL_CONSUMED == stickiness)
            PickAppBroadcastManager.clearBroadcast(this);
    }

    public enum Stickiness {
        NONE, STICK, STICK_UNTILL_CONSUMED
    }
}
