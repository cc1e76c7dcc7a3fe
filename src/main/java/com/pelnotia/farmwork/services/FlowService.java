/*
 * Runs as a foreground Android service that routes scanned input (boxes, workers, locations, time
 * codes) to the handlers of whichever flow states currently hold, and works out those states again
 * after most inputs and preference changes. Subclasses supply the list of states, the mode name
 * they serve, the user-selection context and the worker-picker configuration. updateStates
 * refreshes the worker selection, checks each state's preconditions and, if the resulting set
 * differs from the current one, stops the old states (clearing their sticky broadcasts) and starts
 * the new ones (publishing a hint bitmask and, for some states, a sticky broadcast). Each handler
 * either accepts an input or shows an attention message when its state does not support it. Timing
 * inserts are written to the database and followed by an outbound sync run.
 */
package com.pelnotia.farmwork.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.util.Consumer;
import androidx.lifecycle.LifecycleService;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.FarmWorkSyncOutWorker;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.broadcasts.BroadcastMonitor;
import com.pelnotia.farmwork.broadcasts.BroadcastReceiver;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.AgroOpSelectedBroadcast;
import com.pelnotia.farmwork.broadcasts.types.AppOpenedBroadcast;
import com.pelnotia.farmwork.broadcasts.types.BoxInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.InsertTimingBroadcast;
import com.pelnotia.farmwork.broadcasts.types.InvalidInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.LocationInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.OpenChangeContainerBroadcast;
import com.pelnotia.farmwork.broadcasts.types.OpenChangeUserBroadcast;
import com.pelnotia.farmwork.broadcasts.types.TimeInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.UserHintsBroadcast;
import com.pelnotia.farmwork.broadcasts.types.WorkersInputBroadcast;
import com.pelnotia.farmwork.db.ContainerSelectionManager;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.time.Time;
import com.pelnotia.farmwork.db.datatypes.time.TimeDataSource;
import com.pelnotia.farmwork.pickapp.ui.listfragment.TimeAgroOpListActivity;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.TimeWorkersActivity;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;
import com.pelnotia.farmwork.scan.ScanCounterViewWidget;
import com.pelnotia.preferences.Preference;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.collection_utils.CollectionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * createStates is called from the field initializer at states, which runs while FlowService's own
 * fields are being set up, before any subclass field initializer or constructor body. Its
 * implementation therefore sees subclass instance fields at their default values.
 */
public abstract class FlowService extends LifecycleService {
    private static String TAG = FlowService.class.getSimpleName();
    private BroadcastMonitor<BoxInputBroadcast> boxInputBroadcastBroadcastMonitor;
    private BroadcastMonitor<WorkersInputBroadcast> workersInputBroadcastBroadcastMonitor;
    private BroadcastMonitor<LocationInputBroadcast> locationInputBroadcastBroadcastMonitor;
    private BroadcastMonitor<SelectWorkersBroadcast> selectWorkerBroadcastMonitor;
    private BroadcastMonitor<TimeInputBroadcast> timeInputBroadcastBroadcastMonitor;
    private BroadcastMonitor<InsertTimingBroadcast> insertTimingBroadcastBroadcastMonitor;
    /**
     * Replaced as a whole by updateStates and resetStates, never changed in place. It starts
     * empty, so the first updateStates in onCreate always starts whatever states qualify.
     */
    private Set<FlowState> currentStates = new HashSet<>();
    private final TimeDataSource timeDataSource = new TimeDataSource();
    /**
     * Declared before states, so it is already built when createStates runs and a subclass can
     * include it in the returned array. It is active only while timing mode is on. Boxes and
     * worker tags are rejected, time codes are rejected through NoTimeHandler, and locations are
     * accepted only when they carry a tree.
     */
    protected final FlowState timeModeState = new FlowState("TIME_MODE") {

        @Override
        public void start() {
            super.start();
            // Runs after super.start, and updateStates assigns currentStates before starting the
            // states. getChangeUserBroadcast therefore already finds this state in currentStates
            // and forces the picker into multi-user mode.
            sendChangeUserBroadcast();
        }

        protected LocationHandler createLocationHandler() {
            return new LocationHandler() {
                @Override
                protected boolean isSupported(LocationInputBroadcast broadcast) {
                    // A location without a tree fails this check, so Handler.onReceive shows the
                    // attention message and still reports the broadcast as handled.
                    return broadcast.tree != null;
                }

                @Override
                protected boolean handle(LocationInputBroadcast broadcast) {
                    // Stores the location code, shows the location text, and returns true.
                    return super.handle(broadcast);
                }
            };
        }

        protected WorkersHandler createWorkersHandler() {
            return new WorkersHandler() {

                @Override
                public boolean supports() {
                    // Worker tag scans are rejected in time mode. Picks from the on-screen list
                    // still pass, because WorkersHandler.isSupported also accepts Source.LIST.
                    return false;
                }
            };
        }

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
            // Keeps hint bit 0b1000 clear and answers any time code with the time_invalid_state
            // message.
            return new NoTimeHandler();
        }

        @Override
        public boolean preconditions() {
            // goToTimingMode sets this flag, and onCreate and onTimeStateSuccess clear it.
            return Prefs.isInTimingMode.get();
        }
    };
    protected UserSelectionManager.UserSelectionHandler workers;
    private Preference.PreferenceListener<String> preferenceListener;
    /**
     * The list order matters when only one state is allowed at a time: newStates takes the first
     * entry whose preconditions hold.
     */
    private final List<FlowState> states = Arrays.asList(createStates());
    protected ContainerSelectionManager containerSelectionManager;

    public FlowService() {

    }

    protected abstract FlowState[] createStates();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Promotes the service again on each start command, not only in onCreate.
        startForeground();

        super.onStartCommand(intent, flags, startId);

        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        startForeground();
        super.onCreate();

        // Each creation begins outside timing mode, so a recreated service does not resume a
        // timing session.
        Prefs.isInTimingMode.set(false);

        Log.d(TAG, "onCreate " + toString());

        // Works out the initial states and publishes their hints before any monitor or preference
        // observer is registered.
        updateStates();

        // The monitors exist before the mode check, which stops them when the stored mode is
        // another service's.
        initEventClassListeners();
        initPreferenceListeners();
    }

    /**
     * Compared with Prefs.appMode in onModeChanged; any other stored mode makes the service stop
     * itself.
     */
    protected abstract String getName();

    /**
     * Passed to UserSelectionManager in updateWorkers and decides whether workers.isSingleUser is
     * true.
     */
    protected abstract boolean isMultiUser();

    /**
     * Called anew for each picker request. The caller appends to the returned object's
     * usersToChoose, and getChangeUserBroadcast may also call setMultiUser on it.
     */
    protected abstract ChangeUserFragmentConfigurations getWorkerUserConfig();

    private Indication indication() {
        return Indication.getInstance();
    }

    /**
     * The four input monitors share one pattern: offer the broadcast to the matching handler of
     * each current state and stop at the first that returns true. Handler.onReceive returns true
     * for unsupported input, and every handle defined here returns true. The code after each loop
     * is therefore reached when currentStates is empty or when a subclass handler's handle returns
     * false.
     */
    private void initEventClassListeners() {
        boxInputBroadcastBroadcastMonitor = new BroadcastMonitor<BoxInputBroadcast>(BoxInputBroadcast.class) {
            @Override
            public boolean onReceive(BoxInputBroadcast broadcast) {

                for (FlowState flowState : currentStates) {
                    if (flowState.getBoxHandler().onReceive(broadcast)) {
                        return true;
                    }
                }


                updateStates();
                return true;
            }
        };
        boxInputBroadcastBroadcastMonitor.start();

        workersInputBroadcastBroadcastMonitor = new BroadcastMonitor<WorkersInputBroadcast>(WorkersInputBroadcast.class) {
            @Override
            public boolean onReceive(WorkersInputBroadcast broadcast) {
                for (FlowState flowState : currentStates) {
                    if (flowState.getWorkersHandler().onReceive(broadcast)) {
                        return true;
                    }
                }

                updateStates();
                return true;
            }
        };
        workersInputBroadcastBroadcastMonitor.start();

        locationInputBroadcastBroadcastMonitor = new BroadcastMonitor<LocationInputBroadcast>(LocationInputBroadcast.class) {
            @Override
            public boolean onReceive(LocationInputBroadcast broadcast) {
                for (FlowState flowState : currentStates) {
                    if (flowState.getLocationHandler().onReceive(broadcast)) {
                        return true;
                    }
                }

                // Only this fallback stores its input; the box, workers and time fallbacks just
                // work out the states again.
                setLocation(broadcast.data.code);

                updateStates();
                return true;
            }
        };
        locationInputBroadcastBroadcastMonitor.start();

        timeInputBroadcastBroadcastMonitor = new BroadcastMonitor<TimeInputBroadcast>(TimeInputBroadcast.class) {
            @Override
            public boolean onReceive(TimeInputBroadcast broadcast) {
                for (FlowState flowState : currentStates) {
                    if (flowState.getTimeHandler().onReceive(broadcast)) {
                        return true;
                    }
                }

                updateStates();
                return true;
            }
        };
        timeInputBroadcastBroadcastMonitor.start();

        // Observers passed this service as the LifecycleOwner are removed by LiveData when the
        // service's lifecycle is destroyed. The text shown is mssg when present, otherwise the
        // scanned code. The type "INVALID" shows the invalid message, and any other type shows the
        // already-exists message.
        PickAppBroadcastManager.<InvalidInputBroadcast>getLiveEvent(InvalidInputBroadcast.class).observe(this, invalidInputBroadcast -> {
                    String code;
                    if (invalidInputBroadcast.mssg == null) {
                        code = invalidInputBroadcast.data.code;
                    } else {
                        code = invalidInputBroadcast.mssg;
                    }

                    if (invalidInputBroadcast.type.equals("INVALID")) {
                        indication().showInvalid(code);
                    } else {
                        indication().showAlreadyExists(code);

                    }


                    updateStates();
                }
        );

        PickAppBroadcastManager.<StopBroadcast>getLiveEvent(StopBroadcast.class).observe(this, broadcast -> {
            // onDestroy then stops the current states and the monitors.
            stopSelf();
        });

        PickAppBroadcastManager.<AppOpenedBroadcast>getLiveEvent(AppOpenedBroadcast.class).observe(this, broadcast ->
        {
            // Marked consumed before the app-opened policies run.
            broadcast.consume();

            onAppOpened();
        });
        PickAppBroadcastManager.getLiveEvent(RequestChangeUserBroadcast.class).observe(this, broadcast -> sendChangeUserBroadcast());
        PickAppBroadcastManager.<RequestChangeContainerBroadcast>getLiveEvent(RequestChangeContainerBroadcast.class).observe(this, broadcast -> sendChangeContainerBroadcast());
        PickAppBroadcastManager.<UpdateStatesBroadcast>getLiveEvent(UpdateStatesBroadcast.class).observe(this, broadcast -> {
            updateStates();
        });
        PickAppBroadcastManager.<GoToTimingMode>getLiveEvent(GoToTimingMode.class).observe(this, goToTimingMode -> {
            goToTimingMode();
        });

        // Selects the workers chosen in a picker. The selection manager is fetched again first, so
        // workers matches the current selection context.
        selectWorkerBroadcastMonitor = new BroadcastMonitor<SelectWorkersBroadcast>(SelectWorkersBroadcast.class) {
            @Override
            public boolean onReceive(SelectWorkersBroadcast broadcast) {

                broadcast.consume();

                updateWorkers();

                // Example: three workers sent while in single-user mode clear the selection
                // instead of picking one. WaitForWorkersState then qualifies again on the
                // following updateStates.
                if (workers.isSingleUser() && broadcast.workers.size() > 1) {
                    workers.clear();
                } else {
                    workers.select(broadcast.workers);
                }

                updateStates();

                return true;
            }
        };
        selectWorkerBroadcastMonitor.start();

        insertTimingBroadcastBroadcastMonitor = new BroadcastMonitor<InsertTimingBroadcast>(InsertTimingBroadcast.class) {

            @Override
            public boolean onReceive(InsertTimingBroadcast broadcast) {
                broadcast.consume();

                return insertTimings(broadcast);
            }
        };
        insertTimingBroadcastBroadcastMonitor.start();

    }

    /**
     * Returns false only for an empty list. The first Time's actionId picks the mode. A value
     * above 0 switches to "Action Mode" and re-sends the action and the workers. Exactly 0 keeps
     * one of the four box-type modes, or otherwise switches to "Per Box", and re-sends the
     * workers. A negative id changes neither.
     */
    protected boolean insertTimings(InsertTimingBroadcast broadcast) {
        if (broadcast.timesToInsert.isEmpty()) {
            return false;
        }

        Time firstTimeToInsert = broadcast.timesToInsert.get(0);
        if (firstTimeToInsert.actionId > 0) {
            // Example: actionId 7 lands here. Changing Prefs.appMode reaches onModeChanged through
            // its observer, which stops this service when the new mode differs from getName().
            Prefs.appMode.set("Action Mode");

            PickAppBroadcastManager.send(new AgroOpSelectedBroadcast(broadcast.action), Broadcast.Stickiness.STICK_UNTILL_CONSUMED);
            PickAppBroadcastManager.send(new SelectWorkersBroadcast(broadcast.workers), Broadcast.Stickiness.STICK_UNTILL_CONSUMED);
        } else if (firstTimeToInsert.actionId == 0) {
            switch (Prefs.appMode.get()) {
                case "Per Box":
                case "QA":
                case "QS":
                case "Personal":
                    break;
                default:
                    Prefs.appMode.set("Per Box");

            }

            PickAppBroadcastManager.send(new SelectWorkersBroadcast(broadcast.workers), Broadcast.Stickiness.STICK_UNTILL_CONSUMED);
        }

        // Only type 2 inserts move the current location, using the tree label of the supplied
        // location.
        if (broadcast.type == 2 && broadcast.location != null) {
            setLocation(broadcast.location.treeLabel);
        }

        // Every Time is added, not only the first, and the outbound sync runs once after all of
        // them.
        for (Time time : broadcast.timesToInsert) {
            FarmWorkDatabase.getInstance().add(time);
        }

        FarmWorkSyncOutWorker.run();

        return true;
    }

    /**
     * App opening checks the first-open-of-day pair (1, 2) and then its own pair (64, 128).
     * forceLocationPolicy 3 clears the stored location on each opening.
     */
    protected void onAppOpened() {
        handleFirstOpenThisDay();
        handlePotentialChangeWorkerEvent(64, 128);

        if (Prefs.forceLocationPolicy.get() == 3) {
            setLocation(null);
        }
    }

    private void handleFirstOpenThisDay() {
        Date now = new Date();

        // The (1, 2) pair is checked only when Prefs.dayForChangeWorker reports that now falls on
        // another day.
        if (Prefs.dayForChangeWorker.isAnotherDay(now)) {
            handlePotentialChangeWorkerEvent(1, 2);
        }
    }

    /**
     * Meant to run after each accepted scan; onSuccess calls it.
     */
    protected void handleEveryScanEvent() {
        handlePotentialChangeWorkerEvent(4, 8);
    }

    protected void handleEverySeriesEvent() {
        handlePotentialChangeWorkerEvent(16, 32);

        // forceLocationPolicy 5 clears the location after each series, as value 3 does on app
        // opening.
        if (Prefs.forceLocationPolicy.get() == 5) {
            setLocation(null);
        }
    }

    /**
     * Each trigger checks two flags of changeWorkersPolicy: one that prompts for workers and one
     * that also clears them. The pairs are (1, 2) for the first open of a day, (4, 8) for each
     * scan, (16, 32) for each series and (64, 128) for app opening. Example for a scan: isOn(4)
     * and isOn(8) both true clears the selection and then opens the picker. With only isOn(4)
     * true, the picker opens preloaded with the current selection.
     */
    private void handlePotentialChangeWorkerEvent(int changeWorkerOn, int clearWorkers) {
        if (Prefs.changeWorkersPolicy.isOn(changeWorkerOn)) {
            if (Prefs.changeWorkersPolicy.isOn(clearWorkers)) {
                workers.clear();
            }
            sendChangeUserBroadcast();

            updateStates();
        }
    }

    private void initPreferenceListeners() {
        // The direct call right after observing handles the stored mode at once, stopping the
        // service if the mode belongs to another service.
        Prefs.appMode.getLiveData().observe(this, this::onModeChanged);
        onModeChanged(Prefs.appMode.get());

        // Each policy change triggers a full check of the states, because preconditions and
        // supports() read these preferences.
        Prefs.strictnessPolicy.getLiveData().observe(this, i -> updateStates());
        Prefs.forceLocationPolicy.getLiveData().observe(this, i -> updateStates());
        Prefs.changeWorkersPolicy.getLiveData().observe(this, i -> updateStates());

    }

    private void startForeground() {


        String channelId =
                FarmWorkApplication.context.createNotificationChannel("flow_service", "Flow Service");

        // The notification's stop button fires a broadcast with action "stop" at
        // StopBroadcastReceiver.
        Intent notificationIntent = new Intent(this, StopBroadcastReceiver.class);
        notificationIntent.setAction("stop");

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(this, 0, notificationIntent, 0);
        final Notification notification = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.waiting_for_scans)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentText(getString(R.string.flow_notification_text))
                .addAction(R.drawable.ic_stop_black_24dp, getString(R.string.stop_service_notification_button), pendingIntent)
                .build();
        // Notification ID cannot be 0.
        startForeground(101, notification);
    }

    /**
     * Setting the flag makes timeModeState's preconditions hold. The stored action quantifiers are
     * cleared before updateStates switches states.
     */
    protected void goToTimingMode() {
        Prefs.isInTimingMode.set(true);
        FarmWorkApplication.dsp.edit().putString("KEY_CHOOSEN_ACTION_QUANTIFIERS", null).apply();

        updateStates();
    }

    @Override
    public void onDestroy() {
        // Removes the ongoing notification as the service leaves the foreground.
        stopForeground(true);
        super.onDestroy();

        Log.d(TAG, "onDestroy " + toString());

        indication().cleanUp();

        // Stopping each active state clears the sticky broadcasts it published.
        for (FlowState flowState : currentStates) {
            flowState.stop();
        }

        // All six input monitors are stopped here, including the three that onModeChanged may
        // already have stopped.
        workersInputBroadcastBroadcastMonitor.stop();
        selectWorkerBroadcastMonitor.stop();
        insertTimingBroadcastBroadcastMonitor.stop();
        boxInputBroadcastBroadcastMonitor.stop();
        locationInputBroadcastBroadcastMonitor.stop();
        timeInputBroadcastBroadcastMonitor.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * On a mismatch, only the workers, select-workers and insert-timing monitors are stopped
     * before stopSelf. updateStates still runs afterwards in both cases.
     */
    private void onModeChanged(String mode) {

        if (!mode.equals(getName())) { // the app switched to a mode this service does not handle
            workersInputBroadcastBroadcastMonitor.stop();
            selectWorkerBroadcastMonitor.stop();
            insertTimingBroadcastBroadcastMonitor.stop();

            stopSelf();
        }

        updateStates();
    }

    protected abstract String getUserSelectionContext();

    /**
     * Worker input follows the first matching rule. Picks from the list are selected as given. A
     * group is selected and its name shown. In single-user mode the first scanned worker is
     * selected. Otherwise nothing is selected; a summary is shown and the picker opens preloaded
     * with the scanned workers.
     */
    public void openChooseWorkers(WorkersInputBroadcast broadcast) {

        if (broadcast.source.equals(WorkersInputBroadcast.Source.LIST)) {
            workers.select(broadcast.workers);
        } else if (broadcast.group != null) {
            workers.select(broadcast.group);
            indication().showSuccess(broadcast.group.name);
        } else if (workers.isSingleUser()) {
            WorkerUser workerUser = broadcast.workers.get(0);

            workers.select(workerUser);
            indication().showSuccess(workerUser.toString());
        } else {
            final String worker2show;

            if (broadcast.group != null) {
                worker2show = broadcast.group.name;
            } else if (broadcast.workers.size() == 1) {
                worker2show = broadcast.workers.get(0).toString();
            } else {
                // Example: three worker tags in multi-user mode show the _d_workers text with the
                // count 3, and the picker lists those three.
                worker2show = getString(R.string._d_workers, broadcast.workers.size());
            }

            indication().showSuccess(worker2show);

            ChangeUserFragmentConfigurations configurations = getWorkerUserConfig();
            configurations.usersToChoose.addAll(broadcast.workers);
            PickAppBroadcastManager.send(new OpenChangeUserBroadcast(configurations));
        }

        updateStates();
    }


    /**
     * A null tree clears the stored location, as the policy handlers rely on. The input date is
     * stamped either way, and the states are checked again.
     */
    public void setLocation(String tree) {
        Prefs.lastLocationInputDate.set(new Date());
        Prefs.currentTreeLocationCode.set(tree);
        updateStates();
    }

    /**
     * Unlike updateStates, it restarts the states even when the set is unchanged, so their sticky
     * and hint broadcasts are sent again.
     */
    protected void resetStates() {
        updateWorkers();

        for (FlowState flowState : currentStates) {
            flowState.stop();
        }

        currentStates = newStates();

        for (FlowState flowState : currentStates) {
            flowState.start();
        }
    }

    /**
     * Set equality uses FlowState.equals and hashCode, which compare keys. If the same keys
     * qualify again, nothing is stopped or restarted and no hints are re-sent.
     */
    protected void updateStates() {
        Log.d(TAG, "updateStates() called");
        updateWorkers();

        Set<FlowState> oldStates = currentStates;

        Set<FlowState> newStates = newStates();

        if (!newStates.equals(oldStates)) {
            for (FlowState flowState : oldStates) {
                flowState.stop();
            }

            currentStates = newStates;
            Log.d(TAG, currentStates.toString());
            for (FlowState flowState : currentStates) {
                flowState.start();
            }
        }
    }

    /**
     * In multi-state mode every qualifying state is kept. Otherwise only the first in states order
     * is kept. Example: with states [timeModeState, WAIT_FOR_WORKERS, …] and timing on, only
     * timeModeState is active even when no workers are selected.
     */
    private Set<FlowState> newStates() {
        Set<FlowState> newStates;
        if (supportMultipleStates()) {
            newStates = new HashSet<>(CollectionUtils.filter(states, FlowState::preconditions));
        } else {
            FlowState flowState = CollectionUtils.findFirst(states, FlowState::preconditions);
            newStates = Collections.singleton(flowState);
        }
        return newStates;
    }

    protected void updateWorkers() {
        // Called before any read of the selection, so workers always reflects this service's
        // context and multi-user setting.
        workers = UserSelectionManager.instance.setUserSelectionContext(getUserSelectionContext(), isMultiUser());
    }

    /**
     * The shared success path for an accepted scan: show the message, run the outbound sync, bump
     * the scan counter widget, then apply the per-scan worker policy.
     */
    protected void onSuccess(String successMssg) {
        indication().showSuccess(successMssg);
        FarmWorkSyncOutWorker.run();
        ScanCounterViewWidget.inc(FarmWorkApplication.dsp);
        handleEveryScanEvent();
    }

    /**
     * Subclasses return true to let several states be active and receive input together.
     */
    protected boolean supportMultipleStates() {
        return false;
    }

    public static class RequestChangeUserBroadcast extends Broadcast {

    }

    protected OpenChangeUserBroadcast getChangeUserBroadcast() {
        ChangeUserFragmentConfigurations configurations = getWorkerUserConfig();

        // Time-mode picking is always multi-user, whatever getWorkerUserConfig sets.
        if (currentStates.contains(timeModeState)) {
            configurations.setMultiUser(true);
        }

        // The picker opens preloaded with the current selection so it can be edited rather than
        // rebuilt.
        List<WorkerUser> workerToChoose = workers.getSelected();
        configurations.usersToChoose.addAll(workerToChoose);


        OpenChangeUserBroadcast broadcast = new OpenChangeUserBroadcast(configurations);
        return broadcast;
    }

    protected OpenChangeContainerBroadcast getChangeContainerBroadcast() {
        return new OpenChangeContainerBroadcast();
    }

    protected void sendChangeUserBroadcast() {
        OpenChangeUserBroadcast broadcast = getChangeUserBroadcast();
        // Sent with STICK_UNTILL_CONSUMED, as are the other picker requests here.
        broadcast.setStickiness(Broadcast.Stickiness.STICK_UNTILL_CONSUMED);
        PickAppBroadcastManager.send(broadcast);
    }

    protected void sendChangeContainerBroadcast() {
        OpenChangeContainerBroadcast broadcast = getChangeContainerBroadcast();
        broadcast.setStickiness(Broadcast.Stickiness.STICK_UNTILL_CONSUMED);
        PickAppBroadcastManager.send(broadcast);
    }

    protected void onTimeStateSuccess() {
        // Leaving timing mode makes timeModeState's preconditions fail, so updateStates moves to
        // the next qualifying state.
        Prefs.isInTimingMode.set(false);
        updateStates();
    }

    public static class StopBroadcast extends Broadcast {

    }

    /**
     * Accepts only locations that carry a tree. After the normal storing and display, it hands the
     * scanned code to the given consumer.
     */
    class TimeLocationHandler extends FlowService.LocationHandler {
        private final Consumer<String> locationCodeConsumer;

        public TimeLocationHandler(Consumer<String> locationCodeConsumer) {
            this.locationCodeConsumer = locationCodeConsumer;
        }

        @Override
        protected boolean isSupported(LocationInputBroadcast locationInputBroadcast) {
            return locationInputBroadcast.tree != null;
        }

        @Override
        protected boolean handle(LocationInputBroadcast broadcast) {
            boolean handled = super.handle(broadcast);
            locationCodeConsumer.accept(broadcast.data.code);
            return handled;
        }
    }

    public static class UpdateStatesBroadcast extends Broadcast {

    }

    public static class GoToTimingMode extends Broadcast {

    }

    public static class RequestChangeContainerBroadcast extends Broadcast {

    }

    /**
     * A state is identified by its key alone. Its four handlers are created once in the
     * constructor through overridable factories. Those overrides run before the subclass's own
     * field initializers, so they see default subclass field values.
     */
    public abstract class FlowState {
        private final String key;
        private final BoxHandler boxHandler;
        private final WorkersHandler workersHandler;
        private final LocationHandler locationHandler;
        private final TimeHandler timeHandler;
        /**
         * One hint object per state, reused on each start; its hint value is overwritten every
         * time.
         */
        protected UserHintsBroadcast userHint = new UserHintsBroadcast(0);
        private Broadcast stickyBroadcast = null;

        public FlowState(String key) {
            this.key = key;

            boxHandler = createBoxHandler();
            workersHandler = createWorkersHandler();
            locationHandler = createLocationHandler();
            timeHandler = createTimeHandler();
        }

        protected TimeHandler createTimeHandler() {
            return new TimeHandler();
        }

        protected abstract BoxHandler createBoxHandler();

        protected abstract WorkersHandler createWorkersHandler();

        protected abstract LocationHandler createLocationHandler();

        public void start() {
            // Built anew on each start so it reflects the current selection. It is sent with STICK
            // and kept so stop can clear it.
            stickyBroadcast = createStickyBroadcast();
            if (stickyBroadcast != null) {
                stickyBroadcast.setStickiness(Broadcast.Stickiness.STICK);
                PickAppBroadcastManager.send(stickyBroadcast);
            }
            Log.d("FlowState", this + " start");

            userHint.hint = userHintFlag();
            userHint.setStickiness(Broadcast.Stickiness.STICK);
            PickAppBroadcastManager.send(userHint);
        }

        protected Broadcast createStickyBroadcast() {
            return null;
        }

        public void stop() {
            Log.d("FlowState", this + " stop");

            if (stickyBroadcast != null) {
                PickAppBroadcastManager.clearLastBroadcast(stickyBroadcast.getClass());
            }
            // Clearing works by broadcast class, so a same-class broadcast sent by another state
            // is cleared as well.
            PickAppBroadcastManager.clearLastBroadcast(userHint.getClass());
        }

        public abstract boolean preconditions();

        /**
         * Bits: box 0b100, workers 0b010, location 0b001, time 0b1000. Example:
         * WaitForWorkersState with worker tags enabled and strictness flag 2 off gives 0 | 2 | 1 |
         * 8 = 11 (0b1011).
         */
        private int userHintFlag() {
            return (getBoxHandler().supports() ? 0b100 : 0) |
                    (getWorkersHandler().supports() ? 0b010 : 0) |
                    (getLocationHandler().supports() ? 0b001 : 0) |
                    (getTimeHandler().supports() ? 0b1000 : 0);
        }

        @Override
        public boolean equals(Object obj) {
            // Keys decide equality, so the states returned by createStates need distinct keys or
            // updateStates treats them as one.
            return super.equals(obj) || key.equals(((FlowState) obj).key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public String toString() {
            return "FlowState{" +
                    "key='" + key + '\'' +
                    '}';
        }

        public WorkersHandler getWorkersHandler() {
            return workersHandler;
        }

        public BoxHandler getBoxHandler() {
            return boxHandler;
        }

        public LocationHandler getLocationHandler() {
            return locationHandler;
        }

        public TimeHandler getTimeHandler() {
            return timeHandler;
        }
    }

    /**
     * onReceive is final, so subclasses adjust behaviour only through supports, isSupported,
     * handle, onUnsupported and nonSupportedString. Rejected input still returns true, which ends
     * dispatch in the service's monitors.
     */
    private abstract class Handler<T extends Broadcast> implements BroadcastReceiver<T> {
        public abstract boolean supports();

        @Override
        public final boolean onReceive(T broadcast) {
            if (isSupported(broadcast)) {
                return handle(broadcast);
            } else {
                onUnsupported();
                indication().showAttention(nonSupportedString(), true);
                return true;
            }
        }

        /**
         * By default the decision ignores the broadcast itself; overrides such as WorkersHandler
         * and the tree checks inspect it.
         */
        protected boolean isSupported(T broadcast) {
            return supports();
        }

        protected String nonSupportedString() {
            return getString(R.string.invalid_input);
        }

        protected void onUnsupported() {

        }

        /**
         * The base handler accepts input and does nothing else.
         */
        protected boolean handle(T broadcast) {
            return true;
        }


    }

    /**
     * Active while no worker is selected. Its sticky broadcast is the change-user request, so the
     * picker stays asked for. Boxes are refused with "select workers first". Locations are
     * accepted unless strictness flag 2 is on.
     */
    public class WaitForWorkersState extends FlowState {
        public WaitForWorkersState() {
            super("WAIT_FOR_WORKERS");
        }

        @Override
        protected LocationHandler createLocationHandler() {
            return new LocationHandler() {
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

        @Override
        protected WorkersHandler createWorkersHandler() {
            return new WorkersHandler() {
                @Override
                protected String nonSupportedString() {
                    return getString(R.string.cant_scan_worker_tags);
                }
            };
        }

        @Override
        protected BoxHandler createBoxHandler() {
            return new BoxHandler() {

                @Override
                protected String nonSupportedString() {
                    return getString(R.string.select_workers_first);
                }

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
            // Reads the workers field as updateWorkers last set it; updateStates refreshes it just
            // before checking preconditions.
            return FlowService.this.workers.getSelected().isEmpty();
        }

        @Override
        protected Broadcast createStickyBroadcast() {
            return getChangeUserBroadcast();
        }


    }

    public class LocationHandler extends Handler<LocationInputBroadcast> {
        @Override
        protected String nonSupportedString() {
            return getString(R.string.location_invalid_state);
        }

        @Override
        protected boolean handle(LocationInputBroadcast broadcast) {
            // Goes through setLocation, which also stamps the input date and checks the states
            // again.
            setLocation(broadcast.data.code);
            Indication.getInstance().showLocation(broadcast.getTextRepresentation());
            return true;
        }

        @Override
        public boolean supports() {
            return true;
        }
    }

    /**
     * Leaves supports() to each state, so every state declares whether it takes boxes.
     */
    public abstract class BoxHandler extends Handler<BoxInputBroadcast> {

        @Override
        protected String nonSupportedString() {
            return getString(R.string.box_invalid_state);
        }

    }

    public class WorkersHandler extends Handler<WorkersInputBroadcast> {
        @Override
        protected boolean isSupported(WorkersInputBroadcast broadcast) {
            // List picks are accepted even when worker tags are disabled.
            return super.isSupported(broadcast) || broadcast.source == WorkersInputBroadcast.Source.LIST;
        }

        @Override
        public boolean supports() {
            // Worker tag scans are accepted only while the tags policy enables them.
            return Prefs.workerTagsPolicy.isTagsEnabled();
        }

        @Override
        protected String nonSupportedString() {
            return getString(R.string.workers_invalid_state);
        }

        @Override
        protected boolean handle(WorkersInputBroadcast broadcast) {
            openChooseWorkers(broadcast);
            return true;
        }
    }

    public class TimeHandler extends Handler<TimeInputBroadcast> {
        @Override
        public boolean supports() {
            return true;
        }

        /**
         * Reports handled for every code type, including unknown ones, after showing the invalid
         * message.
         */
        @Override
        protected boolean handle(TimeInputBroadcast broadcast) {
            // code types: 1 = break, 0 = work day, 2 = location
            if (broadcast.code.getType() == 1) {
                indication().showBreak(broadcast.code.toString());
                handleBreak(broadcast);
            } else if (broadcast.code.getType() == 0) {
                indication().showTimer(broadcast.code.toString());
                handleWorkDay(broadcast);
            } else if (broadcast.code.getType() == 2) {
                indication().showTimer(broadcast.code.toString());
                handleLocation(broadcast);
            } else {
                indication().showInvalid(getString(R.string.invalid_input));
            }

            return true;
        }

        /**
         * A work-day code opens the picker with no workers preselected.
         */
        protected void handleWorkDay(TimeInputBroadcast broadcast) {
            selectWorkersForTime(broadcast);
        }

        /**
         * A break code opens the picker preloaded with the current selection.
         */
        protected void handleBreak(TimeInputBroadcast broadcast) {
            selectWorkersForTime(broadcast, workers.getSelected());
        }

        protected void handleLocation(TimeInputBroadcast broadcast) {
            // The scanned code becomes the current location before the action and worker pick
            // opens.
            setLocation(broadcast.code.code);
            selectActionAndWorkersForTime(broadcast, workers.getSelected());
        }
    }

    protected void selectWorkersForTime(TimeInputBroadcast broadcast, List<WorkerUser> selectedWorkers) {
        // The no-argument android.os.Handler posts to the current thread's Looper. The activity
        // opens one second (1000 ms) after the scan was shown. FLAG_ACTIVITY_NEW_TASK is required
        // to start an activity from a service context.
        new android.os.Handler().postDelayed(() ->
                {
                    Intent intent = TimeWorkersActivity.createIntent(this, broadcast.code, selectedWorkers);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                },
                1000l);
    }

    protected void selectWorkersForTime(TimeInputBroadcast broadcast) {
        selectWorkersForTime(broadcast, null);
    }

    protected void selectActionAndWorkersForTime(TimeInputBroadcast broadcast, List<WorkerUser> selectedWorkers) {

        // Without any stored actions, the worker picker is told to use Action.PICK. Otherwise the
        // same intent is redirected to the operation list; setClass replaces only the target and
        // keeps the extras.
        if (FarmWorkDatabase.getInstance().getActions().isEmpty()) {
            new android.os.Handler().postDelayed(() ->
                    {
                        Intent intent = TimeWorkersActivity.createIntent(this, broadcast.code, selectedWorkers);
                        intent.putExtra("ACTION", (Parcelable) Action.PICK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    },
                    1000l);
        } else
            new android.os.Handler().postDelayed(() -> {
                        Intent intent = TimeWorkersActivity.createIntent(this, broadcast.code, selectedWorkers);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.setClass(getApplicationContext(), TimeAgroOpListActivity.class);
                        startActivity(intent);
                    },
                    1000l);
    }

    /**
     * Used where time codes must be refused. It keeps hint bit 0b1000 clear and shows the
     * time_invalid_state message.
     */
    public class NoTimeHandler extends TimeHandler {
        @Override
        protected String nonSupportedString() {
            return getString(R.string.time_invalid_state);
        }

        @Override
        public boolean supports() {
            return false;
        }
    }

    /**
     * Keeps hint bit 0b001 clear and refuses locations with location_invalid_state, since the
     * message is inherited from LocationHandler.
     */
    public class NoLocationHandler extends LocationHandler {
        @Override
        public boolean supports() {
            return false;
        }
    }
}
