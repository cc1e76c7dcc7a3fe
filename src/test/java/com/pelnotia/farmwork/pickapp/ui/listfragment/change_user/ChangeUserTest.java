/*
 * Robolectric tests that check how workers get chosen: toggling several workers in Per Box mode, a
 * single replacing choice in Personal mode, the screens that a work-day code, a location code and
 * a QS box open, and the sort order of the worker list. Most tests open the main screen with Dana
 * already selected, click through the screens, and then read the selection from the shared
 * UserSelectionManager singleton, the intents that were started, or the pending rows in the
 * database. Codes are read on other threads, so started() polls for the activity launch before a
 * test goes on. closeAll runs after every test so that the shared state of one test does not reach
 * the next.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

import static com.pelnotia.farmwork.ScanTestFarm.DANA;
import static com.pelnotia.farmwork.ScanTestFarm.LENA;
import static com.pelnotia.farmwork.ScanTestFarm.OMAR;
import static com.pelnotia.farmwork.ScanTestFarm.TREE;
import static com.pelnotia.farmwork.ScanTestFarm.box;
import static com.pelnotia.farmwork.ScanTestFarm.closeAll;
import static com.pelnotia.farmwork.ScanTestFarm.login;
import static com.pelnotia.farmwork.ScanTestFarm.openMain;
import static com.pelnotia.farmwork.ScanTestFarm.scan;
import static com.pelnotia.farmwork.ScanTestFarm.settle;
import static com.pelnotia.farmwork.ScanTestFarm.tap;
import static com.pelnotia.farmwork.ScanTestFarm.waitFor;
import static com.pelnotia.farmwork.ScanTestFarm.workers;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.ScanTestFarm;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.time.Time;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter.WorkerGroupsListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choosing workers: in the drawer's change-user screen, for a timing entry and for a QS box. */
@RunWith(RobolectricTestRunner.class)
public class ChangeUserTest {
    /**
     * Reassigned when a test moves on to a newly opened screen, so later taps and clicks reach
     * that screen and not the main one.
     */
    private Activity activity;

    @After
    public void close() {
        // Without this teardown the selection, database rows and open activities of one test would
        // carry into the next.
        closeAll();
    }

    private void start(String mode) {
        // Dana is always preselected, so every test starts from a selection of one worker.
        activity = openMain(mode, DANA);
    }

    private static List<WorkerUser> selected() {
        // Tests compare this list with List.equals, so both the order and any duplicates count.
        return UserSelectionManager.instance.getUserSelectionHandler().getSelected();
    }

    @Test
    public void sharedBoxesLetSeveralWorkersBeChosenAndATapUnchoosesOne() {
        start("Per Box");
        activity.findViewById(R.id.change_user).performClick();
        tap(activity, DANA); // chosen before: now off
        tap(activity, OMAR);
        activity.findViewById(R.id.button_continue).performClick();
        settle();
        // Dana was toggled off and Omar on, so only Omar is left, which shows that this mode lets
        // a tap both choose and unchoose.
        assertEquals(Arrays.asList(OMAR), selected());
    }

    @Test
    public void personalModeChoosesOneWorkerWhoReplacesTheLast() {
        start("Personal");
        activity.findViewById(R.id.change_user).performClick();
        tap(activity, OMAR);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // then it closes by itself
        // No continue button is clicked here; the screen closes on its own after the idle above,
        // and Omar replaces Dana.
        settle();
        assertEquals(Arrays.asList(OMAR), selected());
    }

    @Test
    public void workDayCodeOpensTheWorkersAndTheConfirmedEntryIsStored() {
        start("Per Box");
        // The code is read on a background thread, so the activity it launches is only found by
        // polling in started().
        scan("T/WORK_DAY", BarcodeInputSource.CAMERA);
        activity = ScanTestFarm.open(TimeWorkersActivity.class, started(TimeWorkersActivity.class));
        tap(activity, OMAR);
        activity.findViewById(R.id.button_continue).performClick();
        settle();
        // The summary screen is built from the intent that the workers screen started when
        // continue was clicked.
        Activity summary = ScanTestFarm.open(TimingSummaryActivity.class, shadowOf(activity).getNextStartedActivity());
        summary.findViewById(R.id.ok_button).performClick();
        // The entry is stored asynchronously after OK, so the test polls until the pending list is
        // no longer empty.
        waitFor(() -> !FarmWorkDatabase.getInstance().getPendingTimes().isEmpty());
        Time stored = FarmWorkDatabase.getInstance().getPendingTimes().get(0);
        assertEquals(OMAR.id, stored.workerId);
        // The work-day code stores type 0, whereas the location code in the test below asks for
        // TIME_TYPE 2.
        assertEquals(0, stored.getType());
    }

    @Test
    public void qsBoxAsksForItsPickersAndHandsThemToQA() {
        start("QS");
        scan(box(7), BarcodeInputSource.CAMERA);
        // In QS mode a box code opens worker selection rather than saving a scan.
        activity = ScanTestFarm.open(QSWorkerSelectActivity.class, started(QSWorkerSelectActivity.class));
        tap(activity, OMAR);
        activity.findViewById(R.id.button_continue).performClick();
        Intent qa = shadowOf(activity).getNextStartedActivity();
        assertEquals(box(7), qa.getStringExtra(FarmWorkApplication.KEY_EXTRA_SCAN_CODE));
        // The workers travel as a serializable extra, and List.equals compares them with the
        // expected list element by element.
        assertEquals(Arrays.asList(OMAR), qa.getSerializableExtra(FarmWorkApplication.KEY_EXTRA_WORKERS));
    }

    /** Waits for the app to start the given activity (codes are read on their own threads). */
    private static Intent started(Class<? extends Activity> type) {
        // Tries at most 100 times; a try that finds nothing advances the main looper 100 ms so
        // posted launches run, and each try sleeps 10 ms of real time so background threads can
        // move on.
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf(FarmWorkApplication.context).getNextStartedActivity();
            // getNextStartedActivity consumes the intent, so launches of other activities are
            // dropped while this one is looked for.
            if (started != null && started.getComponent().getClassName().equals(type.getName())) return started;
            if (started == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // Reached after all 100 tries fail, which fails the test with the expected class named in
        // the message.
        throw new AssertionError(type + " not started");
    }

    @Test
    public void locationScanInPickingHandsTheChosenWorkersToLocationTiming() {
        start("Per Box");
        scan(TREE, BarcodeInputSource.CAMERA);
        Intent timing = started(TimeWorkersActivity.class);
        // The -1 default makes a missing extra fail the check instead of matching by chance.
        assertEquals(2, timing.getIntExtra("TIME_TYPE", -1));
        assertEquals(TREE, timing.getStringExtra("LOCATION_CODE"));
    }

    @Test
    public void selectedThenActiveThenFavouriteWorkersLeadTheList() {
        // Only logs in; no screen is opened, because only the adapter's sort is checked.
        login("Per Box"); // Dana is the logged-in, selected worker
        WorkerUser noa = new WorkerUser(1205);
        FarmWorkApplication.getActiveWorkerDataSource().setWorkerActive(noa.id);
        FarmWorkApplication.getFavouriteWorkerDataSource().setWorkerFavourite(OMAR.id);
        FarmWorkApplication.getFavouriteWorkerDataSource().setWorkerFavourite(noa.id); // active wins
        WorkerGroupsListAdapter adapter = new WorkerGroupsListAdapter(FarmWorkApplication.context, new ArrayList<>(workers(LENA, OMAR, noa, DANA)));
        adapter.sort();
        List<Object> order = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) order.add(adapter.getItem(i).theObject);
        // Dana is selected and comes first; Noa is both active and favourite and sorts as active,
        // so comes second; Omar is only a favourite and comes third; Lena has no mark and comes
        // last.
        assertEquals(Arrays.asList(DANA, noa, OMAR, LENA), order);
    }
}
