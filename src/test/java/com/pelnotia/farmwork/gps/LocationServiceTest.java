package com.pelnotia.farmwork.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.pelnotia.farmwork.AppHost;
import com.pelnotia.farmwork.broadcast.GPSStatus;
import com.pelnotia.farmwork.broadcast.GPSStatusHandler;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.db.datatypes.scan.ScanDataSource;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void theDevicesFixBecomesTheBestOneImprovesPendingScansAndSetsTheGpsState() {
        AppHost.startProcess();
        Application app = RuntimeEnvironment.getApplication();
        ScanDataSource scans = new ScanDataSource();
        scans.replace(new Scan.Builder().setTs(System.currentTimeMillis() - 3 * 60 * 1000).setScannerId(1202).setScanCode("800120000555").build());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.1);
        fix.setLongitude(34.8);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

        app.startService(new Intent(app, LocationService.class)); // as FarmWorkSyncOutWorker does
        AppHost.runUntil(() -> Prefs.bestLocation.get() != null && !scans.getPending().isEmpty() && scans.getPending().get(0).accuracy == 8);
        assertEquals(32.1, Prefs.bestLocation.get().getLatitude(), 1e-9);
        assertEquals(32.1, scans.getPending().get(0).latitude, 1e-9);

        GPSStatus[] state = new GPSStatus[1];
        GPSStatusHandler.getInstance().register((oldValue, value) -> state[0] = value);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(GPSStatus.GOOD, state[0]);
        assertEquals(8, state[0].accuracy, 0);
    }
}
