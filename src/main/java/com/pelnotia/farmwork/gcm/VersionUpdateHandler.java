/*
 * Compares the installed version with the newest and minimum versions the server advertises, as
 * stored in shared preferences. When the device is behind and a farmer is logged in, it reports
 * the device to the web service using the FCM token, fetching a token first if none is stored. It
 * then saves the returned versions, group name and server device id. Afterwards, if the context is
 * a live MainActivity, it shows a must-update or need-update dialog. start subscribes to
 * preference changes so that every change re-runs update; the static updateDevice uses a lazily
 * created shared instance.
 */
package com.pelnotia.farmwork.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.fwms.webservice.FMWSBinding;
import com.pelnotia.fwms.webservice.UpdateDeviceDetails;
import com.pelnotia.utils.ErrorReportUtil;
import com.pelnotia.utils.Utils;

public class VersionUpdateHandler implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * These keys are package-private so GcmBroadcastReceiver writes to the same preferences.
     */
    static final String APP_NEW_VER_PROPERTY = "VersionUpdateHandler.AppNewVer";
    /**
     * Holds the version string sent with the last successful update; getKnownVersion reads it.
     */
    static final String APP_VERSION_PROPERTY = "VersionUpdateHandler.AppVersion";
    static final String APP_MIN_VER_PROPERTY = "VersionUpdateHandler.AppMinVer";
    private final GCMHandler gcmHandler;
    private final Context context;
    private boolean needUpdate;
    /**
     * Set to true only after UpdateDevice returns without an exception; nothing in this class sets
     * it back to false.
     */
    private boolean hasUpdatedLately;

    private static VersionUpdateHandler versionUpdateHandler;

    /**
     * Used by updateDevice and bound to FarmWorkApplication.context.
     */
    private VersionUpdateHandler() {
        this(FarmWorkApplication.context);
    }

    /**
     * GCMHandler.register also points the GCM singleton's context at this context.
     */
    public VersionUpdateHandler(Context context) {
        this.gcmHandler = GCMHandler.register(context);
        this.context = context;
    }

    /**
     * After subscribing it runs update once immediately, so already-stored versions are acted on.
     */
    public void start() {
        FarmWorkApplication.dsp.registerOnSharedPreferenceChangeListener(this);
        update();

    }

    /**
     * Any exception while unsubscribing is ignored.
     */
    public void stop() {
        try {
            FarmWorkApplication.dsp.unregisterOnSharedPreferenceChangeListener(this);
        } catch (Exception e) {
        }
    }

    public String getDeviceVersion() {
        return FarmWorkApplication.getVersion();
    }


    /**
     * Compares component by component. For example, device 1.4.9 against new 1.5.0 has equal
     * majors and minor 4 < 5, so the result is true. With the "0.0.0" default it is false for any
     * non-negative device version. Both strings need at least three dot-separated integers: fewer
     * parts throw ArrayIndexOutOfBoundsException, non-numeric parts throw NumberFormatException,
     * and extra parts are ignored.
     */
    public boolean needUpdate() {
        String[] newAppVer = getAppNewVersionVal().split("\\.");
        String[] deviceVer = getDeviceVersion().split("\\.");
        int deviceMajor = Integer.parseInt(deviceVer[0]);
        int deviceMinor = Integer.parseInt(deviceVer[1]);
        int deviceRev = Integer.parseInt(deviceVer[2]);
        int newAppMajor = Integer.parseInt(newAppVer[0]);
        int newAppMinor = Integer.parseInt(newAppVer[1]);
        int newAppRev = Integer.parseInt(newAppVer[2]);
        return (deviceMajor < newAppMajor ||
                (deviceMajor == newAppMajor) &&
                        (deviceMinor < newAppMinor ||
                                (deviceMinor == newAppMinor &&
                                        deviceRev < newAppRev)));
    }

    /**
     * Same rule as needUpdate, but against the minimum version; device 1.9.9 with minimum 2.0.0
     * gives true.
     */
    public boolean mustUpdate() {
        String[] newAppVer = getAppMinVersionVal().split("\\.");
        String[] deviceVer = getDeviceVersion().split("\\.");
        int deviceMajor = Integer.parseInt(deviceVer[0]);
        int deviceMinor = Integer.parseInt(deviceVer[1]);
        int deviceRev = Integer.parseInt(deviceVer[2]);
        int newAppMajor = Integer.parseInt(newAppVer[0]);
        int newAppMinor = Integer.parseInt(newAppVer[1]);
        int newAppRev = Integer.parseInt(newAppVer[2]);
        return (deviceMajor < newAppMajor ||
                (deviceMajor == newAppMajor) &&
                        (deviceMinor < newAppMinor ||
                                (deviceMinor == newAppMinor &&
                                        deviceRev < newAppRev)));
    }

    /**
     * Returns 1, -1 or 0 by numeric parts, so "1.10.0" against "1.9.3" gives 1 (minor 10 > 9),
     * unlike plain string comparison.
     */
    public int compare(String o1, String o2) {
        String[] ver1 = o1.split("\\.");
        String[] ver2 = o2.split("\\.");
        int major1 = Integer.parseInt(ver1[0]);
        int minor1 = Integer.parseInt(ver1[1]);
        int rev1 = Integer.parseInt(ver1[2]);
        int major2 = Integer.parseInt(ver2[0]);
        int minor2 = Integer.parseInt(ver2[1]);
        int rev2 = Integer.parseInt(ver2[2]);
        if (major1 > major2)
            return 1;
        if (major1 < major2)
            return -1;
        if (minor1 > minor2)
            return 1;
        if (minor1 < minor2)
            return -1;
        if (rev1 > rev2)
            return 1;
        if (rev1 < rev2)
            return -1;
        return 0;
    }

    private String getAppNewVersionVal() {
        return FarmWorkApplication.dsp.getString(APP_NEW_VER_PROPERTY, "0.0.0");
    }

    private String getAppMinVersionVal() {
        return FarmWorkApplication.dsp.getString(APP_MIN_VER_PROPERTY, "0.0.0");
    }

    /**
     * A change to any key re-runs update, including the keys that update writes itself.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        update();
    }

    /**
     * The shared instance is not subscribed to preference changes; each call checks the versions
     * once.
     */
    public static void updateDevice() {
        if (versionUpdateHandler == null)
            versionUpdateHandler = new VersionUpdateHandler();
        versionUpdateHandler.update();
    }

    private void update() {
        // Returns early when the device is at or above both the minimum and the newest version.
        if (!mustUpdate() && !needUpdate())
            return;
        // The default of -1 means no farmer is logged in, so there is no account to report the
        // device under.
        final int farmerId = FarmWorkApplication.dsp.getInt("KEY_LOGGED_FARMER_USER", -1);
        if (farmerId == -1) {
            return;
        }
        // These values are read on the calling thread before the task runs.
        final String deviceId = Utils.getDeviceId();
        final String deviceName = Utils.getDeviceName();
        final String version = FarmWorkApplication.getVersion();
        // An AsyncTask can execute only once, so each update call builds its own task.
        final AsyncTask<String, Void, Void> asyncTask = new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... gcmRegId) {
                try {
                    FMWSBinding binding = new FMWSBinding();
                    final UpdateDeviceDetails updateDeviceDetails
                            = binding.UpdateDevice(deviceId, farmerId, gcmRegId[0], deviceName, version);
                    hasUpdatedLately = true;
                    // SERVER_DEVICE_ID is assigned inside the put call, so the static field and
                    // the stored preference get the same value.
                    FarmWorkApplication.dsp.edit()
                            .putString("GroupName", updateDeviceDetails.Name)
                            .putString(APP_NEW_VER_PROPERTY, updateDeviceDetails.CurrentVersion)
                            .putString(APP_VERSION_PROPERTY, version)
                            .putString(APP_MIN_VER_PROPERTY, updateDeviceDetails.MinVersion)
                            .putInt("SERVER_DEVICE_ID", FarmWorkApplication.SERVER_DEVICE_ID = updateDeviceDetails.DeviceId)
                            .commit();

                } catch (Exception e) {
                    // Any failure is only printed; the preferences and hasUpdatedLately are left
                    // unchanged.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Re-reads the preferences, so versions saved by doInBackground decide the
                // outcome; mustUpdate is checked first, so its dialog takes precedence.
                if (context instanceof MainActivity && !((MainActivity) context).isFinishing()) {
                    if (VersionUpdateHandler.this.mustUpdate())
                        ((MainActivity) context).showMustUpdateDialog();
                    else if (VersionUpdateHandler.this.needUpdate())
                        ((MainActivity) context).showNeedUpdateDialog();
                }
            }
        };

        // Reads the token directly, without the app-version check that getRegistrationId makes.
        final String googleId = FarmWorkApplication.dsp.getString(GCMHandler.PROPERTY_REG_ID, null);
        if (googleId == null) {
            // A failed token fetch is reported and the web call is skipped; on success the new
            // token is passed to the task.
            GCMHandler.register(context).register(new GCMHandler.GCMListener() {

                @Override
                public void onRegistrationFail(Exception exception) {
                    ErrorReportUtil.report(exception);
                }

                @Override
                public void onRegistrationSuccess(String regid) {
                    asyncTask.execute(regid);
                }

            });
        } else {
            asyncTask.execute(googleId);
        }


    }

    /**
     * Returns "0.0.0" until an update has succeeded.
     */
    public static String getKnownVersion() {
        return FarmWorkApplication.dsp.getString(APP_VERSION_PROPERTY, "0.0.0");
    }

    /**
     * @return Whether a request to 'updateDevice' from the webservice has completed without exception,
     * or true if no handler has been created yet.
     */
    public static boolean isHasUpdatedLately() {
        if (versionUpdateHandler == null)
            return true;
        return versionUpdateHandler.hasUpdatedLately;
    }
}
