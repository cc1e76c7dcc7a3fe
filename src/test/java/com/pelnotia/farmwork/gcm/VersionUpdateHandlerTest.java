/*
 * Checks that push messages with version fields make the main screen show the update dialogs even
 * when the server cannot be reached. The test logs in against the test server, then points the app
 * at a local port with nothing listening. shows looks through every dialog Robolectric has
 * recorded for a showing AlertDialog with exactly the given message.
 */
package com.pelnotia.farmwork.gcm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.pelnotia.farmwork.AppHost;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.LoginActivity;
import com.pelnotia.farmwork.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateHandlerTest {

    private static boolean shows(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) return true;
        }
        return false;
    }

    @Test
    public void pushedVersionsShowTheUpdateDialogsWhileTheServerIsOutOfReach() throws IOException {
        AppHost.startProcess();
        LoginActivity login = AppHost.logIn(AppHost.SERVER.address(), "12", "1234");
        // The login screen finishes once login succeeds.
        AppHost.runUntil(login::isFinishing);
        // The intent that login used to open the main screen is reused, so MainActivity starts
        // with the same extras.
        Intent openMain = shadowOf(login).getNextStartedActivity();
        // Binding port 0 takes a free local port, and closing the socket at the end of the block
        // leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            FarmWorkApplication.dsp.edit().putString("server_ip", "127.0.0.1:" + socket.getLocalPort()).commit();
        }
        // The main screen is built after the address change, so its requests go to the closed
        // port.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, openMain).setup().get();

        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("AppNewVer", "10.7.0");
        // A new version with no minimum should produce the optional-update dialog.
        new GcmBroadcastReceiver().onReceive(main, message);
        AppHost.runUntil(() -> shows("There is a new PickApp version with important updates, Please update."));

        // without a stored registration id, the removal and the message each register for a token
        FarmWorkApplication.dsp.edit().remove(GCMHandler.PROPERTY_REG_ID).commit();
        // Adding a minimum above the app's version to the same intent should turn the dialog into
        // the must-update one.
        new GcmBroadcastReceiver().onReceive(main, message.putExtra("AppMinVer", "11.0.0"));
        AppHost.runUntil(() -> shows("There is a new PickApp version with important updates, You must update to continue."));
    }
}
