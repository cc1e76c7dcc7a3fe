package com.pelnotia.farmwork.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.pelnotia.farmwork.AppHost;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.LoginActivity;
import com.pelnotia.farmwork.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
public class VersionUpdateHandlerTest {

    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void pushedVersionsShowTheUpdateDialogsWhileTheServerIsOutOfReach() throws IOException {
        AppHost.startProcess();
        LoginActivity login = AppHost.logIn(AppHost.SERVER.address(), "12", "1234");
        AppHost.runUntil(login::isFinishing);
        Intent openMain = shadowOf(login).getNextStartedActivity();
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            FarmWorkApplication.dsp.edit().putString("server_ip", "127.0.0.1:" + socket.getLocalPort()).commit();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, openMain).setup().get();

        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("AppNewVer", "10.7.0");
        new GcmBroadcastReceiver().onReceive(main, message);
        AppHost.runUntil(() -> shownMessage() != null);
        assertEquals("There is a new PickApp version with important updates, Please update.", shownMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        new GcmBroadcastReceiver().onReceive(main, message.putExtra("AppMinVer", "11.0.0"));
        AppHost.runUntil(() -> shownMessage() != null);
        assertEquals("There is a new PickApp version with important updates, You must update to continue.", shownMessage());
    }
}
