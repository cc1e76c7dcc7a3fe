/*
 * Turns a scanned code into scan records for the currently selected workers. When the current
 * action has no quantifiers, handleAction inserts the scans at once. Otherwise it asks the
 * database whether the action is allowed now and opens QAActivity half a second later.
 * createAction builds the same scans unsaved and bundles them with a QA record in a ScanQA.
 */
package com.pelnotia.farmwork;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;

import com.pelnotia.farmwork.QA.QAActivity;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.QA;
import com.pelnotia.farmwork.db.datatypes.ScanQA;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.gps.ComparableLocation;

import java.util.ArrayList;

public class ActionMode {
    public static final String KEY_CHOSEN_ACTION_NAME = "KEY_CHOOSEN_ACTION_NAME";
    public static final String KEY_CHOSEN_ACTION_QUANTIFIERS = "KEY_CHOOSEN_ACTION_QUANTIFIERS";

    /**
     * Returns a tri-state result: insertAction's true or false when no quantifiers are set, false
     * when the action is not allowed, and null when the QA screen has been scheduled instead of
     * inserting.
     */
    public static Boolean handleAction(final Context context, final String code, final ComparableLocation location, Action action) {
        ArrayList<Integer> quantifiersIds = FarmWorkApplication.getCurrentActionQuantifiersIds();
        if (quantifiersIds == null || quantifiersIds.isEmpty()) {
            return Boolean.valueOf(insertAction(context, code, location));
        }
        if (!FarmWorkDatabase.getInstance().actionAllowed(code, FarmWorkApplication.getCurrentActionId(), System.currentTimeMillis())) {
            return Boolean.valueOf(false);
        }
        // The no-argument Handler posts to the calling thread's looper, so this must run on a
        // looper thread. NEW_TASK lets a non-activity context start the screen, and the cast needs
        // location to be Parcelable.
        new Handler().postDelayed(() -> {
            Intent qaIntent = new Intent(context, QAActivity.class);
            qaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            qaIntent.putExtra("QAActivity.KEY_EXTRA", code);
            qaIntent.putExtra("KEY_EXTRA_SCAN_LOCATION", (Parcelable) location);
            context.startActivity(qaIntent);
        }, 500);
        return null;
    }

    /**
     * All scans share one timestamp. The |= runs every insert and yields true if at least one was
     * new, and false when no worker is selected.
     */
    public static boolean insertAction(Context context, String code, ComparableLocation location) {
        long ts = System.currentTimeMillis();
        FarmWorkDatabase db = FarmWorkDatabase.getInstance();
        boolean ret = false;
        for (WorkerUser worker : UserSelectionManager.getSelectedUsers()) {
            ret |= db.insertIfNotExists(Scan.generateScan(code, ts, location, worker));
        }
        return ret;
    }

    public static ScanQA createAction(String code, ComparableLocation location) {
        long ts = System.currentTimeMillis();
        ArrayList<Scan> scans = new ArrayList();
        FarmWorkDatabase db = FarmWorkDatabase.getInstance();
        for (WorkerUser worker : UserSelectionManager.getSelectedUsers()) {
            scans.add(Scan.generateScan(code, ts, location, worker));
        }
        QA qa = new QA();
        qa.actionId = FarmWorkApplication.getCurrentActionId();
        // Author and scanner ids are fixed at 0, and the scans are not stored here.
        qa.authorId = 0;
        qa.scannerId = 0;
        qa.code = code;
        qa.ts = ts;
        qa.quantifiers = db.getQuantifiers(FarmWorkApplication.getCurrentActionId(), FarmWorkApplication.getCurrentActionQuantifiersIds());
        return new ScanQA(code, false, scans, qa, null, false, false);
    }
}
