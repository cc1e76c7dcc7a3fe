/*
 * Robolectric tests of scans from the main screen in Per Box and Personal modes: saving a box once
 * for the selected worker, refusing unknown, personal or non-reused boxes, sharing a reused box
 * among several workers, asking for a location first, and saving a personal sticker under its
 * owner. scanAndWait clears the indication text before each scan and waits until either a new scan
 * is saved or a message appears, so it serves both accepted and refused codes. The tests then read
 * the saved scans and the indication and details text views. closeAll runs after each test.
 */
package com.pelnotia.farmwork.services;

import static com.pelnotia.farmwork.ScanTestFarm.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pelnotia.farmwork.AppHost;
import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Boxes and personal stickers scanned in Per Box and Personal modes, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PickServiceTest {
    private MainActivity activity;

    private void start(String mode, WorkerUser... workers) {
        // The given workers are the selection the main screen opens with.
        activity = openMain(mode, workers);
    }

    @After
    public void close() {
        closeAll();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void scanAndWait(String code) {
        // The saved-scan count before the scan, so an added row can be detected.
        int before = scans().size();
        ((TextView) activity.findViewById(R.id.indication_text)).setText("");
        scan(code, BarcodeInputSource.CAMERA);
        // Ends on a new saved scan or on any message, which covers accepted and refused codes
        // alike.
        waitFor(() -> scans().size() > before || shown(R.id.indication_text).length() > 0);
        settle();
    }

    @Test
    public void perBoxBoxIsSavedForTheSelectedWorkerOnceOnlyAndAnUnknownCodeIsShownInvalid() {
        start("Per Box", DANA);

        scanAndWait(box(1));
        assertEquals(1, scans().size());
        assertEquals(DANA.id, scans().get(0).scannerId);
        assertEquals("Success!", shown(R.id.indication_text));

        scanAndWait(box(1));
        // Scanning the same box again adds nothing and shows "Already exists!".
        assertEquals(1, scans().size());
        assertEquals("Already exists!", shown(R.id.indication_text));

        scanAndWait("hello");
        assertEquals("Invalid scan", shown(R.id.indication_text));
        assertEquals("Unknown input", shown(R.id.details));
    }

    @Test
    public void perBoxRefusesAnOwnedBoxAndSharesOnlyReusableBoxesAmongSeveralWorkers() {
        start("Per Box", DANA);

        scanAndWait(box(901)); // the farm's label 901 is a personal box of Dana's
        // Label 901 belongs to Dana as a personal box, so Per Box mode refuses it and saves
        // nothing.
        assertEquals(0, scans().size());
        assertEquals(activity.getString(R.string.personal), shown(R.id.details));

        select(DANA, OMAR);
        scanAndWait(box(4));
        // Box 4 is shared by Dana and Omar, so one row is saved for each of them, giving 2.
        assertEquals(2, scans().size());

        scanAndWait(box(902)); // label 902 is not reused
        // A box that is not reused is refused while two workers are selected, so the count stays
        // at 2.
        assertEquals(2, scans().size());
        assertEquals("Too many workers selected", shown(R.id.details));

        AppHost.runUntil(() -> { // sync-out: the server takes the shared box's row of each worker
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // A row counts as taken by the server once its syncTS is above zero.
            return scans().stream().allMatch(scan -> scan.syncTS > 0);
        });
    }

    @Test
    public void locationPolicyAsksForALocationBeforeBoxes() {
        start("Per Box", DANA);

        // From this point boxes are refused until a location has been scanned.
        Prefs.forceLocationPolicy.set(Prefs.VALUE_FORCE_LOCATION_ONCE);
        settle();
        scanAndWait(box(5));
        assertEquals(0, scans().size());
        assertEquals("Scan a location first", shown(R.id.details));

        scan(TREE, BarcodeInputSource.CAMERA);
        // Waits until the tree code is stored as the current location, so the next box can be
        // saved.
        waitFor(() -> TREE.equals(Prefs.currentTreeLocationCode.get()));
        scanAndWait(box(5));
        assertEquals(1, scans().size());
        // The saved box carries the location scanned before it.
        assertEquals(TREE, scans().get(0).treeLabel);
    }

    @Test
    public void personalStickerIsSavedUnderItsOwner() {
        start("Personal", OMAR);
        // The sticker is "9", the farmer number padded to 4 digits, Dana's display id padded to 3,
        // then "0000"; with a farmer of 12 and a display id of 5 this gives "900120050000".
        scanAndWait(String.format("9%04d%03d0000", FARMER, workers(DANA).get(0).displayId));
        assertEquals(1, scans().size());
        // The scan is saved under Dana, who owns the sticker, even though Omar is the selected
        // worker.
        assertEquals(DANA.id, scans().get(0).scannerId);
    }
}
