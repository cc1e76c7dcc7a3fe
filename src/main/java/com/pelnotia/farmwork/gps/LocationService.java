/*
 * Runs as a foreground service that holds a partial wake lock while it tries to give pending scans
 * and times better locations, then hands off to the sync-out worker and stops itself. doWork
 * starts a LocationHandler, asking for continuous updates when some pending record still needs a
 * better fix, and polls every 5 s until none does. Each fix replaces a record's location when
 * ComparableLocation ranks the record's own location lower. continueToSyncOut applies
 * Prefs.bestLocation once more before syncing out.
 */
package com.pelnotia.farmwork.gps;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.FarmWorkSyncOutWorker;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.db.DatabaseDataSource;
import com.pelnotia.farmwork.db.datatypes.HasLocation;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.db.datatypes.scan.ScanDataSource;
import com.pelnotia.farmwork.db.datatypes.time.Time;
import com.pelnotia.farmwork.db.datatypes.time.TimeDataSource;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.ErrorReportUtil;
import com.pelnotia.utils.ForegroundService;
import com.pelnotia.utils.Timer;
import com.pelnotia.utils.collection_utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocationService extends ForegroundService {
    private PowerManager.WakeLock wakeLock;


    // measures how long the service has been working
    private static Timer timer = new Timer();
    private final TimeDataSource timeDataSource = new TimeDataSource();
    private final ScanDataSource scanDataSource = new ScanDataSource();
    /**
     * Static, so it outlives a single service instance and spaces the settings prompts across
     * restarts within the same process.
     */
    private static Timer lastAskedTime = new Timer();

    public static final long TIME_OUT = TimeUnit.MINUTES.toMillis(2);


    /**
     * Example: a record whose location is 90 s old with accuracy 35 makes this true, while one 3
     * minutes old is ignored whatever its accuracy.
     */
    private boolean hasItemsMissingLocation(
            List<ComparableLocation> locations) {

        for (ComparableLocation location : locations) {
            if (
                    location.getTime() + TIME_OUT > System.currentTimeMillis() &&
                            (!location.hasAccuracy() || location.getAccuracy() > 20)
            ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        Bundle bundle = new Bundle();
        bundle.putString("service", "LocationService");
        FarmWorkApplication.mFirebaseAnalytics.logEvent("service_onCreate", bundle);
        super.onCreate();
        PowerManager powerManager = ((PowerManager) this.getSystemService(POWER_SERVICE));
        // A partial wake lock keeps the CPU running with the screen off. This one has no timeout
        // and is released only in onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "PickApp::LocationService");
        wakeLock.acquire();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = new Bundle();
        bundle.putString("service", "LocationService");
        FarmWorkApplication.mFirebaseAnalytics.logEvent("service_onStartCommand", bundle);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Synchronized so that replacements from a fix thread and the sync-out thread do not
     * interleave. Example: a record without accuracy (counted as 10000) and a fix of 10 in the
     * same minute give -1, so the record is replaced; five minutes apart give 25 / 9.99 ≈ 2.5, so
     * 1 and the record is kept.
     */
    private synchronized <T extends HasLocation> void updateLocations(ComparableLocation bestLocation, DatabaseDataSource<T> dataSource) {
        if (bestLocation == null) {
            return;
        }
        for (T obj : dataSource.getPending()) {
            if (obj.createLocation().compareTo(bestLocation) < 0) {
                dataSource.replace((T) obj.copyWithLocation(bestLocation));
            }
        }
    }

    private void connect(
            LocationHandler locationHandler,
            Handler handler,
            boolean keepUpdating,
            boolean allowRetry) {
        locationHandler.connect(e -> new Thread(() -> {
                    // A permission failure only sends the broadcast, and no sync-out follows from
                    // this branch.
                    if (e instanceof SecurityException) {
                        PickAppBroadcastManager.send(new RequestPermissionsBroadcast());
                    } else if (e instanceof ResolvableApiException) {
                        // The settings prompt is sent at most once per 30 minutes; otherwise the
                        // service goes straight to sync-out.
                        if (lastAskedTime.elapsed(30 * 60 * 1000)) {
                            Looper.prepare();
                            PickAppBroadcastManager.send(new ChangeLocationSettingsBroadcast((ResolvableApiException) e));
                            lastAskedTime.reset();
                            if (allowRetry) {
                                // The retry passes allowRetry as false, so each doWork makes at
                                // most one retry after a settings prompt.
                                handler.postDelayed(
                                        () -> connect(locationHandler, handler, keepUpdating, false)
                                        , 15000);
                            } else {
                                continueToSyncOut();
                            }
                        } else {
                            continueToSyncOut();
                        }
                    } else {
                        ErrorReportUtil.report(new RuntimeException("Non resolvable exception slipped through", e));
                        continueToSyncOut();
                    }
                }).start(),
                (location -> new Thread(() -> {
                    // Each fix is applied to both data sources on its own thread, and disconnect
                    // is requested once no recent record needs a better fix.
                    final ComparableLocation bestLocation = new ComparableLocation(location);
                    updateLocations(bestLocation, scanDataSource);
                    updateLocations(bestLocation, timeDataSource);
                    if (!needToStall()) {
                        locationHandler.disconnect();
                    }
                }).start()),
                () -> new Thread(() -> {
                    continueToSyncOut();
                }).start(),
                keepUpdating);
    }

    @Override
    protected void doWork() {
        LocationHandler locationHandler = new LocationHandler();
        final Runnable checkStallNeeded = new Runnable() {
            @Override
            public void run() {
                // Reschedules itself on handler every 5 s until no recent record needs a better
                // location, then stops updates and syncs out.
                if (!needToStall()) {
                    locationHandler.disconnect();
                    continueToSyncOut();
                } else {
                    handler.postDelayed(this, 5000);
                }
            }
        };
        timer.reset();
        if (needToStall()) {
            connect(locationHandler, handler, true, true);
        } else {
            connect(locationHandler, handler, false, true);
        }
        // Runs once right away, so when nothing needs a better fix the service syncs out just
        // after starting connect.
        checkStallNeeded.run();
    }

    private boolean needToStall() {
        List<ComparableLocation> locations = new ArrayList<>();
        locations.addAll(CollectionUtils.transform(scanDataSource.getPending(), Scan::createLocation));
        locations.addAll(CollectionUtils.transform(timeDataSource.getPending(), Time::createLocation));
        return hasItemsMissingLocation(locations);
    }

    private void continueToSyncOut() {
        new Thread(() -> {
            updateLocations(Prefs.bestLocation.get(), scanDataSource);
            updateLocations(Prefs.bestLocation.get(), timeDataSource);
            // The worker gets what is left of a 15 s budget: a timer.diff() of 4000 gives 11000,
            // and the value reaches zero or below once timer.diff() reaches 15000.
            FarmWorkSyncOutWorker.run((int) (15000L - timer.diff()));
            stopSelf();
        }).start();

    }

    @Override
    protected String getContentText() {
        return getString(R.string.improve_locations);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wakeLock.release();
    }

    @Override
    protected int getSmallIcon() {
        return R.drawable.waitingforlocation;
    }
}
