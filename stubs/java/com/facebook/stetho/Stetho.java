package com.facebook.stetho;

import android.content.Context;

/**
 * Stands for Stetho (a debug bridge to Chrome developer tools; not served by Maven Central):
 * there is no debugger to attach here, so initialising does nothing.
 */
public final class Stetho {
    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
