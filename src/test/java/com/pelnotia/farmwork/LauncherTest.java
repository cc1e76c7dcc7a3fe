/*
 * Finds the launcher activity through the package manager's launch intent instead of naming a
 * class. The test grants the necessary permissions first, then follows the first intent the
 * launcher starts into DeviceActivity and checks that its name field is shown.
 */
package com.pelnotia.farmwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pelnotia.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's launcher activity starts and, on a fresh install, opens the first screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherFromTheManifestOpensTheDeviceNameScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All permissions in PermissionUtils.NECESSARY_PERMISSIONS are granted before launch, so
        // the path under test is the one where the app already holds them.
        shadowOf(app).grantPermissions(PermissionUtils.NECESSARY_PERMISSIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName on the component name makes the test follow whatever activity the manifest
        // declares; asSubclass throws at once if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), first.getComponent().getClassName());
        // The started intent itself is passed on, so DeviceActivity is built with the same extras
        // the launcher gave it.
        Activity device = Robolectric.buildActivity(DeviceActivity.class, first).setup().get();
        assertTrue(device.findViewById(R.id.deviceIdField).isShown());
    }
}
