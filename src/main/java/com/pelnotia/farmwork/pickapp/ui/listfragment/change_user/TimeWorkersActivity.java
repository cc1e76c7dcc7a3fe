/*
 * Worker picker that records timing entries. After workers are chosen, it builds one
 * InsertTimingBroadcast holding a Time per worker, all stamped with the same current time. The
 * timing type is read from the intent extras. Type 2 records a location taken from a scanned code,
 * and any other type records a section id. The broadcast is then either shown on
 * TimingSummaryActivity for confirmation or sent directly, and the activity finishes. The two
 * static factories write the extras that onResume and onWorkersReceived read back.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.InsertTimingBroadcast;
import com.pelnotia.farmwork.broadcasts.types.TimeInputBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.time.Time;
import com.pelnotia.farmwork.db.datatypes.time.TimeDataSource;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.collection_utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TimeWorkersActivity extends BaseWorkerSelectActivity {
    /**
     * Intent extra keys; only the factories below write them, and this activity reads them back.
     */
    private static final String KEY_LOCATION_CODE = "LOCATION_CODE";
    private static final String KEY_TIME_SECTION_ID = "TIME_SECTION_ID";
    private static final String KEY_TIME_TYPE = "TIME_TYPE";
    private final TimeDataSource timeDataSource = new TimeDataSource();
    private Action action;
    /**
     * -1 when the intent carries no ACTION, and that value is then stored in every Time.
     */
    private int actionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = getIntent().getParcelableExtra("ACTION");
        actionId = action == null ? -1 : action.actionId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Type 1 gets the green icon; type 0, type 2 and a missing type (-1) keep the blue
        // default.
        int type = getIntent().getIntExtra(KEY_TIME_TYPE, -1);
        int icon = R.drawable.ic_process_blue;
        switch (type) {
            case 0:
                icon = R.drawable.ic_process_blue;
                break;
            case 1:
                icon = R.drawable.ic_process_green2;
        }
        statusBarController.setContext(icon, R.string.timing, null);
        if (action != null)
            statusBarController.setTitle(getString(R.string.timing) + " (" + action.toString() + ")");
    }

    @Override
    protected void onWorkersReceived(List<WorkerUser> workers) {
        int timeType = getIntent().getIntExtra(KEY_TIME_TYPE, -1);
        InsertTimingBroadcast broadcast;
        List<Time> times = new ArrayList<>();
        broadcast = new InsertTimingBroadcast();
        long time = System.currentTimeMillis();
        // Location timing: the code string is resolved to a tree for the broadcast, and each
        // worker id, widened to long, gets a location Time.
        if (timeType == 2) {
            String tag = getIntent().getStringExtra(KEY_LOCATION_CODE);
            broadcast.setLocation(FarmWorkDatabase.getInstance().getTreeForCode(tag));
            for (Long id : CollectionUtils.transform(workers, value -> (long) value.id)) {
                broadcast.add(Time.createLocation(time, id, tag, actionId));
            }
        } else {
            // Section id defaults to -1 when absent, as it is for intents from
            // createIntentForLocation.
            long section = getIntent().getLongExtra(KEY_TIME_SECTION_ID, -1);
            for (WorkerUser worker : workers) {
                broadcast.add(new Time(time, worker.id, timeType, section, actionId));
            }
        }
        broadcast.setType(timeType).setAction(action).setWorkers(workers);
        br.stop();
        // With the summary enabled, the summary screen sends the broadcast only if OK is pressed.
        // Otherwise it is sent now, sticky until consumed. Either way this activity finishes.
        if (Prefs.showTimingSummary.get()) {
            Intent intent = new Intent(this, TimingSummaryActivity.class);
            intent.putExtra("DATA", (Parcelable) broadcast);
            startActivity(intent);
        } else {
            broadcast.setStickiness(Broadcast.Stickiness.STICK_UNTILL_CONSUMED);
            PickAppBroadcastManager.send(broadcast);
        }
        finish();
    }

    /**
     * Builds a multi-select picker intent from a time code. Type 1 uses the break color, and every
     * other type uses the timing color. preselected may be null.
     */
    public static Intent createIntent(Context context, TimeInputBroadcast.TimeCode code, Collection<? extends WorkerUser> preselected) {
        int c;
        switch (code.getType()) {
            case 1:
                c = R.color.break_color;
                break;
            case 2:
                c = R.color.timing_color;
                break;
            default:
                c = R.color.timing_color;
        }
        ChangeUserFragmentConfigurations<ChangeUserFragment> configurations = new ChangeUserFragmentConfigurations<>(ChangeUserFactory.BroadcastingMultiChangeUserFragment.class.getName(),
                false, R.string.choose_worker,
                c, true, R.color.navy);
        if (preselected != null)
            configurations.usersToChoose.addAll(preselected);
        // Clearing backAfterDone after construction overrides the setting for these multi-select
        // timing pickers.
        configurations.backAfterDone = false;
        Intent intent = createIntent(context, TimeWorkersActivity.class, configurations);
        intent.putExtra(KEY_TIME_TYPE, code.getType());
        intent.putExtra(KEY_TIME_SECTION_ID, code.getSectionId());
        intent.putExtra(KEY_LOCATION_CODE, code.code);
        return intent;
    }

    /**
     * Location variant: it fixes the type to 2 and the action to PICK. Unlike createIntent, it
     * calls addAll on preselected directly, so preselected must not be null.
     */
    public static Intent createIntentForLocation(Context context, String code, Collection<? extends WorkerUser> preselected, Action action) {
        ChangeUserFragmentConfigurations<ChangeUserFragment> configurations = new ChangeUserFragmentConfigurations<>(ChangeUserFactory.BroadcastingMultiChangeUserFragment.class.getName(),
                false, R.string.choose_worker,
                R.color.timing_color, true, R.color.navy);

        configurations.usersToChoose.addAll(preselected);
        configurations.backAfterDone = false;
        Intent intent = createIntent(context, TimeWorkersActivity.class, configurations);
        intent.putExtra(KEY_TIME_TYPE, 2);
        intent.putExtra(KEY_LOCATION_CODE, code);
        intent.putExtra("ACTION", (Parcelable) Action.PICK);
        return intent;
    }
}
