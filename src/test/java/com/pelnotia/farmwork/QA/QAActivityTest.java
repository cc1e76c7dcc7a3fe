package com.pelnotia.farmwork.QA;

import static com.pelnotia.farmwork.ScanTestFarm.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.AppHost;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.QA;
import com.pelnotia.farmwork.db.datatypes.QAQuantifier;
import com.pelnotia.farmwork.services.QCService;
import com.pelnotia.fwms.webservice.FarmWorkWebService;
import com.pelnotia.utils.collection_utils.CollectionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;

/** Quality checks as QC, QS and Action mode open them: QAActivity with the code in its intent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
public class QAActivityTest {

    /** Size and Rotting (percentages, Size mandatory) and Weight, ids the farm server knows. */
    static void farmQuantifiers() {
        FarmWorkDatabase.getInstance().updateQuantifiers(new ArrayList<>(Arrays.asList(
                new QAQuantifier(1, 0, "Size", "PERCENTAGE", true, false, null, 0f, 100f, 1),
                new QAQuantifier(2, 0, "Rotting", "PERCENTAGE", false, false, null, 0f, 100f, 2),
                new QAQuantifier(3, 0, "Weight", "WEIGHT", false, false, null, 0f, 40f, 3))));
    }

    /** The device's network is validated (WorkManager's CONNECTED constraint asks for that). */
    static void networkUp() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    static QAActivity open(String code) {
        Intent intent = new Intent().putExtra(QAActivity.KEY_EXTRA_SCAN_CODE, code);
        QAActivity activity = Robolectric.buildActivity(QAActivity.class, intent).setup().get();
        waitFor(() -> shown(activity) != null);
        return activity;
    }

    static Fragment shown(QAActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(QAActivity.QA_FRAGMENT);
        return f != null && f.getView() != null ? f : null;
    }

    /** The value field of the i-th row of the percentage section (0 is Size). */
    static EditText percentage(QAActivity activity, int i) {
        ViewGroup section = shown(activity).getView().findViewById(R.id.percentage_layout);
        return section.getChildAt(i + 1).findViewById(R.id.etValuePropRow);
    }

    @Test
    public void qcOfABoxIsStoredAndSentToTheServer() {
        login("QA");
        networkUp();
        farmQuantifiers();
        Robolectric.buildService(QCService.class).create().startCommand(0, 1);
        select("QA_INSPECTOR", ANNA);
        String code = box(501);
        QAActivity activity = open(code);

        percentage(activity, 0).setText("30");
        percentage(activity, 1).setText("5");
        shown(activity).getView().findViewById(R.id.ok_button).performClick();
        settle();

        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), activity.isFinishing());
        assertEquals(1, FarmWorkDatabase.getInstance().getLocalQaCount(code));
        System.out.println("DEBUG insert " + FarmWorkWebService.insertQAs(FarmWorkDatabase.getInstance().getPendingQAs()));
        AppHost.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return FarmWorkDatabase.getInstance().getPendingQAs().isEmpty();
        });
        QA sent = FarmWorkWebService.qaQuery(code).get(1).qa; // 0 is the new QA the server's answer starts
        assertEquals(30f, CollectionUtils.findFirst(sent.quantifiers, q -> q.id == 1).value, 0);
    }
}
