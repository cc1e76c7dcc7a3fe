/*
 * Gets location fixes from the Google Play services fused provider. connect first checks that the
 * location settings allow the request and that GPS is usable, then asks for a current fix, falling
 * back to the last known fix if that request fails. Each fix goes to the caller's listener and,
 * when it ranks higher, into Prefs.bestLocation. With keepUpdating it then registers for
 * continuous updates, which stop at the first result delivered after disconnect() sets its flag.
 * fusedLocationClient and locationCallback are set only in connect, so the fetch methods work only
 * after it.
 */
package com.pelnotia.farmwork.gps;

import android.location.Location;
import android.os.Handler;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Log;

import java.util.concurrent.TimeUnit;

public class LocationHandler {

    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private final static String TAG = "LocationHandler";
    private static final long INTERVAL = TimeUnit.MINUTES.toMillis(20);
    private LocationRequest locationRequest;
    private boolean disconnectRequested;
    private boolean isConnected = false;

    public LocationHandler() {
        // The same request (high accuracy, every 3 s, at most once per second) is used both for
        // the settings check and for continuous updates.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(TimeUnit.SECONDS.toMillis(3));
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * Checks location settings, not runtime permissions. A failed check and a successful check
     * with GPS unusable both end in onFailureListener, and onSuccess runs only when GPS is usable.
     */
    private void checkPermissions(OnFailureListener onFailureListener, Runnable onSuccess) {
        LocationRequest locationSettingRequest = locationRequest;
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationSettingRequest);
        SettingsClient client = LocationServices.getSettingsClient(FarmWorkApplication.context);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnFailureListener(e -> onFailureListener.onFailure(e));
        task.addOnSuccessListener(result -> {
            boolean gpsUsable = result.getLocationSettingsStates().isGpsUsable();
            if (gpsUsable) {
                onSuccess.run();
            } else {
                onFailureListener.onFailure(new Exception("GPS is not usable"));
            }
        });
    }

    private void fetchLastLocation(OnFailureListener onFailureListener, OnSuccessListener<Location> locationListener) {
        fusedLocationClient.getLastLocation().
                addOnSuccessListener(location -> {
                    // Ranking, saving and the listener run on a fresh thread here, unlike in
                    // fetchCurrentLocation, so on this path the caller's listener runs off the
                    // Task callback thread.
                    new Thread(() -> {
                        // A null last location is only logged: no listener is called and connect's
                        // chain stops here.
                        if (location != null) {
                            final ComparableLocation comparableLocation = new ComparableLocation(location);
                            if (comparableLocation.compareTo(Prefs.bestLocation.get()) > 0) {
                                Prefs.bestLocation.set(comparableLocation);
                            }
                            locationListener.onSuccess(location);
                        } else {
                            Log.d(LocationHandler.TAG, "requestLastLocation: Location is null");
                        }
                    }).start();
                })
                .addOnFailureListener(onFailureListener);

    }

    private void fetchCurrentLocation(OnFailureListener onFailureListener, OnSuccessListener<Location> locationListener) {
        // A failure of this task triggers the last-location fallback in connect.
        fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null).
                addOnSuccessListener(location -> {
                    if (location != null) {
                        final ComparableLocation comparableLocation = new ComparableLocation(location);
                        if (comparableLocation.compareTo(Prefs.bestLocation.get()) > 0) {
                            Prefs.bestLocation.set(comparableLocation);
                        }
                        locationListener.onSuccess(location);
                    } else {
                        Log.d(LocationHandler.TAG, "requestLastLocation: Location is null");
                    }
                })
                .addOnFailureListener(onFailureListener);
    }

    public static ComparableLocation getLastLocation() {
        return Prefs.bestLocation.get();
    }

    public void connect(
            OnFailureListener onFailureListener,
            OnSuccessListener<Location> locationListener,
            Runnable onComplete,
            boolean keepUpdating) {
        // Reset so that a handler reused after disconnect() keeps its new updates.
        this.disconnectRequested = false;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(FarmWorkApplication.context);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    locationListener.onSuccess(location);
                }

                // Removal happens only when the next batch is delivered, so that batch still
                // reaches the listener; if no batch arrives, the updates stay registered.
                if (disconnectRequested) {
                    fusedLocationClient.removeLocationUpdates(this);
                }
            }

        };
        // The no-argument Handler binds to the calling thread's Looper, so connect must run on a
        // thread that has one, and continuous updates are delivered on that Looper.
        Handler handler = new Handler();
        checkPermissions(onFailureListener,
                () -> {
                    fetchCurrentLocation(
                            (e) -> {
                                // A failed current-location request falls back to the last known
                                // fix, and a failure there goes to the caller's onFailureListener.
                                fetchLastLocation(onFailureListener,
                                        (location) -> {
                                            locationListener.onSuccess(location);
                                            // onComplete runs only after the update request
                                            // finishes, so it is never called when keepUpdating is
                                            // false.
                                            if (keepUpdating) {
                                                fusedLocationClient.
                                                        requestLocationUpdates(locationRequest, locationCallback, handler.getLooper()).
                                                        addOnFailureListener(onFailureListener)
                                                        .addOnCompleteListener(task -> onComplete.run());

                                            }
                                        }
                                );
                            }, (location) -> {
                                locationListener.onSuccess(location);
                                if (keepUpdating) {
                                    fusedLocationClient.
                                            requestLocationUpdates(locationRequest, locationCallback, handler.getLooper()).
                                            addOnFailureListener(onFailureListener)
                                            .addOnCompleteListener(task -> onComplete.run());

                                }
                            });
                });
    }

    public void disconnect() {
        // Only sets the flag; updates are removed later, in the callback.
        disconnectRequested = true;
    }
}
