/*
 * Sends push messages to GcmBroadcastReceiver and checks that their version and group fields reach
 * the shared preferences that VersionUpdateHandler reads. push builds the intent, asserts that the
 * manifest routes it to this receiver, and then calls onReceive directly. The one handler made at
 * the start gives different answers after each message, so it does not fix them at construction.
 */
package com.pelnotia.farmwork.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.pelnotia.farmwork.FarmWorkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A push message as the system hands it to the receiver the manifest declares for it. */
    private void push(String... keysAndValues) {
        // The receiver query below matches against this action and the package category.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        // Arguments come as key, value pairs, so an even count is expected.
        for (int i = 0; i < keysAndValues.length; i += 2) message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(message, 0);
        // This fails if the manifest no longer routes this action to GcmBroadcastReceiver first.
        assertEquals(GcmBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Delivery happens on the test thread, through a new receiver each time.
        new GcmBroadcastReceiver().onReceive(app, message);
    }

    @Test
    public void pushedVersionsDriveTheVersionCheck() {
        VersionUpdateHandler check = new VersionUpdateHandler(app); // the app is 10.6.2
        assertFalse(check.needUpdate());

        // A new version above the app's asks for an update, while a minimum equal to the app's
        // does not force one.
        push("AppNewVer", "10.7.0", "AppMinVer", "10.6.2", "GroupName", "Team North");
        assertEquals("Team North", FarmWorkApplication.dsp.getString("GroupName", null));
        assertTrue(check.needUpdate());
        assertFalse(check.mustUpdate());

        // only the keys a message carries change; parts compare as numbers (10 > 6)
        push("AppMinVer", "10.10.0");
        assertTrue(check.mustUpdate());
        // The earlier new version and group survive a message that lacks those keys.
        assertEquals("10.7.0", FarmWorkApplication.dsp.getString(VersionUpdateHandler.APP_NEW_VER_PROPERTY, null));
        assertEquals("Team North", FarmWorkApplication.dsp.getString("GroupName", null));

        // deleted-messages notices carry no versions to follow
        push("message_type", "deleted_messages", "AppMinVer", "99.0.0");
        // The minimum stays at 10.10.0, because the deleted-messages notice is ignored even though
        // it carries AppMinVer.
        assertEquals("10.10.0", FarmWorkApplication.dsp.getString(VersionUpdateHandler.APP_MIN_VER_PROPERTY, null));
    }
}
