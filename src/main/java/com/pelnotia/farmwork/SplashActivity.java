package com.pelnotia.farmwork;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.pelnotia.farmwork.pickapp.ui.main.BaseActivity;
import com.pelnotia.utils.PermissionUtils;

/**
 * Entry screen: checks permissions, then opens MainActivity or DeviceActivity.
 */
public class SplashActivity extends BaseActivity {

    private static final int PERMISSIONS_REQUEST = 1;
    private static final int DRAW_OVERLAY_REQUEST = 2;
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on every resume, so closing the permission dialog triggers another check, unless a
     * permission was denied for good.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPermissions();
    }

    /**
     * Returns true only when permissions were already granted and the next screen has started.
     */
    private boolean checkPermissions() {
        if (PermissionUtils.isPermissionsGranted(this)) {
            startNextActivity();
            return true;
        }

        requestPermissions();
        return false;
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, PermissionUtils.NECESSARY_PERMISSIONS, PERMISSIONS_REQUEST);
    }

    /**
     * A permission denied for good comes back at once, with no dialog, so asking again on the next
     * resume would loop. The splash closes instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                finish();
                return;
            }
        }
    }

    /**
     * Starts sync-out first. A device without a logged-in farmer, or one that has never synced in,
     * goes to DeviceActivity.
     */
    private void startNextActivity() {
        FarmWorkSyncOutWorker.run();
        Class cls = MainActivity.class;
        if(!FarmWorkApplication.isLoggedInFarmer() || !FarmWorkSyncInService.hasEverSyncedIn()) {
            cls = DeviceActivity.class;
        }

        Intent intent = new Intent(this, cls);
            startActivity(intent);

        // Close splash ui (to prevent to back navigation)
        finish();
    }
}
