/*
 * Starts LocationService with a device fix at 32.2, 34.9 with accuracy 8 and checks three results.
 * The fix becomes the stored best location, a pending scan takes its position, and the GPS state
 * listener hears GOOD. The scan is written before the service starts, so there is a pending one to
 * update.
 */
package com.pelnotia.farmwork.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
        // A pending scan from three minutes ago, built without a position.
        scans.replace(new Scan.Builder().setTs(System.currentTimeMillis() - 3 * 60 * 1000).setScannerId(1202).setScanCode("800120000555").build());
        AppHost.locate(32.2, 34.9, 8);

        app.startService(new Intent(app, LocationService.class)); // as FarmWorkSyncOutWorker does
        // Waits until the best location is stored and the pending scan carries the fix's accuracy.
        AppHost.runUntil(() -> Prefs.bestLocation.get() != null && !scans.getPending().isEmpty() && scans.getPending().get(0).accuracy == 8);
        assertEquals(32.2, Prefs.bestLocation.get().getLatitude(), 1e-9);
        assertEquals(32.2, scans.getPending().get(0).latitude, 1e-9);

        GPSStatus[] state = new GPSStatus[1];
        // The listener is registered after the fix and keeps the latest state it is given; the
        // one-element array lets the lambda write it.
        GPSStatusHandler.getInstance().register((oldValue, value) -> state[0] = value);
        // Runs the main-looper tasks due within the next 10 s, and the state change is delivered
        // among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(GPSStatus.GOOD, state[0]);
        assertEquals(8, state[0].accuracy, 0);
    }
}
