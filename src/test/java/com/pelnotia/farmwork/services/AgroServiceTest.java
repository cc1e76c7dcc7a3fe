package com.pelnotia.farmwork.services;

import static com.pelnotia.farmwork.ScanTestFarm.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelnotia.farmwork.QA.QAActivity;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.AgroOpSelectedBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.QAQuantifier;
import com.pelnotia.farmwork.db.datatypes.Tree;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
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

    @Test
    public void anOperationWithQuantifiersOpensQAForTheLocation() {
        login("Action Mode");
        Action pruning = new Action();
        pruning.actionId = 31;
        pruning.name = "Pruning";
        FarmWorkDatabase.getInstance().setActions(new ArrayList<>(Collections.singletonList(pruning)));
        FarmWorkDatabase.getInstance().setQuantifiers(new ArrayList<>(Collections.singletonList(
                new QAQuantifier(311, 31, "Branches cut", "number", true, false, 0f, 0f, 50f, 1))));
        String tree = String.format("1%04d%09d", FARMER, 13);
        FarmWorkDatabase.getInstance().replace(new Tree(tree, "1", "3", "North", "G", "Gala", "Apple"));
        startService(AgroService.class);
        openMain();
        PickAppBroadcastManager.send(new AgroOpSelectedBroadcast(pruning));
        settle();
        select(BEN);
        PickAppBroadcastManager.send(new FlowService.UpdateStatesBroadcast());
        settle();

        scan(tree, BarcodeInputSource.CAMERA);
        Intent[] qa = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // QA opens 500 ms later
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(QAActivity.class.getName())) qa[0] = next;
            return qa[0] != null;
        });
        assertEquals(tree, qa[0].getStringExtra("QAActivity.KEY_EXTRA"));
        assertTrue(scans().isEmpty());
    }
}
