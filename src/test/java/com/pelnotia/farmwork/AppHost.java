package com.pelnotia.farmwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import farmserver.FarmServer;

/**
 * The host's part in the tests that run the app's start: what a device and the system do and
 * Robolectric does not (manifest providers, started services, a validated network and its sticky
 * connectivity broadcast, a back camera whose flash offers torch, Play services with their fused
 * location), and the stand-in farm server on 127.0.0.1.
 * robolectric.properties gives every test this device's shadows.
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
     * Play services' location clients answer from the location (its GPS provider) of the device
     * that the given context runs on.
     */
    @Implements(LocationServices.class)
    public static class DeviceLocation {
        private static final Map<LocationCallback, LocationListener> updates = new HashMap<>();

        private static LocationManager device(Context context) {
            return context.getSystemService(LocationManager.class);
        }

        @Implementation
        protected static SettingsClient getSettingsClient(Context context) {
            return (SettingsClient) Proxy.newProxyInstance(SettingsClient.class.getClassLoader(), new Class<?>[]{SettingsClient.class}, (client, method, args) -> {
                boolean gps = device(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean network = device(context).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS,
                        new LocationSettingsStates(gps, network, false, true, true, false))));
            });
        }

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(), new Class<?>[]{FusedLocationProviderClient.class}, (client, method, args) -> {
                switch (method.getName()) {
                    case "getLastLocation":
                    case "getCurrentLocation":
                        return Tasks.forResult(device(context).getLastKnownLocation(LocationManager.GPS_PROVIDER));
                    case "requestLocationUpdates": {
                        LocationCallback callback = (LocationCallback) args[1];
                        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                        updates.put(callback, listener);
                        device(context).requestLocationUpdates(LocationManager.GPS_PROVIDER, ((LocationRequest) args[0]).getInterval(), 0, listener, (Looper) args[2]);
                        return Tasks.forResult(null);
                    }
                    case "removeLocationUpdates":
                        if (updates.containsKey(args[0])) device(context).removeUpdates(updates.remove(args[0]));
                        return Tasks.forResult(null);
                    default:
                        throw new UnsupportedOperationException(method.getName());
                }
            });
        }
    }

    /** The back camera has a flash that offers torch, as a phone's does. */
    @Implements(Camera.class)
    public static class BackCameraWithFlash extends ShadowCamera {
        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            parameters.set("flash-mode-values", "auto,on,off,torch");
            return parameters;
        }
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    /**
     * A fresh process as the system starts it on a device with a validated network, a back camera
     * and a GPS fix at the farm: the app's lazily made parts unset (Robolectric keeps statics from
     * earlier tests), the app in its own process, the manifest's providers created (WorkManager
     * starts in androidx.startup's, the process lifecycle in lifecycle-process's).
     */
    public static void startProcess() {
        for (String field : new String[]{"retrofit", "client", "newUserDataSource", "timeServerDataSource",
                "deliveryNoteManager", "deliveryNotesDataSource", "activeWorkerDataSource", "favouriteWorkerDataSource"}) {
            ReflectionHelpers.setStaticField(FarmWorkApplication.class, field, null);
        }
        ReflectionHelpers.setStaticField(FarmWorkSyncInService.class, "containersDataSource", null);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null); // startup and WorkManager are the process's
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName(); // as the system names a manifest without android:process
        ShadowApplication.setProcessName(app.getPackageName());
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), capabilities);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the system keeps the last one for each new receiver
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        locate(32.1, 34.8, 5);
        services.clear();
        Robolectric.setupContentProvider(InitializationProvider.class);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** The device's GPS gives a fix here, now. */
    public static void locate(double latitude, double longitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** Runs the main thread and starts the services the app asks for until done holds (a minute at most). */
    public static void runUntil(BooleanSupplier done) {
        int steps = 0; // 20 ms apart, a minute at most
        do {
            if (++steps > 3000) throw new AssertionError("timed out");
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!done.getAsBoolean());
    }

    /**
     * Moves the device's clock 20 ms on (Robolectric's stands still otherwise) and runs what the
     * main thread has by then, then does as the system with the services: one that is asked
     * to start is created once and given each start, one that is stopped or stops itself is destroyed.
     */
    public static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent started; (started = system.getNextStartedService()) != null; ) {
            ServiceController<? extends Service> service = services.get(started.getComponent().getClassName());
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(started.getComponent().getClassName(), service);
            }
            service.withIntent(started).startCommand(0, ++startId);
        }
        for (Intent stopped; (stopped = system.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(stopped.getComponent().getClassName());
            if (service != null) service.destroy();
        }
        services.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
    }

    /** Whether the service runs: the system created it, and it has not stopped. */
    public static boolean runs(Class<? extends Service> service) {
        return services.containsKey(service.getName());
    }

    /** Destroys the running services, as the system does when the process ends. */
    public static void stopServices() {
        services.values().forEach(ServiceController::destroy);
        services.clear();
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
