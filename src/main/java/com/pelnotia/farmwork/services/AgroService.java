/*
 * Runs the agrotechnical-operation flow on FlowService: an operation is chosen, then workers, then
 * scanned locations are recorded against that operation. The chosen operation is kept in action
 * and mirrored by id in the currentAgrotechnicalOperationId preference, whose listener reloads it
 * from the database, treats TIME_MODE as timing mode and resets the states. One handler carries
 * all delayed work, and onDestroy clears it. Bit pairs in changeAgrotechnicalOperationPolicy
 * decide, on app open, on the first open of the day, after each scan and after each finished
 * series, whether to offer the operation list or drop the operation.
 */
package com.pelnotia.farmwork.services;

import android.os.Bundle;

import com.google.gson.Gson;
import com.pelnotia.farmwork.ActionMode;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.broadcasts.BroadcastMonitor;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.SetLocationInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.AgroOpSelectedBroadcast;
import com.pelnotia.farmwork.broadcasts.types.InsertScanQABroadcast;
import com.pelnotia.farmwork.broadcasts.types.LocationInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.OpenAgroOpListBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.ScanQA;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.db.datatypes.time.TimeDataSource;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ActionConfigurations;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;
import com.pelnotia.preferences.Preference;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.Date;

public class AgroService extends FlowService {
    /**
     * Sentinel operation id that the preference listener reads as timing mode instead of an
     * operation to load from the database.
     */
    private static final int TIME_MODE = -2;
    /**
     * Default read from the preference when no operation id is stored.
     */
    public static final int ILLEGAL_OPERATION_ID = -1;
    /**
     * 60 s in milliseconds; a scan series counts as finished this long after the last success,
     * e.g. successes at 0 s and 40 s fire the series event at 100 s.
     */
    public static final long EXPIRATION_TIME = 60 * 1000;

    /**
     * Current operation, null while none is chosen or in timing mode; the state preconditions,
     * isMultiUser and the GO location handler all read it.
     */
    private Action action;

    private Preference.PreferenceListener<Integer> agroActionListener;
    private BroadcastMonitor<AgroOpSelectedBroadcast> agroMonitor;
    private final android.os.Handler handler = new android.os.Handler();
    /**
     * Kept as one instance so that removeCallbacks in onSuccess can cancel the earlier pending
     * series event.
     */
    private final Runnable scanSeriesFinishedCallback = () -> handleEverySeriesEvent();
    private final TimeDataSource timeDataSource = new TimeDataSource();

    @Override
    public void onCreate() {
        // Logs a service_onCreate analytics event that names this service.
        Bundle safeguard = new Bundle();
        safeguard.putString("service", "AgroService");
        FarmWorkApplication.mFirebaseAnalytics.logEvent("service_onCreate", safeguard);

        agroActionListener = new Preference.PreferenceListener<Integer>() {
            @Override
            public void onValueChanged(boolean isLocalChange, Preference<Integer> preference) {
                // An id of -2 switches on timing mode and clears action; any other stored id is
                // looked up in the database.
                int currentAgrotechnicalOperationId = Prefs.currentAgrotechnicalOperationId.get(ILLEGAL_OPERATION_ID);
                Prefs.isInTimingMode.set(currentAgrotechnicalOperationId == TIME_MODE);
                if (Prefs.isInTimingMode.get())
                    action = null;
                else
                    action = FarmWorkDatabase.getInstance().getAction(currentAgrotechnicalOperationId);
                // Runs after action is updated, so the reset sees the new operation.
                resetStates();
            }
        };
        Prefs.currentAgrotechnicalOperationId.addPreferenceListener(agroActionListener, true);
        super.onCreate();

        // A scan with its QA record arrives ready-made: scans are stored only if not already
        // present, the QA is optional, and the code becomes the current location before success is
        // reported, which also restarts the series timer.
        PickAppBroadcastManager.getLiveEvent(InsertScanQABroadcast.class).observe(this, event -> {
            ScanQA scanQA = event.scanQA;
            FarmWorkDatabase farmWorkDatabase = FarmWorkDatabase.getInstance();
            for (Scan scan : scanQA.scans) {
                farmWorkDatabase.insertIfNotExists(scan);
            }
            if (scanQA.qa != null) {
                farmWorkDatabase.insert(scanQA.qa);
            }
            setLocation(scanQA.code);
            onSuccess(getString(R.string.insert_success));
        });

        // Location input sent this way is always rejected in this service, with the
        // location_timing_disabled message.
        PickAppBroadcastManager.getLiveEvent(SetLocationInputBroadcast.class).observe(this,
                event -> Indication.getInstance().showInvalid(getString(R.string.location_timing_disabled)));

        // Reacts to an operation picked from the list: consumes the broadcast, stores the id,
        // keeps the operation's text and its quantifier ids as JSON in the default shared
        // preferences, then trims the worker selection and asks for workers if needed.
        agroMonitor = new BroadcastMonitor<AgroOpSelectedBroadcast>(AgroOpSelectedBroadcast.class) {
            @Override
            public boolean onReceive(AgroOpSelectedBroadcast broadcast) {
                broadcast.consume();
                action = broadcast.action;
                Prefs.currentAgrotechnicalOperationId.set(action.actionId);
                FarmWorkApplication.dsp.edit()
                        .putString("KEY_CHOOSEN_ACTION_NAME", action.toString())
                        .putString("KEY_CHOOSEN_ACTION_QUANTIFIERS", new Gson().toJson(action.quantifiersIds))
                        .apply();
                // A single-worker operation cannot keep several selected workers, so the whole
                // selection is cleared, e.g. switching to such an operation with three workers
                // selected leaves none.
                if (action != null && action.isSingleWorker() && workers.getSelected().size() > 1) {
                    workers.clear();
                }
                // Opens the worker picker right away when the worker-selection state's
                // preconditions hold for the new operation.
                if (waitingForWorkerSelection.preconditions())
                    PickAppBroadcastManager.send(getChangeUserBroadcast());
                return true;
            }
        };
        agroMonitor.start();

        // Same trim at start-up, for an operation restored from the preference.
        if (action != null && action.isSingleWorker() && workers.getSelected().size() > 1) {
            workers.clear();
        }
    }

    @Override
    protected void goToTimingMode() {
        // Stores the sentinel id, which the listener reads as timing mode.
        Prefs.currentAgrotechnicalOperationId.set(TIME_MODE);
        super.goToTimingMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending series event, any deferred scan-event work and any worker-picker
        // retry, so none of them runs after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        agroMonitor.stop();
        Prefs.currentAgrotechnicalOperationId.removePreferenceListener(agroActionListener);
    }

    @Override
    protected ChangeUserFragmentConfigurations getWorkerUserConfig() {
        return new ActionConfigurations(isMultiUser());
    }

    @Override
    protected void onAppOpened() {
        super.onAppOpened();
        // The first-open-of-day check (bits 1 and 2) runs before the every-open check (bits 64 and
        // 128).
        handleFirstOpenThisDay();
        handlePotentialChangeOperationEvent(64, 128);
    }

    private void handleFirstOpenThisDay() {
        Date now = new Date();
        // The date is stored on every call, so this compares with the last app open.
        if (Prefs.dayForChangeAgrotechnicalOperation.isAnotherDay(now)) {
            handlePotentialChangeOperationEvent(1, 2);
        }
        Prefs.dayForChangeAgrotechnicalOperation.set(now);
    }

    @Override
    protected void handleEverySeriesEvent() {
        super.handleEverySeriesEvent();
        handlePotentialChangeOperationEvent(16, 32);
    }

    @Override
    protected void handleEveryScanEvent() {
        sendBroadcastOnScreenChange(() -> {
            // The parent's scan handling is deferred too, not only the policy check.
            super.handleEveryScanEvent();
            handlePotentialChangeOperationEvent(4, 8);
        });
    }


    /**
     * policy and force are bits of changeAgrotechnicalOperationPolicy. With the policy bit alone
     * the operation list is offered through a broadcast that sticks until consumed; with both bits
     * the operation is dropped and the states are updated, so the state waiting for an operation
     * can apply. Example: a value of 4 offers the list after each scan, while 12 clears the
     * operation after each scan.
     */
    private void handlePotentialChangeOperationEvent(int policy, int force) {
        if (Prefs.changeAgrotechnicalOperationPolicy.isOn(policy)) {
            if (Prefs.changeAgrotechnicalOperationPolicy.isOn(force)) {
                action = null;
                Prefs.currentAgrotechnicalOperationId.clear();
                updateStates();
            } else {
                OpenAgroOpListBroadcast broadcast = new OpenAgroOpListBroadcast();
                broadcast.setStickiness(Broadcast.Stickiness.STICK_UNTILL_CONSUMED);
                PickAppBroadcastManager.send(broadcast);
            }
        }
    }

    /**
     * Kept as a field because the operation-selected monitor checks its preconditions and sends
     * its broadcast.
     */
    private FlowState waitingForWorkerSelection;

    @Override
    protected FlowState[] createStates() {
        // Holds while no operation is chosen outside timing mode; it shows the operation list,
        // rejects locations and workers with invalid_action and refuses boxes, but still takes
        // time input.
        FlowState waitingForAgrotechnicalOperation = new FlowState("Waiting for action selection") {
            @Override
            protected Broadcast createStickyBroadcast() {
                return new OpenAgroOpListBroadcast();
            }

            @Override
            protected LocationHandler createLocationHandler() {
                return new NoLocationHandler() {
                    @Override
                    protected String nonSupportedString() {
                        return getString(R.string.invalid_action);
                    }
                };
            }

            @Override
            protected WorkersHandler createWorkersHandler() {
                return new WorkersHandler() {
                    @Override
                    protected String nonSupportedString() {
                        return getString(R.string.invalid_action);
                    }

                    @Override
                    public boolean supports() {
                        return false;
                    }
                };
            }

            @Override
            protected BoxHandler createBoxHandler() {
                return new BoxHandler() {
                    @Override
                    public boolean supports() {
                        return false;
                    }
                };
            }

            @Override
            protected TimeHandler createTimeHandler() {
                return new TimeHandler();
            }

            @Override
            public boolean preconditions() {
                return action == null && !Prefs.isInTimingMode.get();
            }
        };
        // Holds when an operation or timing mode is active but nobody is selected, or when a
        // single-user flow has other than exactly one worker; e.g. a non-shared operation with two
        // workers selected stays here.
        waitingForWorkerSelection = new FlowState("WAIT_FOR_WORKERS") {

            @Override
            protected Broadcast createStickyBroadcast() {
                return getChangeUserBroadcast();
            }

            @Override
            protected LocationHandler createLocationHandler() {
                return new LocationHandler() {
                    @Override
                    protected String nonSupportedString() {
                        return getString(R.string.workers_first);
                    }

                    @Override
                    public boolean supports() {
                        return false;
                    }

                    @Override
                    protected void onUnsupported() {
                        // A rejected location reopens the worker picker after 1 second, through
                        // the shared handler that onDestroy clears.
                        handler.postDelayed(() -> sendChangeUserBroadcast(), 1000);
                    }
                };
            }

            @Override
            protected WorkersHandler createWorkersHandler() {
                return new WorkersHandler();
            }

            @Override
            protected BoxHandler createBoxHandler() {
                return new BoxHandler() {
                    @Override
                    public boolean supports() {
                        return false;
                    }
                };
            }

            @Override
            protected TimeHandler createTimeHandler() {
                return new TimeHandler();
            }

            @Override
            public void start() {
                super.start();
            }

            @Override
            public boolean preconditions() {
                return (!waitingForAgrotechnicalOperation.preconditions() && workers.getSelected().isEmpty()) || (!isMultiUser() && workers.getSelected().size() != 1);
            }
        };
        // Listed last and its preconditions always hold; scanned locations are recorded against
        // the current operation here.
        FlowState goState = new FlowState("GO") {
            @Override
            protected LocationHandler createLocationHandler() {
                return new LocationHandler() {
                    @Override
                    protected boolean handle(LocationInputBroadcast broadcast) {
                        // handleAction gives three outcomes: null shows success only, without
                        // restarting the series timer or moving the location; false shows the
                        // already-exists indication; true counts as a full success and sets the
                        // location.
                        Boolean success = ActionMode.handleAction(getApplicationContext(), broadcast.data.code, null, action);
                        if (success == null) {
                            Indication.getInstance().showSuccess(broadcast.getTextRepresentation());
                            return true;
                        }
                        if (!success) {
                            Indication.getInstance().showAlreadyExists(broadcast.getTextRepresentation());
                            return true;
                        }
                        onSuccess(broadcast.getTextRepresentation());
                        setLocation(broadcast.data.code);
                        return true;
                    }
                };
            }

            @Override
            protected WorkersHandler createWorkersHandler() {
                return new WorkersHandler() {
                    @Override
                    public boolean supports() {
                        // With bit 1 of strictnessPolicy on, worker changes are refused in this
                        // state and the rejection shows workers_invalid_state.
                        return super.supports() && !Prefs.strictnessPolicy.isOn(1);
                    }

                    @Override
                    protected String nonSupportedString() {
                        return Prefs.strictnessPolicy.isOn(1) ? getString(R.string.workers_invalid_state) : super.nonSupportedString();
                    }
                };
            }

            @Override
            protected BoxHandler createBoxHandler() {
                return new BoxHandler() {
                    @Override
                    public boolean supports() {
                        return false;
                    }
                };
            }

            @Override
            protected TimeHandler createTimeHandler() {
                return new TimeHandler();
            }

            @Override
            public boolean preconditions() {
                return true;
            }
        };
        return new FlowState[]{waitingForAgrotechnicalOperation, waitingForWorkerSelection, timeModeState, goState};
    }

    @Override
    protected boolean isMultiUser() {
        // Timing mode is always multi-user; otherwise only a chosen operation marked isShared
        // allows several workers.
        if (!Prefs.isInTimingMode.get()) {
            if (action == null || !action.isShared)
                return false;
        }
        return true;
    }

    @Override
    protected void onSuccess(String string) {
        super.onSuccess(string);
        // Cancel, then post again, so only one series event is ever pending.
        handler.removeCallbacks(scanSeriesFinishedCallback);
        handler.postDelayed(scanSeriesFinishedCallback, EXPIRATION_TIME);
    }

    @Override
    protected String getName() {
        return "Action Mode";
    }

    @Override
    protected String getUserSelectionContext() {
        return "ACTION_PERFORMERS";
    }

    @Override
    protected void onTimeStateSuccess() {
        // After a successful time entry the operation list is offered again, here without
        // stickiness.
        PickAppBroadcastManager.send(new OpenAgroOpListBroadcast());
    }

    // Delay so the screen change finishes before the follow-up broadcast
    private void sendBroadcastOnScreenChange(Runnable runnable) {
        handler.postDelayed(runnable, 300L);
    }
}
