/*
 * Quality-check flow: once workers are selected, scanning a location or a box opens the QA screen
 * for that code, and QA records that arrive by broadcast are stored. It extends FlowService
 * directly, so unlike the pick services it has no series timer and writes no box scans. An
 * incoming record is stamped with the selected user and the current time and saved. The user is
 * then marked active and favourite, and outbound sync is started before the success indication. GO
 * applies whenever the workers-wait state does not.
 */
package com.pelnotia.farmwork.services;

import android.content.Intent;
import android.os.Bundle;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.FarmWorkSyncOutWorker;
import com.pelnotia.farmwork.QA.QAActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.BoxInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.InsertScanQABroadcast;
import com.pelnotia.farmwork.broadcasts.types.LocationInputBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.QCConfigurations;
import com.pelnotia.preferences.pickapp.Prefs;

public class QCService extends FlowService {

    @Override
    public void onCreate() {
        Bundle b = new Bundle();
        b.putString("service", "QCService");
        FarmWorkApplication.mFirebaseAnalytics.logEvent("service_onCreate", b);

        super.onCreate();

        PickAppBroadcastManager.getLiveEvent(InsertScanQABroadcast.class).observe(this, event -> {
            FarmWorkDatabase instance = FarmWorkDatabase.getInstance();
            // Author and timestamp are overwritten here, so the saved record carries the currently
            // selected user and the moment of insertion, whatever the sender set.
            event.scanQA.qa.authorId = UserSelectionManager.getSelectedUserID();
            event.scanQA.qa.ts = System.currentTimeMillis();
            instance.insert(event.scanQA.qa);
            FarmWorkApplication.getActiveWorkerDataSource().setWorkerActive(UserSelectionManager.getSelectedUserID());
            FarmWorkApplication.getFavouriteWorkerDataSource().setWorkerFavourite(UserSelectionManager.getSelectedUserID());

            // Outbound sync is requested only after the local insert, once for each recorded QA.
            FarmWorkSyncOutWorker.run();

            onSuccess(getString(R.string.insert_success));

        });
    }

    @Override
    protected ChangeUserFragmentConfigurations getWorkerUserConfig() {
        return new QCConfigurations();
    }

    @Override
    protected FlowState[] createStates() {

        FlowState waitForWorkersState = new WaitForWorkersState() {
            @Override
            protected LocationHandler createLocationHandler() {
                // Location scans are refused until workers are chosen, with a message asking for
                // that.
                return new NoLocationHandler() {
                    @Override
                    protected String nonSupportedString() {
                        return getString(R.string.select_workers_first);
                    }
                };
            }
        };

        FlowState goState = new FlowState("GO") {
            @Override
            protected LocationHandler createLocationHandler() {
                return new LocationHandler() {
                    @Override
                    public boolean supports() {
                        return true;
                    }

                    @Override
                    protected boolean handle(LocationInputBroadcast locationInputData) {

                        // Location and box scans lead to the same QA screen, which receives the
                        // scanned code in the extra keyed "QAActivity.KEY_EXTRA". NEW_TASK is
                        // needed because the activity is started from a service.
                        Indication.getInstance().showSuccess(locationInputData.data.code);

                        Intent intent = new Intent(QCService.this, QAActivity.class);
                        intent.putExtra("QAActivity.KEY_EXTRA", locationInputData.data.code);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    }
                };
            }

            @Override
            protected WorkersHandler createWorkersHandler() {
                return new WorkersHandler() {
                    @Override
                    public boolean supports() {
                        // Worker tags are accepted in GO only if the base handler allows them and
                        // strictness options 1 and 4 are both off.
                        return super.supports() && !Prefs.strictnessPolicy.isOn(1) &&
                                !Prefs.strictnessPolicy.isOn(4);
                    }
                };
            }

            @Override
            protected BoxHandler createBoxHandler() {
                return new BoxHandler() {
                    @Override
                    public boolean supports() {
                        return true;
                    }

                    @Override
                    protected boolean handle(BoxInputBroadcast eventData) {
                        // The box is not stored here; the QA screen gets the box code just as it
                        // would get a location code.
                        Indication.getInstance().showSuccess(eventData.data.code);

                        Intent intent = new Intent(QCService.this, QAActivity.class);
                        intent.putExtra("QAActivity.KEY_EXTRA", eventData.data.code);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    }
                };
            }

            @Override
            protected TimeHandler createTimeHandler() {
                return new TimeHandler();
            }

            @Override
            public boolean preconditions() {
                // GO is the fallback whenever the workers-wait state's preconditions fail.
                boolean b = !waitForWorkersState.preconditions();
                return b;
            }
        };


        return new FlowState[]{timeModeState, goState, waitForWorkersState};
    }

    @Override
    protected boolean isMultiUser() {
        return Prefs.isInTimingMode.get();
    }

    @Override
    protected String getName() {
        return "QA";
    }

    /**
     * QC mode does no work per scan, on app open or at the end of a series.
     */
    @Override
    protected void handleEveryScanEvent() {

    }

    @Override
    protected String getUserSelectionContext() {
        // Uses the same user selection context as QSService.
        return "QA_INSPECTOR";
    }

    @Override
    protected void onAppOpened() {

    }

    @Override
    protected void handleEverySeriesEvent() {

    }

}
