/*
 * Keeps the farm-wide default settings in one static instance, stored as JSON under a single key
 * in FarmWorkApplication.dsp. init loads that instance, or builds defaults when nothing is stored;
 * set writes the JSON with commit and then swaps the instance; get returns it. get and isShared
 * return or read null until init or set has run.
 */
package com.pelnotia.farmwork.db.datatypes;

import android.content.Context;

import com.google.gson.Gson;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.utils.Log;

import java.util.TimeZone;

public class FarmerDefaults{
    private static final String KEY_FARMER_DEFAULTS = "farmerDefaults";

    public long refillTime = 0;
    /**
     * One day in milliseconds.
     */
    public long refillInterval = 24 * 60 * 60 * 1000;
    public int reusePolicy = 0;
    public long secondsToClose = -1;
    public String timeZone = TimeZone.getDefault().getID();

    private final Boolean isTimingEnabled;

    public String stickerRegex;
    private  static FarmerDefaults farmerDefaults;

    public final static void init(Context ctx) {
        final String str = FarmWorkApplication.dsp.getString(KEY_FARMER_DEFAULTS, null);
        Log.log("init " + str);
        if (str != null) {
            // Gson calls the no-argument constructor when one exists, so keys missing from the
            // stored JSON keep the initializer defaults.
            farmerDefaults = new Gson().fromJson(str, FarmerDefaults.class);
        } else {
            farmerDefaults = new FarmerDefaults();
        }
    }

    public final synchronized static void set(final FarmerDefaults fd, Context ctx) {

        final String str = new Gson().toJson(fd);
        // commit writes synchronously, so the JSON is saved before the static instance changes.
        FarmWorkApplication.dsp.edit().putString(KEY_FARMER_DEFAULTS, str).commit();
        farmerDefaults = fd;

        Log.log("Set " + str);

    }

    public synchronized static FarmerDefaults get() {
        return farmerDefaults;
    }

    public boolean isTimingEnabled() {
        return false;
    }

    public boolean isUnknownActivityEnabled() {
        return false;
    }


    public static boolean isShared() {
        // Reuse policies 1 and 2 count as shared; any other value, including 0 and -1, does not.
        return farmerDefaults.reusePolicy == 1
                || farmerDefaults.reusePolicy == 2;
    }

    public FarmerDefaults(long refillTime, long refillInterval, int reusePolicy, String timeZone, String stickerRegex, long secondsToClose, Boolean isTimingEnabled) {
        this.refillTime = refillTime;
        this.refillInterval = refillInterval;
        this.secondsToClose = secondsToClose;
        this.reusePolicy = reusePolicy;
        this.timeZone = timeZone;
        this.stickerRegex = stickerRegex;
        this.isTimingEnabled = isTimingEnabled;
    }

    public FarmerDefaults() {
        isTimingEnabled = true;
    }
}
