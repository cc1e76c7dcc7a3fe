package com.pelnotia.farmwork.services;

import static com.pelnotia.farmwork.ScanTestFarm.*;
import static org.junit.Assert.assertEquals;

import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.AgroOpSelectedBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.Tree;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** Action mode: once an operation and its worker are chosen, a location code records the operation. */
@RunWith(RobolectricTestRunner.class)
public class AgroServiceTest {

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void locationCodeWritesTheChosenOperationsScan() {
        login("Action Mode");
        Action spray = new Action();
        spray.actionId = 5;
        spray.name = "Spray";
        FarmWorkDatabase.getInstance().setActions(new ArrayList<>(Collections.singletonList(spray)));
        String tree = String.format("1%04d%09d", FARMER, 12);
        FarmWorkDatabase.getInstance().replace(new Tree(tree, "1", "2", "North", "G", "Gala", "Apple"));
        startService(AgroService.class);
        openMain();
        PickAppBroadcastManager.send(new AgroOpSelectedBroadcast(spray));
        settle();
        select(BEN);
        PickAppBroadcastManager.send(new FlowService.UpdateStatesBroadcast());
        settle();

        scan(tree, BarcodeInputSource.CAMERA);
        waitFor(() -> !scans().isEmpty());
        assertEquals(tree, scans().get(0).code);
        assertEquals(BEN.id, scans().get(0).scannerId);
    }
}
