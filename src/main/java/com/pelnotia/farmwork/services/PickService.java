/*
 * Shared scan flow for picking: it builds the states that decide whether the next scan needs
 * workers, needs a location, or can record boxes, and it writes box scans to the database.
 * onCreate wires preference and location broadcasts into FlowService so that states are
 * re-evaluated and scanned locations are stored. GO is active only when neither wait state's
 * preconditions hold, and checking the location state may clear a stale location. Each successful
 * scan restarts a timer that calls handleEverySeriesEvent once scanning pauses for the configured
 * maximum scan time.
 */
package com.pelnotia.farmwork.services;

import android.content.Intent;
import android.os.Handler;

import androidx.core.util.Consumer;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.SetLocationInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.BoxInputBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.TimeWorkersActivity;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.Collection;
import java.util.Date;

public abstract class PickService extends FlowService {
    /**
     * Runs the end-of-series callback on the thread that created the service; onSuccess and
     * onDestroy both clear everything queued on it.
     */
    protected Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();

        // A change to the force-location policy can change which state's preconditions hold, so
        // the states are recomputed as soon as it changes.
        Prefs.forceLocationPolicy.getLiveData().observe(this, legMode -> updateStates());

        // A scanned location is stored first, then shown as the tree's text when the broadcast
        // resolved one, or as the raw code otherwise.
        PickAppBroadcastManager.getLiveEvent(SetLocationInputBroadcast.class).observe(this, event -> {
            setLocation(event.data.code);
            if (event.treeForCode != null) {
                Indication.getInstance().showLocation(event.treeForCode.getTextRepresentation());
            } else {
                Indication.getInstance().showSuccess(event.data.code);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending end-of-series callback so handleEverySeriesEvent does not fire after the
        // service is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected FlowState[] createStates() {
        // Shared by all three location handlers: a location scan opens the timing screen for that
        // code with the workers from getSelectedForTimeLocation, using NEW_TASK because the
        // activity is started from a service rather than an activity.
        Consumer<String> startTimeIntent = locationCode -> {
            Intent intent = TimeWorkersActivity.createIntentForLocation(PickService.this, locationCode, getSelectedForTimeLocation(), Action.PICK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        };

        FlowState waitForWorkers = new WaitForWorkersState() {
            @Override
            protected LocationHandler createLocationHandler() {
                // While workers are missing, a location may still be scanned unless strictness
                // option 2 is on, in which case the user is told to select workers first.
                return new TimeLocationHandler(startTimeIntent) {
                    @Override
                    public boolean supports() {
                        return !Prefs.strictnessPolicy.isOn(2);
                    }

                    @Override
                    protected String nonSupportedString() {
                        return getString(R.string.select_workers_first);
                    }
                };
            }
        };

        FlowState waitForLocationState = new FlowState("WAIT_FOR_LOCATION") {
            @Override
            protected LocationHandler createLocationHandler() {
                return new TimeLocationHandler(startTimeIntent);
            }

            @Override
            protected WorkersHandler createWorkersHandler() {
                return new WorkersHandler() {

                    @Override
                    protected String nonSupportedString() {
                        // The message names the rule that blocked the tag: with strictness option
                        // 1 it asks for a location first, otherwise it says worker tags are off.
                        return getString(
                                Prefs.strictnessPolicy.isOn(1) ?
                                        R.string.scan_location_first : R.string.cant_scan_worker_tags);
                    }

                    @Override
                    public boolean supports() {
                        // Worker tags can be scanned before a location only when strictness option
                        // 1 is off and tags are enabled.
                        return !Prefs.strictnessPolicy.isOn(1) && Prefs.workerTagsPolicy.isTagsEnabled();
                    }
                };
            }

            @Override
            protected BoxHandler createBoxHandler() {
                return new BoxHandler() {
                    @Override
                    protected String nonSupportedString() {
                        return getString(R.string.scan_location_first);
                    }

                    @Override
                    public boolean supports() {
                        // Boxes are never accepted until the location is valid.
                        return false;
                    }
                };
            }

            @Override
            public boolean preconditions() {
                // With strictness option 2, missing workers take priority: this state steps aside
                // so that the workers state applies instead.
                if (Prefs.strictnessPolicy.isOn(2) && waitForWorkers.preconditions()) {
                    return false;
                }
                boolean locationOk = locationOk();
                if (!locationOk) {
                    // Side effect: an invalid location, for example one entered yesterday under
                    // policy 2, is erased here, so it must be scanned again.
                    Prefs.currentTreeLocationCode.clear();
                }
                return !locationOk;
            }

            @Override
            protected TimeHandler createTimeHandler() {
                return new TimeHandler();
            }
        };


        FlowState goState = new FlowState("GO") {

            @Override
            protected LocationHandler createLocationHandler() {
                return new TimeLocationHandler(startTimeIntent);
            }

            @Override
            protected WorkersHandler createWorkersHandler() {
                return new WorkersHandler() {
                    @Override
                    public boolean supports() {
                        // In GO, strictness option 4 locks the worker selection, and tags must
                        // also be enabled.
                        return !Prefs.strictnessPolicy.isOn(4) &&
                                Prefs.workerTagsPolicy.isTagsEnabled();
                    }

                    @Override
                    protected String nonSupportedString() {
                        // If tags are enabled, the refusal came from strictness option 4, so the
                        // base message is used.
                        return Prefs.workerTagsPolicy.isTagsEnabled() ? super.nonSupportedString() : getString(R.string.cant_scan_worker_tags);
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
                        // insertBox gives its own feedback for an invalid, duplicate or new box
                        // before the base handling runs.
                        insertBox(eventData);
                        return super.handle(eventData);
                    }
                };
            }

            @Override
            protected TimeHandler createTimeHandler() {
                return new TimeHandler();
            }

            @Override
            public boolean preconditions() {
                // GO applies only when neither wait state's preconditions hold; the location check
                // may clear the stored location as it runs.
                boolean b = !waitForWorkers.preconditions() &&
                        !waitForLocationState.preconditions();
                return b;
            }
        };


        return new FlowState[]{timeModeState, goState, waitForWorkers, waitForLocationState};
    }

    /**
     * These are the workers handed to the timing screen when a location is scanned; subclasses may
     * return a different set.
     */
    protected Collection<WorkerUser> getSelectedForTimeLocation() {
        return workers.getSelected();
    }

    @Override
    protected void onSuccess(String code) {
        super.onSuccess(code);

        // Restarts the series timer. For example, with a 30 s maximum, successes at 0 s and 10 s
        // leave one callback due at 40 s, and each later success pushes it back again.
        long maxTime = Prefs.getMaxScanTimeInMillis();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(PickService.this::handleEverySeriesEvent, maxTime);
    }

    protected void insertBox(BoxInputBroadcast eventData) {
        // One box shared by several workers is refused for codes whose reusePolicy is 0, and the
        // user is sent to change the selection.
        int size = workers.getSelectedIds().size();
        if (size > 1 && eventData.code.reusePolicy == 0) {
            Indication.getInstance().showInvalid(getString(R.string.too_many_workers));
            sendChangeUserBroadcast();
            return;
        }

        boolean inserted = false;
        // In personal mode the box must have an owner, and one scan is stored under that owner's
        // id.
        if (FarmWorkApplication.isPersonal()) {
            if (eventData.owner == null) {
                Indication.getInstance().showInvalid(getString(R.string.not_personal));
                return;
            }

            Scan scan = new Scan.Builder()
                    .setTs(eventData.data.ts)
                    .setScannerId(eventData.owner.id)
                    .setScanCode(eventData.code.code)
                    .setTreeLabel(Prefs.currentTreeLocationCode.get())
                    .setContainerTypeId(Prefs.currentContainerTypeId.get())
                    .build();
            inserted = FarmWorkDatabase.getInstance().insertIfNotExists(scan);
        } else if (FarmWorkApplication.isPerBoxMode()) {
            if (eventData.owner != null) {
                Indication.getInstance().showInvalid(getString(R.string.personal));
                return;
            }

            for (WorkerUser w : workers.getSelected()) {
                Scan scan = new Scan.Builder()
                        .setTs(eventData.data.ts)
                        .setScannerId(w.id)
                        .setScanCode(eventData.code.code)
                        .setTreeLabel(Prefs.currentTreeLocationCode.get())
                        .setContainerTypeId(Prefs.currentContainerTypeId.get())
                        .build();
                inserted |= FarmWorkDatabase.getInstance().insertIfNotExists(scan);
            }
        } else {
            // When neither mode is set, nothing is stored.
            Indication.getInstance().showInvalid(getString(R.string.invalid_input));
            return;
        }

        // Only a newly stored scan counts as a success and restarts the series timer; duplicates
        // only show the already-exists indication.
        if (inserted) {
            onSuccess(eventData.data.code);
        } else {
            Indication.getInstance().showAlreadyExists(eventData.data.code);
        }
    }


    private boolean locationOk() {
        // Policy 0 needs no location at all.
        boolean result = Prefs.forceLocationPolicy.get() == 0;

        if (result) {
            return result;
        }
        // Every other policy needs a stored location before its timing rule is checked.
        if (Prefs.currentTreeLocationCode.get() == null) {
            return false;
        }
        return result || locationTimeOk();

    }

    // Policy 2 requires the location to have been entered today; 1, 3, 4 and 5 accept it as is.
    private boolean locationTimeOk() {
        switch (Prefs.forceLocationPolicy.get()) {
            case 1:
            case 3:
            case 4:
            case 5:
                return true;
            case 2:
                return Prefs.lastLocationInputDate.isSameDay(new Date());
        }

        // Any policy value outside 1 to 5 ends here, so the location is treated as invalid.
        return false;
    }


}
