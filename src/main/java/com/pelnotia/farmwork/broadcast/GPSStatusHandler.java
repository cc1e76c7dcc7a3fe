/*
 * A singleton that, while listeners exist, re-reads the last known location every ten seconds. It
 * sorts the location's accuracy into GPSStatus and notifies listeners on a change. The Handler is
 * created inside init, so polling runs on the looper of the thread that called init. init must run
 * before getInstance returns non-null. Polling starts with the first register and stops when
 * unregister empties the list.
 */
package com.pelnotia.farmwork.broadcast;

import android.content.Context;
import android.os.Handler;

import com.pelnotia.farmwork.gps.ComparableLocation;
import com.pelnotia.farmwork.gps.LocationHandler;
import com.pelnotia.farmwork.model.ListenersHandler;

public class GPSStatusHandler {
    private static final long GPS_ACCURACY_CHECK_PERIOD = 10000; // 10 seconds

    private static GPSStatusHandler instance;
    private final Handler handler = new Handler();
    private final Runnable updateRunnable;
    private final Context ctx;

    private GPSStatus gpsState = GPSStatus.BAD;
    public ListenersHandler<GPSChangeListener> gpsListeners = new ListenersHandler<>();

    private GPSStatusHandler(Context applicationContext) {
        ctx = applicationContext;
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                // Re-posting before the update keeps the ten-second cycle going until unregister
                // removes the callback.
                handler.postDelayed(this, GPS_ACCURACY_CHECK_PERIOD);
                updateGPSStatus();
            }
        };
    }


    public static GPSStatusHandler getInstance() {
        return instance;
    }

    private void updateGPSStatus() {
        ComparableLocation lastLocation = LocationHandler.getLastLocation();
        // An accuracy of 0 is treated the same as having no location.
        if (lastLocation == null || lastLocation.getAccuracy() == 0) {
            setGPSStatus(GPSStatus.BAD.withAccuracy(0));
            return;
        }
        float accuracy = lastLocation.getAccuracy();
        // Example: 15 m is GOOD, 60 m is NORMAL and 150 m is BAD. The boundaries 20 and 100 fall
        // into the better class.
        if (accuracy <= 20) {
            setGPSStatus(GPSStatus.GOOD.withAccuracy(accuracy));
        } else if (accuracy <= 100) {
            setGPSStatus(GPSStatus.NORMAL.withAccuracy(accuracy));
        } else {
            setGPSStatus(GPSStatus.BAD.withAccuracy(accuracy));
        }
    }

    private void setGPSStatus(GPSStatus state) {
        GPSStatus oldValue = gpsState;
        gpsState = state;
        // Only the constant is compared, so a new accuracy within the same class notifies nobody,
        // even though the constant's accuracy field has already changed.
        if (!oldValue.equals(gpsState)) {
            for (GPSChangeListener listener : gpsListeners) {
                listener.onGPSChanged(oldValue, gpsState);
            }
        }
    }

    static public void init(Context applicationContext) {
        instance = new GPSStatusHandler(applicationContext);
    }

    public void register(GPSChangeListener listener) {
        register(listener, true);
    }

    public void register(GPSChangeListener listener, boolean notifyImmediately) {
        int listenerCount = gpsListeners.size();
        gpsListeners.register(listener);
        if (listenerCount == 0) {
            // The first listener starts polling. The first check runs on the next looper turn, and
            // later checks run every period.
            handler.post(updateRunnable);
        }
        if (notifyImmediately) {
            // The old value is passed as null for the immediate notification.
            listener.onGPSChanged(null, gpsState);
        }
    }

    public void unregister(GPSChangeListener listener) {
        gpsListeners.unregister(listener);
        if (gpsListeners.size() == 0) {
            handler.removeCallbacks(updateRunnable);
        }
    }

    public interface GPSChangeListener {
        void onGPSChanged(GPSStatus oldValue, GPSStatus value);
    }
}
