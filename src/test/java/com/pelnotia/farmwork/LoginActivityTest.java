/*
 * Tests the login screen through AppHost against its test server. The cases are a good login, a
 * wrong password followed by a rotation, and a server port where nothing listens. Each test calls
 * AppHost.startProcess before any screen is built. shows() compares a TextView with a string
 * resource and returns false while the view is absent, so runUntil can poll it while the screen
 * changes layout.
 */
package com.pelnotia.farmwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Returns false rather than throwing when the view is not in the current layout; contentEquals
     * compares by characters, so styled text matches its resource string too.
     */
    private static boolean shows(LoginActivity login, int viewId, int stringId) {
        TextView view = login.findViewById(viewId);
        return view != null && login.getString(stringId).contentEquals(view.getText());
    }

    @Test
    public void loginRegistersSyncsInAndOpensMain() {
        AppHost.startProcess();
        LoginActivity login = AppHost.logIn(AppHost.SERVER.address(), "12", "1234");
        AppHost.runUntil(login::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Farmer 12 logs in as user 1201, and the login also stores the app version the server
        // reports in dsp under VersionUpdateHandler.AppNewVer.
        assertEquals(12, (int) Prefs.loggedFarmer.get());
        assertEquals(1201, (int) Prefs.loggedUser.get());
        assertTrue(FarmWorkApplication.SERVER_DEVICE_ID > 0);
        assertEquals("3.4.0", FarmWorkApplication.dsp.getString("VersionUpdateHandler.AppNewVer", null));
        // sync-in filled the tables from the farm's data
        FarmWorkDatabase db = FarmWorkDatabase.getInstance();
        // Sync-in is still filling the tables after the login screen finishes, so the container
        // count is awaited before the other tables are read.
        AppHost.runUntil(() -> db.getContainers().size() == 2);
        assertTrue(db.getWorkerUsers().contains(new WorkerUser(1203))); // an active worker
        assertNotNull(db.getWorkerUser(1204)); // a worker without a password
        assertEquals(2, db.getGroups().size());
        assertNotNull(db.getTreeForCode("10012000000501"));
        assertFalse(db.getQuantifiers().isEmpty());
        assertNotNull(db.getCodeOrNull("800120000901"));
        assertEquals(600, FarmerDefaults.get().secondsToClose);
        assertEquals("Asia/Jerusalem", FarmerDefaults.get().timeZone);
        assertTrue(FarmWorkSyncInService.hasEverSyncedIn());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String text = ((TextView) about.findViewById(R.id.about)).getText().toString();
        // The about text must contain the label followed by " 0,0" after this sync-in; passing
        // text as the message prints the whole text if the check fails.
        assertTrue(text, text.contains(about.getString(R.string.boxes_locations_left) + " 0,0"));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheFormOutlivesARotation() {
        AppHost.startProcess();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = AppHost.logIn(screen.get(), AppHost.SERVER.address(), "12", "9999");
        // A wrong password is reported in informationTV, while the server-down case below uses the
        // information view; both are polled because the answer arrives asynchronously.
        AppHost.runUntil(() -> shows(login, R.id.informationTV, R.string.login_failed_));
        assertFalse(login.isFinishing());
        assertFalse(FarmWorkApplication.isLoggedInFarmer());

        // recreate destroys and rebuilds the activity inside the same controller, so screen.get()
        // now returns the new instance, which must still accept a login.
        screen.recreate(); // the device turns
        LoginActivity turned = AppHost.logIn(screen.get(), AppHost.SERVER.address(), "12", "1234");
        AppHost.runUntil(turned::isFinishing);
        assertTrue(FarmWorkApplication.isLoggedInFarmer());
    }

    @Test
    public void serverDownRetriesThenReportsAnErrorAndBackCancels() throws IOException {
        AppHost.startProcess();
        int closedPort;
        // Port 0 makes the system choose a free loopback port; closing the socket at once leaves a
        // known port where connections are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        LoginActivity login = AppHost.logIn("127.0.0.1:" + closedPort, "12", "1234");
        AppHost.runUntil(() -> shows(login, R.id.information, R.string.couldnt_sync_with_server_retries_));
        // The retry message comes first and the unknown-error message only when the retries run
        // out, so the two waits must stay in this order.
        AppHost.runUntil(() -> shows(login, R.id.information, R.string.unknown_error_occured)); // retries ran out

        login.onBackPressed();
        // Back after the error returns to the form: the farmer field comes back, and the screen
        // stays open with no farmer logged in.
        AppHost.runUntil(() -> login.findViewById(R.id.farmerET) != null);
        assertFalse(login.isFinishing());
        assertFalse(FarmWorkApplication.isLoggedInFarmer());
    }
}
