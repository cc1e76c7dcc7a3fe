/*
 * Tests the farm web-service client against a local FarmServer that is started once for the whole
 * class and stopped after the last test. Before each test, the app's default preferences are
 * pointed at that server, with farmer 12 logged in. Each test then calls the client or an app data
 * source and checks the result of each item. The tests cover worker login, new workers, label
 * scans, tree scans and time entries, and what a refused or unreachable call returns. The static
 * server and FarmWorkApplication.dsp are shared by every test.
 */
package com.pelnotia.fwms.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.NewUser;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.db.datatypes.time.Time;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import farmserver.FarmServer;

@RunWith(RobolectricTestRunner.class)
public class FarmWorkWebServiceTest {
    private static FarmServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FarmServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * This runs before every test, not once, because aRefusalOrAnUnreachableServerGivesNoResult
     * points the app at a closed port. Without this reset, any test that runs after it would reach
     * no server.
     */
    @Before
    public void pointAtServer() {
        pointAt(server.address());
    }

    private static void pointAt(String address) {
        FarmWorkApplication.DEBUG = true;
        // commit writes synchronously, so the address and farmer id are already stored when the
        // client reads them in the same test.
        FarmWorkApplication.dsp.edit().putBoolean("is_ip", true).putString("server_ip", address)
                .putInt(FarmWorkDatabase.KEY_LOGGED_FARMER_ID, 12).commit();
    }

    @Test
    public void loginGetsTheFarmsWorkersOnlyWithTheRightPassword() {
        // Farmer 12 with password "1234" gets worker 1201, Dana, as the first entry.
        ArrayList<WorkerUser> workers = new FarmWorkWebService().getAllWorkerUsers(12, "1234");
        assertEquals(1201, workers.get(0).id);
        assertEquals("Dana", workers.get(0).firstname);
        // A wrong password gives an empty list, not an exception or null.
        assertTrue(new FarmWorkWebService().getAllWorkerUsers(12, "wrong").isEmpty());
    }

    @Test
    public void aNewWorkerPostedOverRestIsListedAtTheNextLogin() {
        List<Boolean> result = FarmWorkApplication.getNewUsersDataSource()
                .insert(Collections.singletonList(new NewUser("Rina", "Shalev", "5555", 2L, "77", null)));
        // insert gives one Boolean per user sent, in order.
        assertEquals(Collections.singletonList(true), result);
        boolean listed = false;
        // The flag is ORed over every listed worker, so the test does not depend on where the new
        // worker appears in the list.
        for (WorkerUser w : new FarmWorkWebService().getAllWorkerUsers(12, "1234"))
            listed |= "Rina".equals(w.firstname) && w.displayId == 77;
        assertTrue(listed);
    }

    @Test
    public void aLabelIsSavedOnceAndRefusedToAnotherWorker() {
        long ts = 1765000000000L;
        WorkerLabelsArray labels = new WorkerLabelsArray();
        // Both labels carry the same code, scanned 5000 ms apart by workers 1202 and 1203.
        labels.add(FarmWorkWebService.toWorkerLabels(new Scan.Builder().setScanCode("900120000777").setTs(ts).setScannerId(1202).build()));
        labels.add(FarmWorkWebService.toWorkerLabels(new Scan.Builder().setScanCode("900120000777").setTs(ts + 5000).setScannerId(1203).build()));

        LabelsResultArray results = new FarmWorkWebService().addScannedLabels(labels);

        assertEquals(2, results.size());
        assertTrue(results.get(0).IsSaved);
        // The saved label keeps the scan time to the millisecond.
        assertEquals(ts, results.get(0).LabelText.ScannedTimeStamp.getMillis());
        assertFalse(results.get(1).IsSaved);
        assertTrue(results.get(1).Error.contains("already"));
    }

    @Test
    public void treeScansAreBookedOnTheFarmsTreesOnly() {
        long ts = 1765000123456L;
        TreeScanArray scans = new TreeScanArray();
        scans.add(treeScan("10012000000502", ts));
        scans.add(treeScan("20099000000001", ts));

        TreeScanResultArray results = new FarmWorkWebService().syncTrees(scans);

        assertEquals(502, results.get(0).treeId);
        // The booked time drops the milliseconds: for 1765000123456 the expected value is
        // 1765000123456 - 456 = 1765000123000.
        assertTrue(results.get(0).scannedTimeStamp.isEqual(ts - ts % 1000));
        // A code that matches none of the farm's trees is answered with tree id -1, not left out,
        // so the results keep the order of the scans.
        assertEquals(-1, results.get(1).treeId);
    }

    private static TreeScan treeScan(String code, long ts) {
        TreeScan scan = new TreeScan();
        scan.scanCode = code;
        scan.actionId = 31;
        scan.workerId = 1202;
        scan.ts = FarmWorkWebService.fixTimeStamp(ts);
        return scan;
    }

    @Test
    public void timeEntriesGetOneAnswerEach() {
        List<Boolean> result = FarmWorkApplication.getTimeServerDataSource().insert(Arrays.asList(new Time(1765000000000L, 1201, Time.WORK_DAY, 1, 31),
                new Time(1765000000000L, 999, Time.WORK_DAY, 1, 31)));
        // Answers come one per entry in the order sent: worker 1201 is accepted and worker 999 is
        // refused.
        assertEquals(Arrays.asList(true, false), result);
    }

    @Test
    public void aRefusalOrAnUnreachableServerGivesNoResult() throws Exception {
        // unknown farmer: the server answers with a SOAP fault
        assertNull(FarmWorkWebService.getGroups(99));

        int closedPort;
        // Port 0 makes the socket take a free port. Closing it at once leaves a port where nothing
        // is expected to listen.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        pointAt("127.0.0.1:" + closedPort);
        // An unreachable server gives an empty worker list and a null group result, the same as a
        // refusal, rather than throwing.
        assertTrue(new FarmWorkWebService().getAllWorkerUsers(12, "1234").isEmpty());
        assertNull(FarmWorkWebService.getGroups(12));
    }
}
