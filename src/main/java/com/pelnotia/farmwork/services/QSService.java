/*
 * Quality-sampling variant of the pick flow: it keeps PickService's states and location rules, but
 * sends box codes to FarmWorkApplication.handleQS instead of storing pick scans. QA records that
 * arrive by broadcast are stored together with their scans. Only a handled QA broadcast calls
 * onSuccess, so only that restarts the series timer. When the timer fires, policy 5 clears the
 * location, and policy 3 clears it whenever the app is opened.
 */
package com.pelnotia.farmwork.services;

import android.os.Bundle;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.FarmWorkSyncOutWorker;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.BoxInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.InsertScanQABroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.QSConfigurations;
import com.pelnotia.farmwork.scan.ScanCounterViewWidget;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.Collection;
import java.util.Collections;

public class QSService extends PickService {

    /**
     * Replaces the pick insert: there is no worker-count or duplicate check, and success is shown
     * without calling onSuccess.
     */
    protected void insertBox(BoxInputBroadcast data) {

        FarmWorkApplication.handleQS(data.code.code, this, null);
        Indication.getInstance().showSuccess(data.data.code);
    }



    @Override
    public void onCreate() {
        Bundle b = new Bundle();
        b.putString("service", "QSService");
        FarmWorkApplication.mFirebaseAnalytics.logEvent("service_onCreate", b);

        super.onCreate();

        PickAppBroadcastManager.getLiveEvent(InsertScanQABroadcast.class).observe(this, event -> {
            FarmWorkDatabase instance = FarmWorkDatabase.getInstance();
            event.scanQA.qa.authorId = UserSelectionManager.getSelectedUserID();
            event.scanQA.qa.ts = System.currentTimeMillis();

            // A QA over a set of worker scans stores each new scan, incrementing the scan counter
            // widget, and inserts the QA once per scan with that scan's scanner id; for example,
            // three scans give three QA insert calls. A box QA, or one without scans, is inserted
            // once.
            if (event.scanQA.scans.size() > 0 && !event.scanQA.isQAForBox) {
                for (Scan scan : event.scanQA.scans) {
                    boolean inserted = instance.insertIfNotExists(scan);
                    if (inserted){
                        ScanCounterViewWidget.inc(FarmWorkApplication.dsp);
                    }
                    event.scanQA.qa.scannerId = scan.scannerId;
                    instance.insert(event.scanQA.qa);
                }
            } else {
                instance.insert(event.scanQA.qa);
            }


            FarmWorkApplication.getActiveWorkerDataSource().setWorkerActive(UserSelectionManager.getSelectedUserID());
            FarmWorkApplication.getFavouriteWorkerDataSource().setWorkerFavourite(UserSelectionManager.getSelectedUserID());

            FarmWorkSyncOutWorker.run();

            onSuccess(getString(R.string.insert_success));

        }, handler);
    }

    @Override
    protected void onAppOpened() {
        // Policy 3 forgets the location each time the app is opened.
        if (Prefs.forceLocationPolicy.get() == 3) {
            setLocation(null);
        }
    }

    @Override
    protected void handleEverySeriesEvent() {
        // Policy 5 forgets the location when a scan series ends, that is, when no success has
        // occurred for the maximum scan time.
        if (Prefs.forceLocationPolicy.get() == 5) {
            setLocation(null);
        }
    }

    @Override
    protected Collection<WorkerUser> getSelectedForTimeLocation() {
        // The timing screen opened by a location scan starts with no workers preselected.
        return Collections.emptyList();
    }

    @Override
    protected boolean isMultiUser() {
        return Prefs.isInTimingMode.get();
    }

    @Override
    protected ChangeUserFragmentConfigurations getWorkerUserConfig() {
        return new QSConfigurations();
    }

    @Override
    protected String getName() {
        return "QS";
    }

    @Override
    protected void handleEveryScanEvent() {
    }

    @Override
    protected String getUserSelectionContext() {
        return "QA_INSPECTOR";
    }


}
