package com.pelnotia.farmwork.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnotia.farmwork.AppHost;
import com.pelnotia.farmwork.broadcast.GPSStatus;
import com.pelnotia.farmwork.broadcast.GPSStatusHandler;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.db.datatypes.scan.ScanDataSource;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void bestFixImprovesPendingScansAndSetsTheGpsState() {
        AppHost.startProcess();
        long threeMinutesAgo = System.currentTimeMillis() - 3 * 60 * 1000;
        ScanDataSource scans = new ScanDataSource();
        scans.replace(new Scan.Builder().setTs(threeMinutesAgo).setScannerId(1202).setScanCode("800120000555").build());
        Prefs.bestLocation.set(new ComparableLocation(threeMinutesAgo, 32.1, 34.8, 35));

        // under Robolectric the fused provider has no fix to give; the stored best one is applied
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        AppHost.runUntil(() -> scans.getPending().get(0).accuracy == 35);
        Scan improved = scans.getPending().get(0);
        assertEquals(35, improved.accuracy, 0);
        assertEquals(32.1, improved.latitude, 1e-9);

        GPSStatus[] state = new GPSStatus[1];
        GPSStatusHandler.getInstance().register((oldValue, value) -> state[0] = value);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GPSStatus.NORMAL, state[0]);

        Prefs.bestLocation.set(new ComparableLocation(System.currentTimeMillis(), 32.1, 34.8, 8));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(GPSStatus.GOOD, state[0]);
        assertEquals(8, state[0].accuracy, 0);
    }
}
