/*
 * Drives SplashActivity through its start-up branches: missing permissions, a refusal, and a
 * logged-in farmer with and without a recorded sync-in. Each test builds the activity with a
 * Robolectric controller and reads what it requested or started from the shadow activity and
 * shadow application.
 */
package com.pelnotia.farmwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.pelnotia.farmwork.gps.LocationService;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallAsksPermissionsThenStartsSyncOutAndOpensDeviceName() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity shadow = shadowOf(splash.get());
        // With nothing granted, setup alone must request exactly the necessary permissions, in the
        // array's order.
        assertArrayEquals(PermissionUtils.NECESSARY_PERMISSIONS, shadow.getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity with this action, which
        // is taken off the queue here.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        // No other activity may start while the permissions are still missing.
        assertNull(shadow.getNextStartedActivity());

        // Granting on the shadow application changes later permission checks, and the pause and
        // resume that follow make the splash check again.
        shadowOf(app).grantPermissions(PermissionUtils.NECESSARY_PERMISSIONS);
        splash.pause().resume(); // the permission dialog closes

        // Once permitted, the splash starts LocationService, opens DeviceActivity and finishes
        // itself.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(DeviceActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void permissionDeniedForGoodClosesTheSplashInsteadOfAskingAgain() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        int[] denied = new int[PermissionUtils.NECESSARY_PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Calling the callback directly skips the dialog; with every entry denied, the splash
        // finishes instead of asking again.
        splash.get().onRequestPermissionsResult(1, PermissionUtils.NECESSARY_PERMISSIONS, denied);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void loggedInFarmerGoesToMainOnlyOnceSyncedIn() {
        shadowOf(app).grantPermissions(PermissionUtils.NECESSARY_PERMISSIONS);
        // With a stored farmer but no sync-in time yet, the splash still sends the user to
        // DeviceActivity.
        Prefs.loggedFarmer.set(12);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(DeviceActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Recording a sync-in time of now is what lets the second splash go straight to
        // MainActivity.
        FarmWorkApplication.dsp.edit().putLong(FarmWorkSyncInService.LAST_SYNC_IN_TIME, System.currentTimeMillis()).commit();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
