/*
 * Drives a main screen's status bar: connection and GPS icons, two sync counters, a mode-dependent
 * logo, title and subtitle, the delivery-note panel and the scan counter widget. The constructor
 * only looks up views and wires tooltip clicks. bind() subscribes the controller to worker
 * selection, shared preferences, the app-mode preference, connectivity, GPS and the delivery-note
 * number, then draws the current mode. unbind() removes each of those subscriptions, so the two
 * calls must be paired. Callbacks cache their latest values in fields that the click handlers read
 * later, and most view changes are posted so they run on the UI thread.
 */
package com.pelnotia.farmwork.status_bar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.FarmWorkSyncOutWorker;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.ScansStatusActivity;
import com.pelnotia.farmwork.StickerListFragment;
import com.pelnotia.farmwork.TooltipView;
import com.pelnotia.farmwork.broadcast.ConnectivityStatus;
import com.pelnotia.farmwork.broadcast.ConnectivityStatusHandler;
import com.pelnotia.farmwork.broadcast.GPSStatus;
import com.pelnotia.farmwork.broadcast.GPSStatusHandler;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.scan.ScanCounterViewWidget;
import com.pelnotia.pickapp.delivery_note.CloseCameraCommand;
import com.pelnotia.preferences.Preference;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Analytics;
import com.pelnotia.utils.ErrorReportUtil;
import com.pelnotia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as four listener types, so bind() can register the same object with every
 * source and unbind() can remove it by identity.
 */
@SuppressWarnings("Convert2Lambda")
public class StatusBarController implements ConnectivityStatusHandler.ConnectivityChangeListener,
        GPSStatusHandler.GPSChangeListener, SharedPreferences.OnSharedPreferenceChangeListener,
        UserSelectionManager.UserSelectionListener {
    private final ImageView gpsSignal;
    private final ImageView connetionIconImageView;
    private final ImageView deliveryHistoryIcon;
    private final View colorMarker;
    private final FarmWorkDatabase farmWorkDatabase;
    private final View scanInfoContainer;
    private final RelativeLayout deliveryNoteInfoContainer;
    private final TextView scanIdLabel;

    private final TextView pendingSyncedTV;
    private final TextView statSuccess;
    private final TextView contextTitle;
    private final TextView contextSubtitle;
    private final ActiveWorkerController activeWorkerController;
    private final ScanCounterViewWidget scanCounterViewWidget;
    /**
     * Copies each delivery-note number into scanIdLabel. bind() attaches it with observeForever,
     * which ignores lifecycles, so only unbind() stops the updates and releases the reference to
     * this controller.
     */
    private final Observer<String> deliveryNoteNumber = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            scanIdLabel.setText(s);
        }
    };
    public final ImageView contextLogo;
    /**
     * Last counts passed to the sync setters; the tooltips read them, and 0 selects the "nothing
     * yet" wording instead of a formatted count.
     */
    private int syncPendingNumber;
    private int syncNumber;
    /**
     * Assigned only in bind(), unlike farmWorkDatabase, so the single-worker lookup in
     * updateWorkers relies on bind() having run.
     */
    private FarmWorkDatabase database;
    private final Context context;
    /**
     * Last statuses received; null until the first callback, and the tooltips treat null the same
     * as the worst status.
     */
    private ConnectivityStatus oldstatus = null;
    private GPSStatus oldgpsstatus;
    /**
     * Kept so unbind() can remove the exact listener instance that bind() added.
     */
    private Preference.PreferenceListener<String> appModeListener;

    /**
     * mainScreen must contain every view id looked up here. tooltipView is shared by all the click
     * handlers; nothing is registered until bind().
     */
    public StatusBarController(View mainScreen, TooltipView tooltipView) {
        context = mainScreen.getContext();

        activeWorkerController = new ActiveWorkerController(mainScreen);
        scanInfoContainer = mainScreen.findViewById(R.id.scanInfoContainer);
        deliveryNoteInfoContainer = mainScreen.findViewById(R.id.deliveryNoteInfoContainer);
        deliveryHistoryIcon = mainScreen.findViewById(R.id.deliveryHistoryIcon);
        colorMarker = mainScreen.findViewById(R.id.colour_marker);
        scanIdLabel = mainScreen.findViewById(R.id.scanIdLabel);
        gpsSignal = mainScreen.findViewById(R.id.imgGps);
        gpsSignal.setOnClickListener(view -> {
            Analytics.SendAnalyticsEvent(context, "ToolTip", "GPS Signal", "User opened GPS signal tool tip");

            if (oldgpsstatus == null || oldgpsstatus.equals(GPSStatus.BAD)) {
                tooltipView.showToolTip(gpsSignal, context.getString(R.string.unable_to_get_location_data));
            } else {
                // Accuracy is formatted to one decimal, e.g. 4.26 becomes "4.3"; String.format
                // uses the default locale, so the separator may be a comma.
                tooltipView.showToolTip(gpsSignal, String.format(context.getString(R.string.estimated_location_accuracy_x_y_meters), String.format("%.1f", oldgpsstatus.accuracy)));
            }
        });
        connetionIconImageView = mainScreen.findViewById(R.id.connectionIconImageView);
        connetionIconImageView.setOnClickListener(view -> {
            Analytics.SendAnalyticsEvent(context, "ToolTip", "Connection Signal", "User opened connection signal tool tip");

            if (oldstatus == null || oldstatus.equals(ConnectivityStatus.NO_CONNECTION)) {
                tooltipView.showToolTip(connetionIconImageView, context.getString(R.string.no_connection_to_the_server));
            } else if (oldstatus.equals(ConnectivityStatus.LOW)) {
                tooltipView.showToolTip(connetionIconImageView, context.getString(R.string.bad_connection_to_the_server_));
            } else if (oldstatus.equals(ConnectivityStatus.OK)) {
                tooltipView.showToolTip(connetionIconImageView, context.getString(R.string.good_connection_to_the_server_));
            }
        });
        statSuccess = mainScreen.findViewById(R.id.tvSyncSecsses);
        statSuccess.setOnClickListener(view -> {
            Analytics.SendAnalyticsEvent(context, "ToolTip", "Green Box", "User opened sync success tool tip");

            // The count shown is whatever setSyncSuccessNumber last stored, even in QA mode where
            // the text itself is not updated.
            if (syncNumber == 0) {
                tooltipView.showToolTip(statSuccess, context.getString(R.string.no_scans_transferred_yet_));
            } else {
                tooltipView.showToolTip(statSuccess, String.format(context.getString(R.string._d_scans_transferred_to_the_server_today), syncNumber));
            }
        });
        // Returning true consumes the long press, so the tooltip click does not also fire.
        statSuccess.setOnLongClickListener(view -> {
            context.startActivity(new Intent(context, ScansStatusActivity.class));
            return true;
        });
        scanCounterViewWidget = mainScreen.findViewById(R.id.scanCounterViewWidget1);
        pendingSyncedTV = mainScreen.findViewById(R.id.tvSyncFaild);
        pendingSyncedTV.setOnClickListener(view -> {
            Analytics.SendAnalyticsEvent(context, "ToolTip", "White Box", "User opened pending synch tool tip");

            if (syncPendingNumber == 0) {
                tooltipView.showToolTip(pendingSyncedTV, context.getString(R.string.no_scans_waiting_));

            } else {
                tooltipView.showToolTip(pendingSyncedTV, String.format(context.getString(R.string._s_scans_waiting_to_be_sent_to_the_server), syncPendingNumber));
            }
        });
        // A long press starts an immediate sync-out run instead of showing the pending tooltip.
        pendingSyncedTV.setOnLongClickListener(view -> {
            Toast.makeText(context, R.string.initiating_sync_out, Toast.LENGTH_LONG).show();
            FarmWorkSyncOutWorker.runNow();
            return true;
        });

        farmWorkDatabase = FarmWorkDatabase.getInstance();
        contextTitle = mainScreen.findViewById(R.id.context_title);

        // Gives Action Mode its action name as the title straight away; updateModeContext sets it
        // again once bind() runs.
        if (FarmWorkApplication.getMode().equals("Action Mode")) {
            setTitle(FarmWorkApplication.dsp.getString("KEY_CHOOSEN_ACTION_NAME", ""));
        }

        contextLogo = mainScreen.findViewById(R.id.context_logo);

        contextSubtitle = mainScreen.findViewById(R.id.context_subtitle);
    }

    /**
     * Swaps the icon only when the status actually changes, and posts the swap to the view so it
     * runs on the UI thread. oldstatus is updated at once, so a tooltip opened before the post
     * runs already shows the new status.
     */
    public void setConnectivityStatus(ConnectivityStatus status) {
        if (oldstatus == null || oldstatus != status) {
            this.connetionIconImageView.post(() -> connetionIconImageView.setImageResource(getIconIdForGspsStatus(status)));
        }
        oldstatus = status;
    }

    /**
     * Maps each of the three connectivity values to a drawable; any other value throws instead of
     * leaving the icon stale.
     */
    private int getIconIdForGspsStatus(ConnectivityStatus status) {
        switch (status) {
            case LOW:
                return R.drawable.connectivity_not_exactly;
            case NO_CONNECTION:
                return R.drawable.connectivity_bad;
            case OK:
                return R.drawable.connectivity_good;
            default:
                throw new RuntimeException("unknown connectivity status");
        }
    }

    /**
     * Same change-only, posted update as setConnectivityStatus, driven by onGPSChanged.
     */
    private void setGPSStatus(GPSStatus status) {
        if (oldgpsstatus == null || oldgpsstatus != status) {
            this.gpsSignal.post(new Runnable() {
                @Override
                public void run() {
                    gpsSignal.setImageResource(getIconIdForGspsStatus(status));
                }
            });
        }
        oldgpsstatus = status;
    }

    /**
     * Overload for GPS values; the compiler picks it from the argument type.
     */
    private int getIconIdForGspsStatus(GPSStatus status) {
        switch (status) {
            case BAD:
                return R.drawable.gps_bad;
            case GOOD:
                return R.drawable.gps_good;
            case NORMAL:
                return R.drawable.gps_not_exactly;
            default:
                throw new RuntimeException("unknown gps status");
        }
    }

    /**
     * The count is stored before the null and mode checks, so the tooltip stays accurate even when
     * the text is not touched, as in QA mode.
     */
    private void setSyncSuccessNumber(int synced) {
        this.syncNumber = synced;
        if (statSuccess == null)
            return;
        if (!FarmWorkApplication.getMode().equals("QA"))
            this.statSuccess.post(() -> statSuccess.setText(Integer.toString(synced)));
    }

    /**
     * Same pattern as setSyncSuccessNumber, for the pending count.
     */
    private void setSyncPendingNumber(int pending) {
        this.syncPendingNumber = pending;
        if (pendingSyncedTV == null)
            return;
        if (!FarmWorkApplication.getMode().equals("QA"))
            this.pendingSyncedTV.post(() -> pendingSyncedTV.setText(Integer.toString(pending)));
    }

    /**
     * A null argument hides the matching view and a non-null one shows it. title is a string
     * resource id, not text. Views are changed directly, not posted, so callers need to be on the
     * main thread.
     */
    public void setContext(Integer icon, Integer title, String subtitle) {
        if (icon != null) {
            contextLogo.setImageResource(icon);
            contextLogo.setVisibility(View.VISIBLE);
        } else {
            contextLogo.setVisibility(View.GONE);
        }

        if (title != null) {
            contextTitle.setText(title);
            contextTitle.setVisibility(View.VISIBLE);
        } else {
            contextTitle.setVisibility(View.GONE);
        }

        if (subtitle != null) {
            contextSubtitle.setText(subtitle == null ? context.getString(R.string.no_workers) : subtitle);
            contextSubtitle.setVisibility(View.VISIBLE);
        } else {
            contextSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the text; visibility stays whatever setContext or updateWorkers last set.
     */
    public void setSubtitle(String subtitle) {
        contextSubtitle.setText(subtitle);
    }

    /**
     * Registration happens before updateModeContext so the first draw reflects current state, and
     * every listener registered here has a matching removal in unbind().
     */
    public void bind() {
        database = FarmWorkDatabase.getInstance();

        UserSelectionManager.instance.register(this, true);
        FarmWorkApplication.dsp.registerOnSharedPreferenceChangeListener(this);
        // A view holds one click listener, so in debug mode these replace the tooltip handlers
        // from the constructor; the long-press handlers are unchanged.
        if (FarmWorkApplication.dsp.getBoolean("key_debug", false)) {
            View.OnClickListener onClickListener = view -> {
                context.startActivity(new Intent(context, StickerListFragment.class));
            };
            if (statSuccess != null) {
                statSuccess.setOnClickListener(onClickListener);
            }
            if (pendingSyncedTV != null) {
                pendingSyncedTV.setOnClickListener(onClickListener);
            }
        }

        // A new listener is made on each bind() and stored, so unbind() removes this one; any
        // app-mode change redraws the whole mode context.
        appModeListener = new Preference.PreferenceListener<String>() {
            @Override
            public void onValueChanged(boolean sync, Preference<String> preference) {
                updateModeContext();
            }
        };

        Prefs.appMode.addPreferenceListener(appModeListener, true);

        ConnectivityStatusHandler.getInstance().register(this);
        GPSStatusHandler.getInstance().register(this);
        updateModeContext();
        FarmWorkApplication.getDeliveryNoteManager().getDeliveryNoteNumber().observeForever(deliveryNoteNumber);
    }

    /**
     * Rebuilds everything that depends on the app mode. Example for "QS": the marker is shown in
     * the QS colour, the QS logo and title are set, the subtitle is the selected user, the general
     * counters are read, and scan info is visible. A mode not listed in the switch leaves the
     * logo, title and subtitle unchanged.
     */
    private void updateModeContext() {
        String mode = FarmWorkApplication.getMode();

        // Hidden first so leaving QA or QS clears the marker; only those two cases show it again.
        colorMarker.setVisibility(View.GONE);

        WorkerUser selectedUser = UserSelectionManager.getSelectedUser();
        String subtitle = null;

        if (selectedUser != null) {
            subtitle = selectedUser.toString();
        }

        if (mode.equals("MODE.delivery mode")) {
            deliveryNoteInfoContainer.setVisibility(View.VISIBLE);
            // In delivery mode the history icon sends a command to close the camera.
            deliveryHistoryIcon.setOnClickListener(view -> {
                PickAppBroadcastManager.send(new CloseCameraCommand());
            });
        } else {
            deliveryNoteInfoContainer.setVisibility(View.GONE);
        }

        switch (mode) {
            case "LOCATION_PICKAPP_MODE":
                setContext(R.drawable.pick_by_location_mode_click, R.string.location_based_scan, subtitle);
                break;
            case "MODE.delivery mode":
                setContext(R.drawable.delivery_mode_click, R.string.delivery_note, subtitle);
                break;
            case "QA": {
                colorMarker.setVisibility(View.VISIBLE);
                colorMarker.setBackgroundColor(context.getResources().getColor(R.color.qc_color));
                setContext(R.drawable.qc, R.string.qa, subtitle);
                break;
            }
            case "QS": {
                colorMarker.setVisibility(View.VISIBLE);
                colorMarker.setBackgroundColor(context.getResources().getColor(R.color.qs_color));
                setContext(R.drawable.qs, R.string.qs, subtitle);
                break;
            }
            case "Action Mode": {
                // The empty subtitle is non-null, so the subtitle view stays visible but blank;
                // the QA title is then replaced by the stored action name.
                setContext(R.drawable.menu_operations, R.string.qa, "");
                setTitle(FarmWorkApplication.dsp.getString("KEY_CHOOSEN_ACTION_NAME", ""));
                break;
            }
            case "Personal": {
                setContext(R.drawable.menu_personal_click, R.string.personal, subtitle);
                break;
            }
            case "Per Box": {
                setContext(R.drawable.menu_per_box_click, R.string.per_box, subtitle);
                break;
            }
        }

        // Delivery mode skips the worker summary, so its subtitle stays the selected user set by
        // setContext.
        if (!mode.equals("MODE.delivery mode")) {
            updateWorkers();
        }

        // Action Mode shows the location counters and other modes the general ones, matching the
        // choice onSharedPreferenceChanged makes for later updates.
        if (mode.equals("Action Mode")) {
            setSyncSuccessNumber(FarmWorkApplication.dsp.getInt("FarmWorkSyncOutWorker.KEY_SYNCED_LOCATION", 0));
            setSyncPendingNumber(FarmWorkApplication.dsp.getInt("FarmWorkSyncOutWorker.KEY_PENDING_SYNC_LOCATION", 0));
        } else {
            setSyncSuccessNumber(FarmWorkApplication.dsp.getInt("FarmWorkSyncOutWorker.KEY_SYNCED", 0));
            setSyncPendingNumber(FarmWorkApplication.dsp.getInt("FarmWorkSyncOutWorker.KEY_PENDING_SYNC", 0));
        }

        // Scan info is hidden in QA and delivery modes
        boolean scanInfoVisibility = !("QA".equals(mode) || "MODE.delivery mode".equals(mode));
        scanInfoContainer.setVisibility(scanInfoVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the subtitle from the current selection. With one worker it uses that worker's
     * record. With several it uses a group only when every worker in it is selected and the group
     * covers the whole selection, e.g. 5 selected with a 5-worker group gives "name (5)". With a
     * 6-worker group it falls back to the "%d workers" string. If several groups match, the last
     * one listed wins.
     */
    private void updateWorkers() {
        UserSelectionManager.UserSelectionHandler userSelectionHandler = UserSelectionManager.instance.getUserSelectionHandler();

        if (userSelectionHandler == null) {
            return;
        }

        List<WorkerUser> selected = userSelectionHandler.getSelected();

        ArrayList<Group> groups = farmWorkDatabase.getGroups();

        String title = null;
        int num = selected.size();

        // Visibility and text go through a main-looper handler, so this method may be called from
        // any thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(() -> {
            if (num == 0) {
                contextSubtitle.setVisibility(View.GONE);
            } else {
                contextSubtitle.setVisibility(View.VISIBLE);
            }
        });

        if (num == 1) {
            // On any failure here the error is reported and the method returns before the text is
            // posted, leaving the previous subtitle text in place.
            try {
                int selectedId = userSelectionHandler.getSelectedIds().get(0).intValue();
                title = database.getWorkerUser(selectedId).toString();
            } catch (Exception exc) {
                ErrorReportUtil.report(exc);
                return;
            }
        } else {
            for (Group group : groups) {
                int selectedinGroup = userSelectionHandler.getForGroup(group).size();

                if (selectedinGroup == group.workerIds.size() && selectedinGroup == num) {
                    title = group.name + " (" + num + ")";
                }
            }

            if (title == null) {
                title = context.getString(R.string._d_workers, num);
            }
        }

        String finalTitle = title;
        mHandler.post(() -> contextSubtitle.setText(finalTitle));
        // The tooltip lists the selection captured on this call and is replaced on the next
        // update.
        contextSubtitle.setOnClickListener(view -> {
            TooltipView tooltipView = new TooltipView(context);
            tooltipView.showToolTip(view, Utils.join(selected));
        });
    }

    /**
     * Undoes every registration made in bind(); until it runs, the sources keep a reference to
     * this controller and its views.
     */
    public void unbind() {
        ConnectivityStatusHandler.getInstance().unregister(StatusBarController.this);
        GPSStatusHandler.getInstance().unregister(StatusBarController.this);
        FarmWorkApplication.dsp.unregisterOnSharedPreferenceChangeListener(StatusBarController.this);
        FarmWorkApplication.getDeliveryNoteManager().getDeliveryNoteNumber().removeObserver(deliveryNoteNumber);
        UserSelectionManager.instance.unregister(StatusBarController.this);
        Prefs.appMode.removePreferenceListener(appModeListener);
    }

    @Override
    public void onConnectivityChanged(ConnectivityStatus oldStatus, ConnectivityStatus newStatus) {
        setConnectivityStatus(newStatus);
    }

    @Override
    public void onGPSChanged(GPSStatus oldStatus, final GPSStatus newStatus) {
        setGPSStatus(newStatus);
    }

    /**
     * Keys ending in "_users" refresh the worker summary. Then at most one branch of the
     * counter/name/user chain runs. Counter keys apply only in their matching mode, e.g. in Action
     * Mode a change to KEY_SYNCED is ignored because that mode shows the location counters.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        boolean IS_ACTION_MODE = FarmWorkApplication.getMode().equals("Action Mode");

        if (key.endsWith("_users")) {
            updateWorkers();
        }

        // While timing mode is on, any preference change resets the title to the timing text,
        // including unrelated keys.
        if (Prefs.isInTimingMode.get()) {
            setTitle(FarmWorkApplication.context.getString(R.string.timing));
        }

        if (!IS_ACTION_MODE && key.equals("FarmWorkSyncOutWorker.KEY_SYNCED")) {
            setSyncSuccessNumber(sharedPreferences.getInt("FarmWorkSyncOutWorker.KEY_SYNCED", 0));
        } else if (!IS_ACTION_MODE && key.equals("FarmWorkSyncOutWorker.KEY_PENDING_SYNC")) {
            setSyncPendingNumber(sharedPreferences.getInt("FarmWorkSyncOutWorker.KEY_PENDING_SYNC", 0));
        } else if (IS_ACTION_MODE && key.equals("FarmWorkSyncOutWorker.KEY_SYNCED_LOCATION")) {
            setSyncSuccessNumber(sharedPreferences.getInt("FarmWorkSyncOutWorker.KEY_SYNCED_LOCATION", 0));
        } else if (IS_ACTION_MODE && key.equals("FarmWorkSyncOutWorker.KEY_PENDING_SYNC_LOCATION")) {
            setSyncPendingNumber(sharedPreferences.getInt("FarmWorkSyncOutWorker.KEY_PENDING_SYNC_LOCATION", 0));
        } else if (key.equals("KEY_CHOOSEN_ACTION_NAME")) {
            if (FarmWorkApplication.getMode().equals("Action Mode")) {
                setTitle(FarmWorkApplication.dsp.getString("KEY_CHOOSEN_ACTION_NAME", ""));
            }
        } else if (key.equals("KEY_LOGGED_USER_ID")) {
            WorkerUser selectedUser = UserSelectionManager.getSelectedUser();
            // A logged-out state gives an empty subtitle rather than a hidden one.
            setSubtitle(selectedUser != null ? selectedUser.toString() : "");
        }
    }

    /**
     * Sets text only and does not change visibility.
     */
    public void setTitle(String localized) {
        contextTitle.setText(localized);
    }

    /**
     * The subtitle shrinks and is hidden when its animation ends. The scan counter is hidden when
     * its animation starts, so its flip is not seen. Both are left at scale 0, and showStatusLine
     * reverses that.
     */
    public void hideStatusLine() {
        contextSubtitle.post(() -> {
            contextSubtitle.animate()
                    .scaleY(0.f)
                    .withEndAction(() -> {
                        contextSubtitle.setVisibility(View.GONE);
                    }).start();
        });

        scanCounterViewWidget.post(() -> {
            scanCounterViewWidget.animate()
                    .scaleY(0.f)
                    .rotation(180.f)
                    .withStartAction(() -> {
                        scanCounterViewWidget.setVisibility(View.GONE);
                    }).start();
        });
    }

    public void showStatusLine() {
        showStatusLine(true);
    }

    /**
     * The subtitle is made visible before it grows back to full height. The scan counter is
     * touched only while the setting is enabled; otherwise it keeps its current state.
     */
    public void showStatusLine(boolean animateScanCounter) {
        contextSubtitle.post(() -> {
            contextSubtitle.animate()
                    .scaleY(1.f)
                    .withStartAction(() -> contextSubtitle.setVisibility(View.VISIBLE))
                    .start();
        });

        if (Prefs.scanCounterEnabled.get()) {
            if (animateScanCounter) {
                scanCounterViewWidget.post(() -> {
                    scanCounterViewWidget.animate()
                            .scaleY(1.f)
                            .rotation(0.f)
                            .withStartAction(() -> scanCounterViewWidget.setVisibility(Prefs.scanCounterEnabled.get() ? View.VISIBLE : View.GONE))
                            .start();
                });
            } else {
                // With animateScanCounter false the counter is collapsed and hidden, the same end
                // state hideStatusLine leaves.
                scanCounterViewWidget.post(() -> {
                    scanCounterViewWidget.animate()
                            .scaleY(0.f)
                            .rotation(180.f)
                            .withStartAction(() -> scanCounterViewWidget.setVisibility(View.GONE))
                            .start();
                });
            }
        }
    }

    /**
     * Any selection change rebuilds the summary from the handler; the arguments are not used.
     */
    @Override
    public void onUserSelectionChange(boolean admin, String actor, List<WorkerUser> selected) {
        updateWorkers();
    }

    /**
     * id is a colour resource id. The next updateModeContext hides the marker again unless the
     * mode is QA or QS.
     */
    public void setColorMarker(int id) {
        colorMarker.setVisibility(View.VISIBLE);
        colorMarker.setBackgroundColor(context.getResources().getColor(id));
    }
}
