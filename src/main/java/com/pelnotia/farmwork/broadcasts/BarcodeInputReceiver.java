/*
 * Sorts a scanned or typed code into exactly one typed broadcast: box, location, set-location,
 * workers, or time. Anything else, or any rejected code, becomes an InvalidInputBroadcast with a
 * message. onReceive holds a partial wake lock. If a ScanDialog is open, the raw code goes
 * straight to it; otherwise handle runs on this receiver's own background thread. handle checks
 * the patterns in a fixed order and collects candidates. Most numeric formats carry a four-digit
 * farmer id in characters 1–4, which must equal the database farmer id.
 */
package com.pelnotia.farmwork.broadcasts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.FarmWorkSyncInService;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.types.BarcodeInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.BoxInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.InvalidInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.LocationInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.TimeInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.WorkersInputBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Code;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.Tree;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;
import com.pelnotia.farmwork.pickapp.ui.main.ScanDialog;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.collection_utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarcodeInputReceiver implements BroadcastReceiver<BarcodeInputBroadcast> {

    /**
     * Each instance owns one thread, so database lookups in handle run off the caller's thread and
     * in the order the codes arrive.
     */
    private HandlerThread handlerThread = new HandlerThread("BarcodeInputReceiver");
    private Handler handler;

    public BarcodeInputReceiver() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public boolean onReceive(BarcodeInputBroadcast barcodeInputBroadcast) {
        PowerManager pm = (PowerManager) FarmWorkApplication.context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        // The lock is released in both branches: after onScan returns, or after the posted task
        // ends. The device therefore stays awake until the code is handled.
        wl.acquire();
        if (ScanDialog.mInstance != null) {
            try {
                ScanDialog.mInstance.onScan(barcodeInputBroadcast.code);
            } finally {
                wl.release();
            }
        } else {
            handler.post(() -> {
                try {
                    handle(barcodeInputBroadcast);
                } catch (NumberFormatException e) {
                    // A worker, group or personal box code whose id part is not digits.
                    PickAppBroadcastManager.send(new InvalidInputBroadcast(barcodeInputBroadcast, FarmWorkApplication.context.getString(R.string.unknown_input)));
                } finally {
                    wl.release();
                }
            });
        }
        // Returns true in every case, even before the posted handling has run.
        return true;
    }

    private void handle(BarcodeInputBroadcast barcodeInputBroadcast) {
        String code = barcodeInputBroadcast.code;
        FarmWorkDatabase db = FarmWorkDatabase.getInstance();
        if (code == null || code.isEmpty()) {
            PickAppBroadcastManager.send(new InvalidInputBroadcast(barcodeInputBroadcast, FarmWorkApplication.context.getString(R.string.empty_code)));
            return;
        }
        // A code already known to the database takes priority over every pattern below.
        Code boxToAdd = db.getCodeOrNull(code);
        // get managers sticker code - when applicable
        if (boxToAdd == null && Prefs.pickManagerDevice.get() && barcodeInputBroadcast.source == BarcodeInputSource.MANUAL) {
            // For manual entry on a manager device, a miss is retried with an "M" prefix: typed
            // "1234" is looked up as "M1234".
            boxToAdd = db.getCodeOrNull("M" + code);
        }

        List<Broadcast> broadcasts = new ArrayList<>();

        if (boxToAdd != null) {
            // Codes with the "M" prefix are accepted only on manager devices.
            if (boxToAdd.code.startsWith("M") && !Prefs.pickManagerDevice.get()) {
                PickAppBroadcastManager.send(new InvalidInputBroadcast(barcodeInputBroadcast, FarmWorkApplication.context.getString(R.string.manager_invalid)));
                return;
            }
            // An ownerId of -1 means the box has no owner, so no user lookup is done.
            WorkerUser user = boxToAdd.ownerId == -1 ? null : db.getWorkerUser(boxToAdd.ownerId);
            broadcasts.add(box(barcodeInputBroadcast, boxToAdd, user));
        } else if (code.startsWith("8") && code.length() == 12 && farmerCheck(code)) {
            broadcasts.add(box(barcodeInputBroadcast, new Code(code), null));
        } else if (code.startsWith("9") && code.length() == 12 && farmerCheck(code)) {
            // Characters 5–7 hold the worker display id: "912340420001" gives "042", which is 42.
            WorkerUser user = db.getWorkerUserByDisplayId(Integer.parseInt(code.substring(5, 8)));
            if (user == null) {
                PickAppBroadcastManager.send(new InvalidInputBroadcast(barcodeInputBroadcast, FarmWorkApplication.context.getString(R.string.personal_unknown)));
                return;
            }
            broadcasts.add(box(barcodeInputBroadcast, new Code(code), user));
        } else if (FarmWorkApplication.isBereshit() && code.length() == 18 && code.substring(8).startsWith(FarmWorkApplication.getFarmerMapping()) && !FarmWorkApplication.isActionMode() && !FarmWorkApplication.isPersonal()) {
            broadcasts.add(box(barcodeInputBroadcast, new Code(code), null));
        } else if (FarmerDefaults.get().stickerRegex != null && code.matches(FarmerDefaults.get().stickerRegex)) {
            broadcasts.add(box(barcodeInputBroadcast, new Code(code), null));
        }
        // These location checks run even if a box already matched. When both match, the
        // multiple-broadcast check below throws.
        if (code.startsWith("1") && code.length() == 14 && farmerCheck(code)) {
            Tree tree = db.getTreeForCode(code);
            // An unknown tree is still accepted while trees are waiting to sync; the broadcast
            // then carries a null tree.
            if (tree != null || FarmWorkSyncInService.treesToSync() != 0) {
                broadcasts.add(new LocationInputBroadcast(barcodeInputBroadcast, tree));
            } else {
                PickAppBroadcastManager.send(new InvalidInputBroadcast(barcodeInputBroadcast, FarmWorkApplication.context.getString(R.string.location_unknown)));
                return;
            }
        } else {
            boolean unknownUnitSelected = false;
            if (code.startsWith("Q")) {
                // allow quick setting Q codes as if they were S codes
                code = code.replace('Q', 'S');
                barcodeInputBroadcast.code = code;
                unknownUnitSelected = true;
            }
            Tree location = db.getTreeForCode(code);
            if (location != null) {
                // With timing switched on, sections (setting 1) and subsections (setting 2) become
                // time codes. Other non-location trees become SetLocation. Q codes skip both and
                // always give a LocationInputBroadcast.
                if (!unknownUnitSelected && location.isSection() && Prefs.timingInLocation.isOn(1)) {
                    broadcasts.add(new TimeInputBroadcast(new TimeInputBroadcast.TimeCode(location)));
                } else if (!unknownUnitSelected && location.isSubSection() && Prefs.timingInLocation.isOn(2)) {
                    broadcasts.add(new TimeInputBroadcast(new TimeInputBroadcast.TimeCode(location)));
                } else if (!location.isLocation() && !unknownUnitSelected) {
                    broadcasts.add(new SetLocationInputBroadcast(barcodeInputBroadcast, location));
                } else {
                    broadcasts.add(new LocationInputBroadcast(barcodeInputBroadcast, location));
                }
            }
        }
        if (code.startsWith("6") && farmerCheck(code)) {
            // Everything from index 5 on is the group id: "612340007" gives 7. Id 0 means no group
            // and always yields an empty worker list.
            int groupId = Integer.parseInt(code.substring(5));
            Group group = db.getGroup(groupId);
            List<WorkerUser> activeWorkers;
            if (groupId == 0) { // no group
                broadcasts.add(worker(barcodeInputBroadcast, group, new ArrayList<WorkerUser>()));
            } else if (group == null) {
                PickAppBroadcastManager.send(new InvalidInputBroadcast(barcodeInputBroadcast, FarmWorkApplication.context.getString(R.string.group_unknown)));
                return;
            } else {
                // Only active workers are sent. A group with none of them is rejected and the
                // group is attached to the message.
                activeWorkers = CollectionUtils.filter(db.getWorkersByGroup(group.id), WorkerUser::isActive);
                if (activeWorkers.isEmpty()) {
                    PickAppBroadcastManager.send(new InvalidInputBroadcast(barcodeInputBroadcast, FarmWorkApplication.context.getString(R.string.empty_group), group));
                    return;
                } else {
                    broadcasts.add(worker(barcodeInputBroadcast, group, activeWorkers));
                }
            }

        } else if (code.startsWith("3") && farmerCheck(code)) {
            // The display id runs from index 5 to the end: "3123400042" gives 42.
            int workerId = Integer.parseInt(code.substring(5));
            WorkerUser worker = db.getWorkerUserByDisplayId(workerId);
            if (worker == null) {
                PickAppBroadcastManager.send(new InvalidInputBroadcast(barcodeInputBroadcast, FarmWorkApplication.context.getString(R.string.worker_unknown)));
                return;
            }
            if (!worker.isActive()) {
                PickAppBroadcastManager.send(new InvalidInputBroadcast(barcodeInputBroadcast, FarmWorkApplication.context.getString(R.string.invalid_worker), worker));
                return;
            } else {
                broadcasts.add(worker(barcodeInputBroadcast, null, Arrays.asList(worker)));
            }
        }

        if (code.startsWith("T/")) {
            // The TimeCode itself decides whether a "T/" code is valid.
            TimeInputBroadcast.TimeCode timeCode = new TimeInputBroadcast.TimeCode(code);
            if (!timeCode.isValid()) {
                PickAppBroadcastManager.send(new InvalidInputBroadcast(barcodeInputBroadcast, FarmWorkApplication.context.getString(R.string.invalid_time)));
                return;
            }
            broadcasts.add(new TimeInputBroadcast(timeCode));
        }

        // Two candidates, for example a known box code that is also a tree code, throw instead of
        // one being picked. This exception is not caught in onReceive.
        if (broadcasts.size() > 1)
            throw new IllegalArgumentException("Multiple broadcasts are unsupported yet " + broadcasts.toString());
        if (broadcasts.size() == 1)
            PickAppBroadcastManager.send(broadcasts.get(0));
        else {
            // Reached when nothing matched.
            PickAppBroadcastManager.send(new InvalidInputBroadcast(barcodeInputBroadcast, FarmWorkApplication.context.getString(R.string.unknown_input)));
        }

    }

    private WorkersInputBroadcast worker(BarcodeInputBroadcast in, Group group, List<WorkerUser> workers) {
        return new WorkersInputBroadcast(in, group, workers, WorkersInputBroadcast.Source.BARCODE);
    }

    private BoxInputBroadcast box(BarcodeInputBroadcast in, Code code, WorkerUser worker) {
        return new BoxInputBroadcast(in, code, worker);
    }


    /**
     * Returns false if characters 1-4 are not digits.
     */
    private boolean farmerCheck(String code) {
        try {
            // Example: "612340007" gives substring(1,5) = "1234", which is compared with the
            // farmer id. The length check needs at least one character after the id.
            return code.length() > 5 && Integer.parseInt(code.substring(1, 5)) == FarmWorkDatabase.getInstance().getFarmerId();
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
