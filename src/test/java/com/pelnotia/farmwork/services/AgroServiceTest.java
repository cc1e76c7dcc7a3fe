/*
 * Robolectric tests of Action Mode. An operation is chosen by broadcasting AgroOpSelectedBroadcast
 * as the operations list does, a worker is selected, and FlowService is told to update its states.
 * A location code is then scanned: an operation without quantifiers saves the location as a scan
 * under the selected worker, while one with quantifiers opens QA for the location and saves no
 * scan. closeAll resets the shared state after each test.
 */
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
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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
        openMain();
        // as the operations list does: the farm's Spraying, an operation without quantifiers
        PickAppBroadcastManager.send(new AgroOpSelectedBroadcast(FarmWorkDatabase.getInstance().getAction(33)));
        // Lets the broadcast's handlers run before the worker is selected.
        settle();
        select(OMAR);
        // Sent only after both the operation and the worker are set.
        PickAppBroadcastManager.send(new FlowService.UpdateStatesBroadcast());
        settle();

        scan(TREE, BarcodeInputSource.CAMERA);
        waitFor(() -> !scans().isEmpty());
        assertEquals(TREE, scans().get(0).code);
        // The scan is saved under the selected worker's id.
        assertEquals(OMAR.id, scans().get(0).scannerId);
    }

    @Test
    public void anOperationWithQuantifiersOpensQAForTheLocation() {
        login("Action Mode");
        openMain();
        PickAppBroadcastManager.send(new AgroOpSelectedBroadcast(FarmWorkDatabase.getInstance().getAction(31))); // Pruning counts branches cut
        settle();
        select(OMAR);
        PickAppBroadcastManager.send(new FlowService.UpdateStatesBroadcast());
        settle();

        scan(TREE, BarcodeInputSource.CAMERA);
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] qa = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // QA opens 500 ms later
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Launches of other activities are consumed and skipped while QA is looked for.
            if (next != null && next.getComponent().getClassName().equals(QAActivity.class.getName())) qa[0] = next;
            return qa[0] != null;
        });
        assertEquals(TREE, qa[0].getStringExtra("QAActivity.KEY_EXTRA"));
        // With quantifiers, the location opens QA and no scan is written at this point.
        assertTrue(scans().isEmpty());
    }
}
