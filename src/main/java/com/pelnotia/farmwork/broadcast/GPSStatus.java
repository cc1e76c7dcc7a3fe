/*
 * Accuracy classes. Each constant is a single shared instance, so withAccuracy overwrites accuracy
 * for every holder of that constant.
 */
package com.pelnotia.farmwork.broadcast;

public enum GPSStatus {
    GOOD, BAD, NORMAL;
    public float accuracy;

    public GPSStatus withAccuracy(float accuracy) {
        this.accuracy = accuracy;
        return this;
    }
}
