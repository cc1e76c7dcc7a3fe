package com.pelnotia.farmwork.pickapp.ui.listfragment;

import static com.pelnotia.farmwork.ScanTestFarm.ANNA;
import static com.pelnotia.farmwork.ScanTestFarm.closeAll;
import static com.pelnotia.farmwork.ScanTestFarm.login;
import static com.pelnotia.farmwork.ScanTestFarm.openMain;
import static com.pelnotia.farmwork.ScanTestFarm.select;
import static com.pelnotia.farmwork.ScanTestFarm.settle;
import static com.pelnotia.farmwork.ScanTestFarm.startService;
import static com.pelnotia.farmwork.ScanTestFarm.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.Container;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.services.AgroService;
import com.pelnotia.farmwork.services.FlowService;
import com.pelnotia.farmwork.services.PerBoxService;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The list screens over the main screen: agro-operations, container types, active workers. */
@RunWith(RobolectricTestRunner.class)
public class PickAppListFragmentTest {
    private MainActivity activity;

    @After
    public void close() {
        closeAll();
    }

    private void start(String mode, Class<? extends FlowService> service) {
        activity = openMain(mode, service, ANNA);
    }

    /** The loaded list on screen, whose row 0 is its header. */
    private ListView list() {
        settle();
        ListView list = activity.findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter() != null && list.getCount() > 1);
        return list;
    }

    @Test
    public void chosenAgroOperationIsKeptWithItsName() {
        Action pruning = new Action();
        pruning.actionId = 31;
        pruning.name = "Pruning";
        login("Action Mode");
        FarmWorkDatabase.getInstance().setActions(new ArrayList<>(Collections.singletonList(pruning)));
        startService(AgroService.class);
        activity = openMain();
        activity.findViewById(R.id.actions).performClick();
        shadowOf(list()).performItemClick(1);
        settle();
        assertEquals(31, (int) Prefs.currentAgrotechnicalOperationId.get());
        assertEquals("Pruning", FarmWorkApplication.dsp.getString("KEY_CHOOSEN_ACTION_NAME", null));
    }

    @Test
    public void containerTypeIsSetThenCleared() {
        start("Per Box", PerBoxService.class);
        FarmWorkDatabase.getInstance().addContainers(Arrays.asList(new Container(1, 22.5f, "Plastic bin", "Plastic"), new Container(2, 3.2f, "Crate", "Wood")));
        PickAppBroadcastManager.send(new FlowService.RequestChangeContainerBroadcast());
        shadowOf(list()).performItemClick(2);
        settle();
        assertEquals(2, (int) Prefs.currentContainerTypeId.get());

        PickAppBroadcastManager.send(new FlowService.RequestChangeContainerBroadcast());
        list();
        activity.findViewById(R.id.btnClearContainerSelection).performClick();
        assertFalse(Prefs.currentContainerTypeId.isSet());
    }

    @Test
    public void longPressOnActiveWorkersShowsThemByGroup() {
        start("Per Box", PerBoxService.class);
        Group pickers = new Group();
        pickers.id = 1;
        pickers.name = "Pickers";
        FarmWorkDatabase.getInstance().setGroups(new ArrayList<>(Collections.singletonList(pickers)));
        activity.findViewById(R.id.activeEmployeesWidget).performLongClick();
        assertEquals(1 + 1 + 2, list().getCount()); // header, the group, both workers
    }
}
