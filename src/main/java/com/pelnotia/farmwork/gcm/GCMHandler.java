/*
 * Handles push messaging through a process-wide singleton. It checks Google Play Services
 * availability, fetches an FCM token on a background thread and stores that token in shared
 * preferences together with the app's versionCode. It also sends upstream GCM messages from an
 * AsyncTask. Results come back through GCMListener callbacks on the main thread. register(Context)
 * must be called first to obtain the instance, and the last context passed in is the one used for
 * sending and for reading the version when storing a token.
 */
package com.pelnotia.farmwork.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelnotia.farmwork.FarmWorkApplication;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class GCMHandler {

    public static final String EXTRA_MESSAGE = "message";
    /**
     * This key is public because VersionUpdateHandler reads it to decide whether a token must be
     * fetched first.
     */
    public static final String PROPERTY_REG_ID = "GCMHandler.registration_id";
    /**
     * The versionCode is saved next to the token so getRegistrationId can reject a token stored by
     * a different build.
     */
    private static final String PROPERTY_APP_VERSION = "GCMHandler.appVersion";
    /**
     * This request code goes to the error dialog; its result is delivered to the activity's
     * onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private static final String SENDER_ID = "YOUR_SENDER_ID";
    static final String TAG = "GCMHandler";

    public static int AVAILABILITY_AVAILABLE = 0;
    public static int AVAILABILITY_NEED_ACTION = 1;
    public static int AVAILABILITY_NOT_AVAILABILE = 2;
    /**
     * Each register call replaces this listener; registerInBackground captures its value at call
     * time.
     */
    GCMListener listener;
    private GoogleCloudMessaging gcm;
    private Context context;

    private static GCMHandler instance;
    /**
     * Incremented on each send, so message ids run "1", "2" and so on within the process.
     */
    private final AtomicInteger msgId = new AtomicInteger();

    private GCMHandler() {
    }

    /**
     * Creates the singleton lazily without synchronization and overwrites its context on every
     * call.
     */
    public static GCMHandler register(Context context) {
        if (instance == null) {
            instance = new GCMHandler();
        }
        instance.context = context;
        return instance;
    }

    /**
     * Clears only the context; the instance and its listener remain.
     */
    public static void unregister() {
        instance.context = null;
    }

    /**
     * Also replaces the stored context with this activity. For a recoverable error it shows the
     * Play Services dialog and returns AVAILABILITY_NEED_ACTION.
     */
    public int isGCMAvailabile(Activity context) {
        this.context = context;
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, context,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
                return AVAILABILITY_NEED_ACTION;
            } else {
                return AVAILABILITY_NOT_AVAILABILE;
            }
        } else {
            return AVAILABILITY_AVAILABLE;
        }
    }

    /**
     * Always returns true; the token or the failure arrives later through the listener.
     */
    public boolean register(GCMListener listener) {
        this.listener = listener;
        registerInBackground();
        return true;
    }

    /**
     * The availability check may show a dialog first; false means no token request was started.
     */
    public boolean registerIfAvailable(GCMListener listener, Activity context) {
        this.listener = listener;
        if (isGCMAvailabile(context) == AVAILABILITY_AVAILABLE) {
            registerInBackground();
            return true;
        }
        return false;
    }

    /**
     * The messaging client is built from the current context on the first send and reused
     * afterwards.
     */
    public void send(final Bundle params, final GCMListener gcmListener) {
        if (gcm == null) {
            gcm = GoogleCloudMessaging.getInstance(context);
        }

        // Only an IOException is caught. It is kept in ex and reported from onPostExecute on the
        // main thread; otherwise onSent is called.
        new AsyncTask<Void, Void, String>() {
            IOException ex;

            @Override
            protected String doInBackground(Void... call) {
                try {
                    String id = Integer.toString(msgId.incrementAndGet());
                    gcm.send(SENDER_ID + "@gcm.googleapis.com", id, params);
                } catch (IOException ex) {
                    this.ex = ex;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String msg) {
                if (ex != null) {
                    gcmListener.onSendFailed(ex);
                } else {
                    gcmListener.onSent();
                }

            }
        }.execute(null, null, null);
    }

    private void storeRegistrationId(Context context, String regId) {

        // The token and version are written in one commit, so they are stored as a pair.
        final int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = FarmWorkApplication.dsp.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }


    /**
     * Returns an empty string when no token is stored or when the stored version differs from the
     * current one. The context is used only for the version lookup.
     */
    public String getRegistrationId(Context context) {
        String registrationId = FarmWorkApplication.dsp.getString(PROPERTY_REG_ID, "");
        if (registrationId.length() == 0) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // If the app was updated, the stored registration ID is treated as missing
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = FarmWorkApplication.dsp.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }


    private void registerInBackground() {
        // Task completion listeners run on the main thread. Each call's result goes to the listener
        // given with that call; the context field is read at completion time.
        final GCMListener listener = this.listener;
        // The thread only starts getToken; the Task still completes asynchronously.
        Thread thread = new Thread(() -> {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // On failure the listener is told and nothing is stored.
                            if (!task.isSuccessful()) {
                                listener.onRegistrationFail(task.getException());
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                return;
                            }
                            // Get new FCM registration token
                            String token = task.getResult();
                            // The listener is notified before the token is saved. The save writes
                            // FarmWorkApplication.dsp, which also fires VersionUpdateHandler's
                            // change listener if it has been started.
                            listener.onRegistrationSuccess(token);
                            storeRegistrationId(context, token);
                        }
                    });
        });
        thread.start();
    }


    /**
     * Every callback defaults to a no-op, so a subclass overrides only the ones it needs.
     */
    public static abstract class GCMListener {
        public void onSent() {
        }

        public void onSendFailed(Exception e) {
        }

        public void onRegistrationSuccess(String regid) {
        }

        public void onRegistrationFail(Exception exception) {
        }
    }

    /**
     * Reads versionCode from the package manager and wraps a NameNotFoundException in a
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
