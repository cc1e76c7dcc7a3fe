/*
 * Checks through ContextCompat whether the app holds all four listed permissions: fine and coarse
 * location, external storage writing and camera.
 */
package com.pelnotia.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static String[] NECESSARY_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Returns false at the first permission not granted, and true only when every listed
     * permission is granted.
     */
    public static boolean isPermissionsGranted(Context context) {
        for (String permission : NECESSARY_PERMISSIONS) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
