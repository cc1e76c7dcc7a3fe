package com.pelnotia.farmwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.BarcodeInputBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter.ItemViewModel;
import com.pelnotia.farmwork.services.SelectWorkersBroadcast;
import com.pelnotia.preferences.pickapp.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Farmer 12 of the stand-in farm server (stubs/server/farm-data.json) logged in on a fresh device,
 * as the scan tests start from: its workers, trees, box labels and defaults are what login and
 * sync-in gave the app.
 */
public class ScanTestFarm {
    public static final int FARMER = 12;
    /** The farm's workers (id only: the app's rows are looked up by it). */
    public static final WorkerUser DANA = new WorkerUser(1201), OMAR = new WorkerUser(1202), LENA = new WorkerUser(1203);
    /** A tree of the farm. */
    public static final String TREE = "10012000000501";

    /**
     * On a device set, as a user does in Settings, to the mode, to no location asked and to a
     * workers screen that does not open by itself: logs in as farmer 12 on the login screen and
     * waits for sync-in to fill the tables (the app stays in the foreground).
     */
    public static void login(String mode) {
        AppHost.startProcess();
        Prefs.forceLocationPolicy.set(Prefs.VALUE_FORCE_LOCATION_NEVER);
        Prefs.changeWorkersPolicy.set(0);
        Prefs.appMode.set(mode);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        opened.add(login);
        AppHost.logIn(login.get(), AppHost.SERVER.address(), String.valueOf(FARMER), "1234");
        AppHost.runUntil(() -> login.get().isFinishing() && !AppHost.runs(FarmWorkSyncInService.class)
                && !FarmWorkDatabase.getInstance().getContainers().isEmpty()); // the last that sync-in fetches
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Logged in in the mode, the main screen open (the app starts the mode's service), the workers chosen. */
    public static MainActivity openMain(String mode, WorkerUser... workers) {
        login(mode);
        return choose(openMain(), workers);
    }

    /** Chooses the workers on the workers screen that the main screen shows first after login, as a user does. */
    public static MainActivity choose(MainActivity main, WorkerUser... workers) {
        if (main.findViewById(R.id.listView1) == null) { // this mode shows no workers screen
            select(workers);
            return main;
        }
        for (WorkerUser worker : workers) tap(main, worker);
        if (main.findViewById(R.id.button_continue) != null) main.findViewById(R.id.button_continue).performClick(); // one worker's closes by itself
        settle();
        return main;
    }

    /** Taps the worker's row in the workers list on screen, once the list has loaded. */
    public static void tap(Activity screen, WorkerUser worker) {
        settle();
        ListView list = screen.findViewById(R.id.listView1);
        waitFor(() -> row(list, worker) >= 0);
        shadowOf(list).performItemClick(row(list, worker));
        settle();
    }

    private static int row(ListView list, WorkerUser worker) {
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ItemViewModel && worker.equals(((ItemViewModel<?>) item).theObject)) return i;
        }
        return -1;
    }

    public static MainActivity openMain() {
        return open(MainActivity.class, null);
    }

    public static <T extends Activity> T open(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    /** Closes what a test opened, and the services as the process ends: the registries they joined are process-wide. */
    public static void closeAll() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
        // the process counts as stopped 700 ms after its last activity stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.stopServices();
    }

    /** The app's row of each worker, from the list of active workers that the screens show. */
    public static List<WorkerUser> workers(WorkerUser... workers) {
        List<WorkerUser> active = FarmWorkDatabase.getInstance().getWorkerUsers(), rows = new ArrayList<>();
        for (WorkerUser worker : workers) {
            if (!active.contains(worker)) throw new AssertionError("worker " + worker.id + " is not among the app's workers");
            rows.add(active.get(active.indexOf(worker)));
        }
        return rows;
    }

    /** Chooses workers as the change-user screen does. */
    public static void select(WorkerUser... workers) {
        PickAppBroadcastManager.send(new SelectWorkersBroadcast(workers(workers)));
        settle();
    }

    /** A 12-digit box sticker of this farmer. */
    public static String box(int n) {
        return String.format("8%04d%07d", FARMER, n);
    }

    public static void scan(String code, BarcodeInputSource source) {
        PickAppBroadcastManager.send(new BarcodeInputBroadcast(code, source));
    }

    public static List<Scan> scans() {
        return new ArrayList<>(FarmWorkDatabase.getInstance().getAll(0));
    }

    /** Runs the device until cond holds (the code reader and decoder work on their own threads), 6 s at most. */
    public static void waitFor(BooleanSupplier cond) {
        waitFor(cond, 300);
    }

    private static void waitFor(BooleanSupplier cond, int rounds) {
        for (int i = 0; i < rounds && !cond.getAsBoolean(); i++) {
            AppHost.step();
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        }
        AppHost.step();
    }

    public static void settle() {
        waitFor(() -> false, 20);
    }
}
