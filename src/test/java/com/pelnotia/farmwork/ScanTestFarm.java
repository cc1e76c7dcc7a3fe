package com.pelnotia.farmwork;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.BarcodeInputBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
        Prefs.appMode.set(mode);
        FarmWorkDatabase.getInstance().addWorkerUsers(Arrays.asList(ANNA, BEN));
    }

    public static void select(String context, WorkerUser... workers) {
        UserSelectionManager.instance.setUserSelectionContext(context, workers.length > 1).select(Arrays.asList(workers));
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
