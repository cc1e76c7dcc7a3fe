/*
 * Runs the delivery-note flow: after timing mode and worker selection, each scanned box code is
 * checked against the current delivery note held by DeliveryNoteManager and then added to it. In
 * the scan state only box input is accepted; location and time input are refused. Scan and QA
 * records that arrive by broadcast are stored and then pushed out through the sync worker. Several
 * workers are allowed only in timing mode.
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
import com.pelnotia.farmwork.db.datatypes.ScanQA;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.DeliveryNoteConfigurations;
import com.pelnotia.pickapp.delivery_note.model.DeliveryNoteManager;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.Collection;

public class DeliveryNoteService extends FlowService {
    @Override
    public void onCreate() {
        // Logs a service_onCreate analytics event that names this service.
        Bundle safeguard = new Bundle();
        safeguard.putString("service", "DeliveryNoteService");
        FarmWorkApplication.mFirebaseAnalytics.logEvent("service_onCreate", safeguard);

        super.onCreate();
        // Scans are stored only if absent, the optional QA is inserted, and the sync-out run
        // starts after both.
        PickAppBroadcastManager.getLiveEvent(InsertScanQABroadcast.class).observe(this, event -> {
            ScanQA scanQA = event.scanQA;
            FarmWorkDatabase farmWorkDatabase = FarmWorkDatabase.getInstance();
            for (Scan scan : scanQA.scans) {
                farmWorkDatabase.insertIfNotExists(scan);
            }
            if (scanQA.qa != null) {
                farmWorkDatabase.insert(scanQA.qa);
            }
            FarmWorkSyncOutWorker.run();
        });
    }

    @Override
    protected ChangeUserFragmentConfigurations getWorkerUserConfig() {
        return new DeliveryNoteConfigurations(false);
    }

    @Override
    protected FlowState[] createStates() {
        // Worker-wait state with time input refused.
        final FlowState showWaitForWorkerSelection = new WaitForWorkersState() {
            @Override
            protected TimeHandler createTimeHandler() {
                return new NoTimeHandler();
            }
        };
        FlowState scanState = new FlowState("scan") {

            @Override
            protected LocationHandler createLocationHandler() {
                return new NoLocationHandler();
            }

            @Override
            protected WorkersHandler createWorkersHandler() {
                return new WorkersHandler();
            }

            @Override
            protected BoxHandler createBoxHandler() {
                return new BoxHandler() {
                    @Override
                    protected boolean handle(BoxInputBroadcast broadcast) {
                        String code = broadcast.code.code;
                        DeliveryNoteManager deliveryNoteManager = FarmWorkApplication.getDeliveryNoteManager();
                        // A code already in the note only gets the already-exists indication and
                        // is not added a second time.
                        if (deliveryNoteManager.contains(code)) {
                            Indication.getInstance().showAlreadyExists(code);
                            return true;
                        }
                        // Refreshes the not-yet-added list before the lookup below.
                        deliveryNoteManager.updateCodesAfterDate();

                        // A code the manager expected is added with a plain success; any other
                        // code is still added but flagged with the missing alert, so no box is
                        // rejected here and every path returns true.
                        Collection<String> currentList = deliveryNoteManager.getNotAddedCodes().getValue();
                        if (currentList != null && currentList.contains(code)) {
                            deliveryNoteManager.addCode(code);
                            Indication.getInstance().showSuccess(code);
                            return true;
                        } else {
                            deliveryNoteManager.addCode(code);
                            String stringToShow = code + "\n" + getString(R.string.missing_alert_text);
                            Indication.getInstance().showAttention(stringToShow, false);
                            return true;
                        }
                    }

                    @Override
                    public boolean supports() {
                        return true;
                    }
                };
            }

            @Override
            protected TimeHandler createTimeHandler() {
                return new NoTimeHandler();
            }

            @Override
            public boolean preconditions() {
                // Defined as the negation of the worker wait, so exactly one of these two states
                // holds at a time.
                return !showWaitForWorkerSelection.preconditions();
            }
        };
        return new FlowState[]{timeModeState, showWaitForWorkerSelection, scanState};
    }

    @Override
    protected boolean isMultiUser() {
        return Prefs.isInTimingMode.get();
    }

    @Override
    protected String getName() {
        return "MODE.delivery mode";
    }

    @Override
    protected String getUserSelectionContext() {
        return "DELIVERY_NOTE_AUTHOR";
    }
}
