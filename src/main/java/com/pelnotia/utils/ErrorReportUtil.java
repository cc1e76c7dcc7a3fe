/*
 * Forwards throwables to Firebase Crashlytics and prints their stack trace, and can assemble a
 * text block of user, version, device and time details.
 */
package com.pelnotia.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;

import java.util.Date;

public class ErrorReportUtil {

    /**
     * printStackTrace runs only for a non-null throwable.
     */
    public static void report(final Throwable t) {
        FirebaseCrashlytics.getInstance().recordException(t);

        if (t != null) {
            t.printStackTrace();
        }
    }

    /**
     * Any exception while collecting details becomes the returned message instead of being thrown.
     * The device id is appended straight after the version, with no separator.
     */
    private static String getMetadata() {

        try {
            StringBuilder metadata = new StringBuilder();

            WorkerUser selectedUser = getSelectedUser();
            if (selectedUser != null) {
                metadata.append("FarmerID=" + selectedUser.farmerId + ", User=" + selectedUser + "\n");
            }

            metadata.append("Version=" + FarmWorkApplication.getVersion() + Utils.getDeviceId() + "\n");

            metadata.append("Device Name=" + Utils.getDeviceName() + "\n");

            metadata.append("GoogleId : " + Utils.getGoogleID() + "\n");

            metadata.append("Time : " + new Date().toString() +"\n\n\n\n");

            return metadata.toString();
        } catch (Exception e) {
            return "Exception while retrieving metadata: " + e.toString();
        }
    }

    /**
     * A failing lookup becomes null, so getMetadata just leaves out the user line.
     */
    private static WorkerUser getSelectedUser() {

        try {
            return UserSelectionManager.getSelectedUser();
        } catch (Exception ignored) {
            return null;
        }
    }


}
