package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands for Google Analytics v4's Tracker (see GoogleAnalytics): values set on it go with every
 * hit, and each hit is logged.
 */
public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<>();

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public synchronized void set(String key, String value) {
        params.put(key, value);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        if (!analytics.dryRun) {
            Log.i("Tracker", all.toString());
        }
    }
}
