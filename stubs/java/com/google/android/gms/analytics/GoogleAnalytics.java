package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stands for Google Analytics v4 (play-services-analytics sends hits to a Google cloud service
 * through Google Play services, which is not there on the JVM). Trackers log their hits instead;
 * in dry-run mode nothing is logged, as nothing would be sent.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    boolean dryRun;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void enableAutoActivityReports(Application application) {
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /** The configuration resource (tracker settings) is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker(this);
    }

    public void reportActivityStart(Activity activity) {
        Log.d("GoogleAnalytics", "start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.d("GoogleAnalytics", "stop " + activity.getClass().getSimpleName());
    }
}
