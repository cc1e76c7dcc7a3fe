package com.pelnotia.farmwork.services;

import static com.pelnotia.farmwork.ScanTestFarm.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Code;
import com.pelnotia.farmwork.db.datatypes.Tree;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Boxes and personal stickers scanned in Per Box and Personal modes, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PickServiceTest {
    private MainActivity activity;

    private void start(String mode, Class<? extends FlowService> service, WorkerUser... workers) {
        activity = openMain(mode, service, workers);
    }

    @After
    public void close() {
        closeAll();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void scanAndWait(String code) {
        int before = scans().size();
        ((TextView) activity.findViewById(R.id.indication_text)).setText("");
        scan(code, BarcodeInputSource.CAMERA);
        waitFor(() -> scans().size() > before || shown(R.id.indication_text).length() > 0);
        settle();
    }

    @Test
    public void perBoxBoxIsSavedForTheSelectedWorkerOnceOnlyAndAnUnknownCodeIsShownInvalid() {
        start("Per Box", PerBoxService.class, ANNA);

        scanAndWait(box(1));
        assertEquals(1, scans().size());
        assertEquals(ANNA.id, scans().get(0).scannerId);
        assertEquals("Success!", shown(R.id.indication_text));

        scanAndWait(box(1));
        assertEquals(1, scans().size());
        assertEquals("Already exists!", shown(R.id.indication_text));

        scanAndWait("hello");
        assertEquals("Invalid scan", shown(R.id.indication_text));
        assertEquals("Unknown input", shown(R.id.details));
    }

    @Test
    public void perBoxRefusesAnOwnedBoxAndSharesOnlyReusableBoxesAmongSeveralWorkers() {
        start("Per Box", PerBoxService.class, ANNA);
        FarmWorkDatabase.getInstance().replace(new Code(box(2), 0, 0, 1, -1, ANNA.id));

        scanAndWait(box(2));
        assertEquals(0, scans().size());
        assertEquals(activity.getString(R.string.personal), shown(R.id.details));

        select(ANNA, BEN);
        scanAndWait(box(4));
        assertEquals(2, scans().size());

        FarmWorkDatabase.getInstance().replace(new Code(box(3), 0));
        scanAndWait(box(3));
        assertEquals(2, scans().size());
        assertEquals("Too many workers selected", shown(R.id.details));
    }

    @Test
    public void locationPolicyAsksForALocationBeforeBoxes() {
        start("Per Box", PerBoxService.class, ANNA);

        Prefs.forceLocationPolicy.set(Prefs.VALUE_FORCE_LOCATION_ONCE);
        settle();
        scanAndWait(box(5));
        assertEquals(0, scans().size());
        assertEquals("Scan a location first", shown(R.id.details));

        String tree = String.format("1%04d%09d", FARMER, 7);
        FarmWorkDatabase.getInstance().replace(new Tree(tree, "3", "7", "North", "G", "Gala", "Apple"));
        scan(tree, BarcodeInputSource.CAMERA);
        waitFor(() -> tree.equals(Prefs.currentTreeLocationCode.get()));
        scanAndWait(box(5));
        assertEquals(1, scans().size());
        assertEquals(tree, scans().get(0).treeLabel);
    }

    @Test
    public void personalStickerIsSavedUnderItsOwner() {
        start("Personal", PersonalService.class, BEN);
        scanAndWait(String.format("9%04d%03d0000", FARMER, ANNA.displayId));
        assertEquals(1, scans().size());
        assertEquals(ANNA.id, scans().get(0).scannerId);
    }
}
