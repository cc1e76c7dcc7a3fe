/*
 * Opens the list screens that sit over the main screen and checks what choosing from them stores
 * in Prefs. Each test logs in through the shared scan fixture in one app mode. close then ends
 * every activity and service the test started.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment;

import static com.pelnotia.farmwork.ScanTestFarm.DANA;
import static com.pelnotia.farmwork.ScanTestFarm.closeAll;
import static com.pelnotia.farmwork.ScanTestFarm.login;
import static com.pelnotia.farmwork.ScanTestFarm.openMain;
import static com.pelnotia.farmwork.ScanTestFarm.settle;
import static com.pelnotia.farmwork.ScanTestFarm.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.services.FlowService;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The list screens over the main screen: agro-operations, container types, active workers. */
@RunWith(RobolectricTestRunner.class)
public class PickAppListFragmentTest {
    private MainActivity activity;

    @After
    public void close() {
        closeAll();
    }

    private void start(String mode) {
        // Every test using start opens the main screen with only DANA chosen.
        activity = openMain(mode, DANA);
    }

    /** The loaded list on screen, whose row 0 is its header. */
    private ListView list() {
        settle();
        ListView list = activity.findViewById(R.id.listView1);
        // Waits past the header alone, until data rows appear.
        waitFor(() -> list.getAdapter() != null && list.getCount() > 1);
        return list;
    }

    @Test
    public void chosenAgroOperationIsKeptWithItsName() {
        // In Action Mode the main screen is opened without choosing any worker.
        login("Action Mode");
        activity = openMain();
        activity.findViewById(R.id.actions).performClick();
        // Row 1 is the first operation after the header; choosing it stores its id, 31, and its
        // name.
        shadowOf(list()).performItemClick(1);
        settle();
        assertEquals(31, (int) Prefs.currentAgrotechnicalOperationId.get());
        assertEquals("Pruning", FarmWorkApplication.dsp.getString("KEY_CHOOSEN_ACTION_NAME", null));
    }

    @Test
    public void containerTypeIsSetThenCleared() {
        start("Per Box");
        // Requesting a container change opens the container list over the main screen.
        PickAppBroadcastManager.send(new FlowService.RequestChangeContainerBroadcast());
        // Clicking row 2 stores container type id 2.
        shadowOf(list()).performItemClick(2);
        settle();
        assertEquals(2, (int) Prefs.currentContainerTypeId.get());

        PickAppBroadcastManager.send(new FlowService.RequestChangeContainerBroadcast());
        // The list is reopened and awaited, so the clear button is on screen before the click.
        list();
        activity.findViewById(R.id.btnClearContainerSelection).performClick();
        // Clearing leaves the preference unset rather than holding any id.
        assertFalse(Prefs.currentContainerTypeId.isSet());
    }

    @Test
    public void longPressOnActiveWorkersShowsThemByGroup() {
        start("Per Box");
        // A long press on the active-workers widget opens the workers list grouped.
        activity.findViewById(R.id.activeEmployeesWidget).performLongClick();
        assertEquals(1 + 2 + 4, list().getCount()); // header, the farm's two groups, their four workers
    }
}
