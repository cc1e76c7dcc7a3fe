package com.pelnotia.farmwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.BarcodeInputBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;
import com.pelnotia.farmwork.services.FlowService;
import com.pelnotia.farmwork.services.SelectWorkersBroadcast;
import com.pelnotia.preferences.pickapp.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** A logged-in farmer of the stand-in farm server with two workers, as the scan tests start from. */
public class ScanTestFarm {
    public static final int FARMER = 12;
    public static final WorkerUser ANNA = new WorkerUser(1201, FARMER, 41, "Anna", "Ash", false, "x", 0);
    public static final WorkerUser BEN = new WorkerUser(1202, FARMER, 42, "Ben", "Birch", false, "x", 0);

    /**
     * Logged in as FarmWorkDatabase.loginUser marks it, the server setting pointing at the stand-in
     * server on 127.0.0.1, no location asked, in the given mode.
     */
    public static void login(String mode) {
        AppHost.createManifestProviders();
        FarmWorkApplication.DEBUG = true;
        FarmWorkApplication.dsp.edit().putBoolean("is_ip", true).putString("server_ip", AppHost.SERVER.address()).commit();
        Prefs.loggedFarmer.set(FARMER);
        Prefs.loggedUser.set(ANNA.id);
        Prefs.forceLocationPolicy.set(Prefs.VALUE_FORCE_LOCATION_NEVER);
        Prefs.changeWorkersPolicy.set(0); // the workers screen does not open by itself
        // boxes may be shared by several workers, as on the stand-in farm
        FarmerDefaults.set(new FarmerDefaults(0, 24 * 60 * 60 * 1000, 1, TimeZone.getDefault().getID(), null, -1, false), FarmWorkApplication.context);
        Prefs.appMode.set(mode);
        FarmWorkDatabase.getInstance().addWorkerUsers(Arrays.asList(ANNA, BEN));
    }

    private static final List<ComponentController<?, ?>> opened = new ArrayList<>();

    /** Starts the mode's flow service as FarmWorkApplication.forceStartFlowService asks. */
    public static void startService(Class<? extends FlowService> service) {
        opened.add(Robolectric.buildService(service).create().startCommand(0, 1));
    }

    /** Logged in in the mode, its flow service started, the workers chosen, the main screen open. */
    public static MainActivity openMain(String mode, Class<? extends FlowService> service, WorkerUser... workers) {
        login(mode);
        startService(service);
        select(workers);
        return openMain();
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

    /** Closes what a test opened: the registries they joined are process-wide. */
    public static void closeAll() {
        for (ComponentController<?, ?> c : opened) {
            if (c instanceof ActivityController) ((ActivityController<?>) c).pause().stop().destroy();
            else ((ServiceController<?>) c).destroy();
        }
        opened.clear();
        // the process counts as stopped 700 ms after its last activity stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Chooses workers as the change-user screen does. */
    public static void select(WorkerUser... workers) {
        PickAppBroadcastManager.send(new SelectWorkersBroadcast(Arrays.asList(workers)));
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

    /** Runs the main looper until cond holds (the code reader and decoder work on their own threads). */
    public static void waitFor(BooleanSupplier cond) {
        waitFor(cond, 300);
    }

    private static void waitFor(BooleanSupplier cond, int rounds) {
        for (int i = 0; i < rounds && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void settle() {
        waitFor(() -> false, 20);
    }
}
