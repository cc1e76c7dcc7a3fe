/*
 * Exercises FarmWorkDatabase against the SQLite file it keeps under the name FarmWork. The tests
 * cover its tables, scan storage and sync-out states, worker login by password hash, and the
 * workers active today. Each test takes the instance from getInstance, writes through its public
 * methods, and checks what its queries return.
 */
package com.pelnotia.farmwork.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.db.datatypes.time.Time;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FarmWorkDatabaseTest {

    private FarmWorkDatabase db;

    @Before
    public void setUp() {
        db = FarmWorkDatabase.getInstance();
    }

    private static Scan scan(String code, long ts) {
        // Only a code, a timestamp and a scanner id are set; every other field keeps the builder's
        // default, such as the credit checked below.
        return new Scan.Builder().setScanCode(code).setTs(ts).setScannerId(7).build();
    }

    @Test
    public void opensWithEveryTableItNames() {
        // The app's database file is opened directly and read-only, so the check sees the schema
        // on disk.
        SQLiteDatabase file = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("FarmWork").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Set<String> tables = new HashSet<>();
        try (Cursor cursor = file.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (cursor.moveToNext())
                tables.add(cursor.getString(0));
        }
        file.close();
        // containsAll allows extra tables, and the message lists the tables found if one is
        // missing.
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("Codes", "LocalScans", "BoxMarkers", "GlobalScans",
                "QA", "QAQuantifier", "QAQuantifierFloat", "groups", "worker_group", "WorkerUser", "Container",
                "actions", "edit_workers", "Tree", "Time", "NewUser", "ImageFile")));
    }

    @Test
    public void scanWrittenReadsBackUntilRemoved() {
        Scan scan = scan("B1000001", 1000);
        // A scan with no sync-out timestamp is stored as pending.
        db.replace(scan);

        List<Scan> pending = db.getPendingScans();
        assertEquals(1, pending.size());
        Scan read = pending.get(0);
        assertEquals(scan, read);
        // A scan built without a credit reads back with a credit of 1.
        assertEquals(1f, read.credit, 0);

        db.remove(scan);
        assertTrue(db.getPendingScans().isEmpty());
    }

    @Test
    public void scansRefusedAtSyncGoBackToPending() {
        // One scan is marked as failed at sync and another as synced at 5000, so neither is
        // pending; size counts only one of the two, leaving out the failed one.
        db.replace(scan("B1000002", 2000).copyWithSyncOutTimestamp(FarmWorkDatabase.SYNCED_WITH_ERROR));
        db.replace(scan("B1000003", 3000).copyWithSyncOutTimestamp(5000));
        assertTrue(db.getPendingScans().isEmpty());
        assertEquals(1, db.size());

        // Only the failed scan becomes pending again; the one synced at 5000 stays synced, and
        // size now counts both.
        db.setAllFailedScansToPending();

        List<Scan> pending = db.getPendingScans();
        assertEquals(1, pending.size());
        assertEquals("B1000002", pending.get(0).code);
        assertEquals(2, db.size());
    }

    @Test
    public void workerLogsInWithThePasswordWhoseHashIsStored() throws Exception {
        try {
            // Before any credentials are stored, login throws UnsynchronizedException instead of
            // returning false.
            db.loginUser("95", "secret");
            fail();
        } catch (UnsynchronizedException expected) {
        }

        ArrayList<WorkerUser> workers = new ArrayList<>();
        // the server's hash may come in upper case
        workers.add(new WorkerUser(12, 95, 1, "Ann", "Lee", false, Utils.md5("secret").toUpperCase(), 0));
        // Stores the worker row; login then hashes the typed password and compares it with this
        // stored hash, which is in upper case here.
        db.updateUserCredentialsTable(workers);

        // Once credentials exist, a wrong password and an unknown id both return false.
        assertFalse(db.loginUser("95", "wrong"));
        assertFalse(db.loginUser("96", "secret"));
        assertTrue(db.loginUser("95", "secret"));
        // After the login, the constructor's first value, 12, is the logged user, and the id typed
        // at login, 95, is the farmer id.
        assertEquals(12, (int) Prefs.loggedUser.get());
        assertEquals(95, db.getFarmerId());
    }

    @Test
    public void workersActiveTodayHaveASyncedTimeSinceMidnight() {
        long now = System.currentTimeMillis();
        // Three times are stored: one synced today, one today that was never synced out, and one
        // synced but three days old. Only the first counts as active today.
        db.replace(new Time(now, 5, 0, -1, 3).copyWithSyncOutTimestamp(now));
        db.replace(new Time(now, 6, 0, -1, 3));
        db.replace(new Time(now - 3 * 24 * 3600 * 1000L, 7, 0, -1, 3).copyWithSyncOutTimestamp(now));

        // Worker ids come back as longs, so the set holds 5L.
        assertEquals(Collections.singleton(5L), db.getWorkersActiveTodayIds());
        assertEquals(1, db.getWorkersActiveTodayCount());
    }
}
