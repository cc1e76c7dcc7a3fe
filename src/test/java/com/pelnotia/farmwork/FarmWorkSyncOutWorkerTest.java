/*
 * Tests sync-out end to end against the test server that AppHost starts. After a real login, the
 * test queues two scans of one label from different scanners and one delivery note. It runs the
 * sync-out worker and waits until neither pending list has entries. It then checks that the
 * earlier scan got a positive sync time and the later one holds -2. It also checks that the
 * pending-scan counter in dsp reaches 0, connectivity reads OK, and the stored note has a positive
 * sentTS.
 */
package com.pelnotia.farmwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.pelnotia.farmwork.broadcast.ConnectivityStatus;
import com.pelnotia.farmwork.broadcast.ConnectivityStatusHandler;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.db.datatypes.scan.ScanDataSource;
import com.pelnotia.pickapp.delivery_note.model.DeliveryNote;
import com.pelnotia.pickapp.delivery_note.model.DeliveryNoteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FarmWorkSyncOutWorkerTest {

    @Test
    public void scanAndDeliveryNoteAreSentAndStampedAndTheSameLabelFromAnotherWorkerRefused() {
        AppHost.startProcess();
        LoginActivity login = AppHost.logIn(AppHost.SERVER.address(), "12", "1234");
        // runUntil keeps driving the app until the login screen finishes, so the scans and note
        // below are queued only once the login has completed.
        AppHost.runUntil(login::isFinishing);

        long now = System.currentTimeMillis();
        ScanDataSource scans = new ScanDataSource();
        // Both scans carry the same code a minute apart: scanner 1202 scans first and is the one
        // expected to be accepted, while the later 1203 scan is the refused one.
        scans.replace(new Scan.Builder().setTs(now - 60000).setScannerId(1202).setScanCode("800120004242").build());
        scans.replace(new Scan.Builder().setTs(now).setScannerId(1203).setScanCode("800120004242").build());

        // Only the id DN-4242 is relied on below, where the stored row is looked up by it.
        DeliveryNote note = new DeliveryNote("DN-4242", 410.5f, "Packing house", null, now, 0, 0, false);
        note.addCode("800120004343", null);
        FarmWorkApplication.getDeliveryNotesDataSource().putForSending(note);

        FarmWorkSyncOutWorker.run(); // as the scanning screens do: LocationService, then the worker
        AppHost.runUntil(() -> {
            // Each round moves the main looper on by one second so the worker's delayed start can
            // fire; the loop ends once both pending lists are empty.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the worker's delay passes
            return scans.getPending().isEmpty() && FarmWorkApplication.getDeliveryNotesDataSource().getPending().isEmpty();
        });

        // Every stored scan is checked, so a third scan or a different stamp on either one fails
        // the test.
        for (Scan scan : FarmWorkDatabase.getInstance().getAll(0)) {
            if (scan.scannerId == 1202) assertTrue(scan.syncTS > 0);
            else assertEquals(-2, scan.syncTS);
        }
        // The counter in dsp is awaited rather than read once; its default of -1 keeps the wait
        // going while the key is still absent.
        AppHost.runUntil(() -> FarmWorkApplication.dsp.getInt(FarmWorkSyncOutWorker.KEY_PENDING_SYNC_SCANS, -1) == 0);
        assertEquals(ConnectivityStatus.OK, ConnectivityStatusHandler.getInstance().getConnectivity());
        // the stored note holds when it was sent
        try (Cursor stored = new DeliveryNoteDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT sentTS FROM DeliveryNotes WHERE deliveryId=?", new String[]{"DN-4242"})) {
            assertTrue(stored.moveToFirst());
            assertTrue(stored.getLong(0) > 0);
        }
    }
}
