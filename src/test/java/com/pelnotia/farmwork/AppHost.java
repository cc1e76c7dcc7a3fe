package com.pelnotia.farmwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.startup.InitializationProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.pelnotia.farmwork.gps.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import farmserver.FarmServer;

/**
 * The host's part in the tests that run the app's start: what a device and the system do and
 * Robolectric does not (manifest providers, started services, Play services present), and the
 * stand-in farm server on 127.0.0.1.
 */
public final class AppHost {
    public static final FarmServer SERVER = startServer();

    private static FarmServer startServer() {
        try {
            return FarmServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The device has Google Play services. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * A fresh process as the system starts it: FarmWorkApplication's lazily made parts unset
     * (Robolectric keeps statics from earlier tests), the app in its own process, the manifest's
     * providers created (WorkManager starts in androidx.startup's).
     */
    public static void startProcess() {
        for (String field : new String[]{"retrofit", "client", "newUserDataSource", "timeServerDataSource",
                "deliveryNoteManager", "deliveryNotesDataSource", "activeWorkerDataSource", "favouriteWorkerDataSource"}) {
            ReflectionHelpers.setStaticField(FarmWorkApplication.class, field, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName(); // as the system names a manifest without android:process
        ShadowApplication.setProcessName(app.getPackageName());
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    /** The same fresh process (the name other areas' tests call). */
    public static void createManifestProviders() {
        startProcess();
    }

    /** Runs the main thread and starts the services the app asks for until done holds (a minute at most). */
    public static void runUntil(BooleanSupplier done) {
        int steps = 0; // 20 ms apart, a minute at most (Robolectric's clocks stand still on the main thread)
        do {
            if (++steps > 3000) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && FarmWorkSyncInService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(FarmWorkSyncInService.class, started).create().startCommand(0, 1);
            } else if (started != null && LocationService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!done.getAsBoolean());
    }

    /** As a user: opens the login screen, shows the server setting (logo, then the version), points it at serverAddress and logs in. */
    public static LoginActivity logIn(String serverAddress, String farmer, String password) {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), serverAddress, farmer, password);
    }

    public static LoginActivity logIn(LoginActivity login, String serverAddress, String farmer, String password) {
        runUntil(() -> login.findViewById(R.id.farmerET) != null);
        login.findViewById(R.id.imageView1).performClick();
        for (int taps = 0; taps < 20 && login.findViewById(R.id.llIP).getVisibility() != View.VISIBLE; taps++) {
            login.findViewById(R.id.varsiongInLogIn).performClick();
        }
        ((CheckBox) login.findViewById(R.id.cbIP)).setChecked(true);
        ((EditText) login.findViewById(R.id.etIP)).setText(serverAddress);
        ((EditText) login.findViewById(R.id.farmerET)).setText(farmer);
        ((EditText) login.findViewById(R.id.etPasswrdCheck)).setText(password);
        login.findViewById(R.id.btnStartApp).performClick();
        return login;
    }
}
