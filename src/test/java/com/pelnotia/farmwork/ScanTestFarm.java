package com.pelnotia.farmwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.BarcodeInputBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;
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
     * Logs in as farmer 12 on the login screen (sync-in fills the tables), then, as the user would in
     * Settings, picks the mode, asks for no location and lets the workers screen not open by itself.
     */
    public static void login(String mode) {
        AppHost.startProcess();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        AppHost.logIn(login.get(), AppHost.SERVER.address(), String.valueOf(FARMER), "1234");
        AppHost.runUntil(() -> login.get().isFinishing());
        login.pause().stop().destroy();
        Prefs.forceLocationPolicy.set(Prefs.VALUE_FORCE_LOCATION_NEVER);
        Prefs.changeWorkersPolicy.set(0);
        Prefs.appMode.set(mode);
        settle();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Logged in in the mode, the main screen open (the app starts the mode's service), the workers chosen. */
    public static MainActivity openMain(String mode, WorkerUser... workers) {
        login(mode);
        MainActivity main = openMain();
        select(workers);
        return main;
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
