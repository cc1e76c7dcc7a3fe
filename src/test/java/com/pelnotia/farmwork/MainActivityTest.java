/*
 * Each test opens MainActivity in Per Box mode for DANA through ScanTestFarm, lets pending work
 * settle, and acts on views by id. closeAll tears the app down after every test. Tooltips are read
 * from the application's latest PopupWindow. Scans are checked through ScanTestFarm's scans()
 * list.
 */
package com.pelnotia.farmwork;

import static com.pelnotia.farmwork.ScanTestFarm.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.services.PerBoxService;
import com.pelnotia.farmwork.services.PersonalService;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen: the drawer's mode choice, the manual keypad, the status bar and scan status. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by start() at the beginning of each test.
     */
    private MainActivity activity;

    private void start() {
        activity = openMain("Per Box", DANA);
        settle();
    }

    /**
     * Works on any root, whether the activity's decor view, a popup's content view or a list row.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void aModeAppliesOnTheSecondTapAndItsServiceReplacesTheLast() {
        start();
        activity.findViewById(R.id.personal).performClick();
        settle();
        // The first tap only selects the mode: appMode stays Per Box until the same item is tapped
        // a second time.
        assertEquals("Per Box", Prefs.appMode.get());
        activity.findViewById(R.id.personal).performClick();
        settle();
        assertEquals("Personal", Prefs.appMode.get());
        // Applying the mode starts its service and stops the previous mode's service.
        assertTrue(AppHost.runs(PersonalService.class));
        assertFalse(AppHost.runs(PerBoxService.class));
        // the system restarts the last mode's sticky service: it stops itself
        PerBoxService restarted = Robolectric.buildService(PerBoxService.class).create().get();
        assertTrue(shadowOf(restarted).isStoppedBySelf());
        assertEquals(activity.getString(R.string.personal), text(activity.getWindow().getDecorView(), R.id.context_title));
    }

    @Test
    public void typedCodeIsSentFromTheManualKeypad() {
        start();
        activity.findViewById(R.id.penButton).performClick();
        settle();
        // Ordered so that keys[d] is the button for digit d: each character picks its key by digit
        // - '0', so '3' - '0' = 3.
        int[] keys = {R.id.buttonZero, R.id.ButtonOne, R.id.buttonTow, R.id.buttonThree, R.id.buttonFour,
                R.id.buttonFive, R.id.buttonSix, R.id.buttonSeven, R.id.buttonEight, R.id.buttonNine};
        for (char digit : box(321).toCharArray()) activity.findViewById(keys[digit - '0']).performClick();
        activity.findViewById(R.id.buttonSend).performClick();
        // The typed code is sent asynchronously, so the test waits for the scan to be stored
        // before reading its code.
        waitFor(() -> !scans().isEmpty());
        assertEquals(box(321), scans().get(0).code);
    }

    @Test
    public void networkIconIsGoodAtStartOnAValidatedNetwork() {
        start();
        activity.findViewById(R.id.connectionIconImageView).performClick();
        // The tooltip is shown in a PopupWindow, reached through the application shadow's latest
        // popup.
        PopupWindow tip = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals(activity.getString(R.string.good_connection_to_the_server_), text(tip.getContentView(), R.id.tooltip_text));
    }

    @Test
    public void statusBarCountsPendingScansAndOpensScanStatusWithCountsPerWorkerAndDeletableUnsyncedScans() {
        start();
        // One camera scan that is not yet synced is enough to make the pending counter tvSyncFaild
        // read 1.
        scan(box(8), com.pelnotia.farmwork.inputsources.BarcodeInputSource.CAMERA);
        waitFor(() -> "1".equals(text(activity.getWindow().getDecorView(), R.id.tvSyncFaild)));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tvSyncFaild));
        activity.findViewById(R.id.tvSyncFaild).performClick();
        PopupWindow tip = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals("1 scans waiting to be sent to the server", text(tip.getContentView(), R.id.tooltip_text));

        // A long click on the synced counter starts the scan-status screen; the test captures that
        // intent and opens the screen itself.
        activity.findViewById(R.id.tvSyncSecsses).performLongClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Prefs.pickManagerDevice.set(true); // a manager's device also counts the scans per worker
        ScansStatusActivity status = open(ScansStatusActivity.class, intent);
        ScansPerWorkerFragment perWorker = null;
        StickerListFragment stickers = null;
        // Both fragments are picked out by type; either stays null if the screen lacks it, which
        // makes the checks below fail.
        for (Fragment f : status.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScansPerWorkerFragment) perWorker = (ScansPerWorkerFragment) f;
            if (f instanceof StickerListFragment) stickers = (StickerListFragment) f;
        }
        assertEquals(1, perWorker.getListAdapter().getCount());
        ListView list = stickers.getView().findViewById(android.R.id.list);
        // The ListView has no child rows until populateItems builds them, so getChildAt(0) can
        // return the first row.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals(box(8), text(row, R.id.stickerCode));
        // Deleting the only unsynced scan removes it from local storage, leaving the list empty.
        row.findViewById(R.id.deleteButton).performClick();
        assertEquals(0, scans().size());
    }
}
