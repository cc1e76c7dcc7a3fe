/*
 * Pushes locally stored farm records to the server in batches from a WorkManager background job.
 * The static entry points enqueue one unique job that needs a network connection. doWork then
 * loads up to 20 pending rows of each kind (worker edits, scans, delivery notes, QA records, time
 * entries, new users) and sends them. It writes each row back with a sync-out timestamp, or -2
 * when the server rejected it, then re-reads the queues and either repeats, succeeds or asks for a
 * retry. Pending image files are handed to Amplify storage uploads, and sync counts are mirrored
 * into preferences on every load.
 */
package com.pelnotia.farmwork;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.amplifyframework.core.Amplify;
import com.pelnotia.farmwork.broadcast.ConnectivityStatus;
import com.pelnotia.farmwork.broadcast.ConnectivityStatusHandler;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.EditWorkerRequest;
import com.pelnotia.farmwork.db.datatypes.NewUser;
import com.pelnotia.farmwork.db.datatypes.QA;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.db.datatypes.scan.ScanDataSource;
import com.pelnotia.farmwork.db.datatypes.time.Time;
import com.pelnotia.farmwork.db.datatypes.time.TimeDataSource;
import com.pelnotia.farmwork.gcm.VersionUpdateHandler;
import com.pelnotia.farmwork.gps.LocationService;
import com.pelnotia.fwms.webservice.BooleanArray;
import com.pelnotia.fwms.webservice.FarmWorkWebService;
import com.pelnotia.fwms.webservice.LabelsResult;
import com.pelnotia.fwms.webservice.LabelsResultArray;
import com.pelnotia.fwms.webservice.TreeScan;
import com.pelnotia.fwms.webservice.TreeScanArray;
import com.pelnotia.fwms.webservice.TreeScanResult;
import com.pelnotia.fwms.webservice.TreeScanResultArray;
import com.pelnotia.fwms.webservice.WorkerLabelsArray;
import com.pelnotia.pickapp.delivery_note.model.DeliveryNote;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Analytics;
import com.pelnotia.utils.ErrorReportUtil;
import com.pelnotia.utils.Log;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds per-run batch state in instance fields, so doWork and its helpers share the lists loaded
 * by getPendingFromDatabaseAndUpdatePreferences rather than passing them around.
 */
public class FarmWorkSyncOutWorker extends Worker {
    /**
     * Preference keys under which updateSyncNumbers stores pending and synced counts for pickapp
     * codes (scans) and tree codes (locations).
     */
    public static final String KEY_PENDING_SYNC_SCANS = "FarmWorkSyncOutWorker.KEY_PENDING_SYNC";
    public static final String KEY_PENDING_SYNC_LOCATION = "FarmWorkSyncOutWorker.KEY_PENDING_SYNC_LOCATION";
    public static final String KEY_SYNCED_SCANS = "FarmWorkSyncOutWorker.KEY_SYNCED";
    public static final String KEY_SYNCED_LOCATION = "FarmWorkSyncOutWorker.KEY_SYNCED_LOCATION";
    /**
     * Also used as the unique work name passed to beginUniqueWork, so every enqueue targets the
     * same single job.
     */
    public static final String TAG = "FarmWorkSyncOutWorker";
    /**
     * Shared by showNotification and cancelNotification, so the cancel removes exactly the
     * notification posted at the start of doWork.
     */
    private static final int mNotificationId = 3;
    /**
     * Static, so it outlives worker instances. runNowWithEndRunnable sets it, runNow clears it,
     * and run(delayMs) leaves it unchanged, so a runnable set earlier is posted again at the end
     * of later runs.
     */
    static Runnable endRunnable;
    TimeDataSource timeDataSource = new TimeDataSource();
    /**
     * Times the addScannedLabels network call for the analytics timing event; it is reset just
     * before that call.
     */
    private final Stopper stopper = new Stopper();
    /**
     * Current batch lists, each trimmed to at most 20 entries; they are null until the first load,
     * so isFinished must not be called before it.
     */
    private List<Scan> syncPendingScanCodes;
    private List<DeliveryNote> syncPendingDeliveryNotes;
    private List<QA> syncPendingQAs;
    private List<Time> syncPendingTimes;
    private List<NewUser> syncPendingNewUsers;
    private FarmWorkDatabase farmWorkDatabase;
    private List<EditWorkerRequest> editRequests;
    /**
     * Sum of all six pending counts taken before trimming; it is compared between loads to decide
     * whether a pass made progress.
     */
    private int pendingTotal;
    /**
     * Recursion level of doWork, 0 at the outermost call.
     */
    private int depth;

    public FarmWorkSyncOutWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    /**
     * Stores the callback, then enqueues with no delay; the runnable is posted to the main thread
     * when the outermost doWork returns, whatever its result.
     */
    public static void runNowWithEndRunnable(Runnable runnable) {
        endRunnable = runnable;
        run(0);
    }

    /**
     * Clears any callback left by runNowWithEndRunnable before enqueuing, so no earlier runnable
     * fires.
     */
    public static void runNow() {
        endRunnable = null;
        run(0);
    }

    /**
     * REPLACE cancels any queued or running job under TAG and enqueues this one in its place, so
     * rapid calls collapse into a single sync and the last delay wins.
     */
    public static void run(int delayMs) {
        OneTimeWorkRequest req = getSyncOutRequest(delayMs);
        WorkManager.getInstance()
                .beginUniqueWork(TAG, ExistingWorkPolicy.REPLACE, req)
                .enqueue();
    }

    /**
     * Negative delays are clamped to zero. With the CONNECTED constraint WorkManager holds the job
     * until a network is available, and each Result.retry reschedules it with linear backoff of
     * one minute times the attempt count: 1 minute, then 2, then 3.
     */
    private static OneTimeWorkRequest getSyncOutRequest(int delayMs) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        return new OneTimeWorkRequest.Builder(FarmWorkSyncOutWorker.class)
                .setInitialDelay(delayMs > 0 ? delayMs : 0, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 1L, TimeUnit.MINUTES)
                .build();
    }

    /**
     * True when every batch list is empty; because each list is the head of its full query, this
     * means all six pending queues were empty at the last load.
     */
    private boolean isFinished() {
        return editRequests.size() == 0 && syncPendingScanCodes.size() == 0 &&
                syncPendingDeliveryNotes.size() == 0 && syncPendingQAs.size() == 0 &&
                syncPendingTimes.size() == 0 && syncPendingNewUsers.size() == 0;
    }

    /**
     * Each reload queries all six sources afresh, logs their full sizes and totals them, then
     * keeps only the first 20 of each as the batch. Example: 45 pending scans and 3 time entries
     * give pendingTotal 48 and a batch of 20 scans and 3 times.
     */
    private void getPendingFromDatabaseAndUpdatePreferences() {
        editRequests = farmWorkDatabase.getEditWorkerRequests();
        ScanDataSource dataSource = new ScanDataSource();
        syncPendingScanCodes = dataSource.getPending();
        syncPendingQAs = farmWorkDatabase.getPendingQAs();
        syncPendingDeliveryNotes = FarmWorkApplication.getDeliveryNotesDataSource().getPending();
        syncPendingTimes = timeDataSource.getPending();
        syncPendingNewUsers = farmWorkDatabase.getPendingNewUser();
        // Refreshes the preference counters on every load, so they follow progress after each
        // batch.
        updateSyncNumbers(FarmWorkApplication.dsp, farmWorkDatabase);

        Log.d(TAG, "editRequests.size() == " + editRequests.size());
        Log.d(TAG, "syncPendingScanCodes.size() == " + syncPendingScanCodes.size());
        Log.d(TAG, "syncPendingDeliveryNotes.size() == " + syncPendingDeliveryNotes.size());
        Log.d(TAG, "syncPendingQAs.size() == " + syncPendingQAs.size());
        Log.d(TAG, "syncPendingTimes.size() == " + syncPendingTimes.size());
        Log.d(TAG, "syncPendingNewUsers.size() == " + syncPendingNewUsers.size());
        // Computed before the trimming below, so it reflects the whole backlog rather than the
        // batch.
        pendingTotal = editRequests.size() + syncPendingScanCodes.size() + syncPendingDeliveryNotes.size()
                + syncPendingQAs.size() + syncPendingTimes.size() + syncPendingNewUsers.size();
        //split to packages
        syncPendingTimes = syncPendingTimes.subList(0, Math.min(syncPendingTimes.size(), 20));
        // subList returns a view backed by the fetched list, not a copy; the batch is whatever the
        // source returned first.
        syncPendingScanCodes = syncPendingScanCodes.subList(0, Math.min(syncPendingScanCodes.size(), 20));
        editRequests = editRequests.subList(0, Math.min(editRequests.size(), 20));
        syncPendingNewUsers = syncPendingNewUsers.subList(0, Math.min(syncPendingNewUsers.size(), 20));
        syncPendingDeliveryNotes = syncPendingDeliveryNotes.subList(0, Math.min(syncPendingDeliveryNotes.size(), 20));
        syncPendingQAs = syncPendingQAs.subList(0, Math.min(syncPendingQAs.size(), 20));
    }

    /**
     * Public and static so it can be called with any preferences and database. The four counts go
     * into the given SharedPreferences with apply, which writes asynchronously, while
     * active-worker and pending-worker state go through Prefs; each count is narrowed to int by
     * cast.
     */
    public static void updateSyncNumbers(SharedPreferences preferences, FarmWorkDatabase farmWorkDatabase) {
        Prefs.activeWorkers.set((int) farmWorkDatabase.getWorkersActiveTodayCount());
        Prefs.workersPending.set(farmWorkDatabase.isWorkersPending());
        preferences.edit()
                .putInt(KEY_PENDING_SYNC_SCANS, (int) farmWorkDatabase.getPickappCodePendingCount())
                .putInt(KEY_SYNCED_SCANS, (int) farmWorkDatabase.getPickappCodeSyncedCount())
                .putInt(KEY_PENDING_SYNC_LOCATION, (int) farmWorkDatabase.getTreeCodePendingCount())
                .putInt(KEY_SYNCED_LOCATION, (int) farmWorkDatabase.getTreeCodeSyncedCount())
                .apply();
    }

    /**
     * Starts LocationService rather than enqueuing sync work. It uses startForegroundService on
     * Android 8.0 (API 26) and later, where a service started from the background must become a
     * foreground service, and plain startService before that.
     */
    public static void run() {
        Intent startServiceIntent = new Intent(FarmWorkApplication.context, LocationService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            FarmWorkApplication.context.startForegroundService(startServiceIntent);
        else FarmWorkApplication.context.startService(startServiceIntent);
    }

    /**
     * Runs on a WorkManager background thread. Order matters: the notification and batch load come
     * first, and worker edits are sent before the registration and connectivity checks. The other
     * kinds follow in a fixed sequence, and a final reload decides whether to recurse.
     */
    @NonNull
    @WorkerThread
    @Override
    public Result doWork() {
        try {
            showNotification();
            farmWorkDatabase = FarmWorkDatabase.getInstance();
            Analytics.sendSyncOutProccessEvent();
            // Fills the batch lists and pendingTotal that every later step reads.
            getPendingFromDatabaseAndUpdatePreferences();

            // isStopped turns true when WorkManager cancels this job, for example when a REPLACE
            // enqueue supersedes it.
            if (isStopped()) return Result.failure();

            boolean updatedEditedWorkerName = false;
            // Edits are sent one by one; a failed edit stays in the database for a later run. If
            // any edit succeeds, FarmWorkSyncInService.runNow is called after the loop.
            for (EditWorkerRequest editRequest : editRequests) {
                if (FarmWorkWebService.updateWorker(editRequest)) {
                    farmWorkDatabase.removeEditNameRequest(editRequest.reqId);
                    updatedEditedWorkerName = true;
                }
            }
            if (isStopped()) return Result.failure();
            if (updatedEditedWorkerName) FarmWorkSyncInService.runNow();

            System.out.println(" **********Sync out Process********** ");

            // Without a stored registration id nothing else is sent: updateDevice is called and
            // the job retries after backoff. The edits above have already been sent by this point.
            String googleId = FarmWorkApplication.dsp.getString("GCMHandler.registration_id", null);
            if (googleId == null) {
                Log.d(TAG, "GoogleId is null");
                VersionUpdateHandler.updateDevice();
                return Result.retry();
            }

            // Checked only after the edits, so a run whose only pending work was edits ends here
            // with success.
            if (isFinished()) {
                Log.d(TAG, "Stopping self");
                return Result.success();
            }
            ConnectivityStatusHandler connectivityStatus = ConnectivityStatusHandler.getInstance();
            connectivityStatus.updateConnectivity();
            // Rechecks live connectivity. Below, partial failures lower the handler's status to
            // LOW, and it is set to OK only once the whole backlog is drained.
            if (connectivityStatus.getConnectivity() == ConnectivityStatus.NO_CONNECTION) {
                Log.d(TAG, "NO_CONNECTION");
                return Result.retry();
            }

            FarmWorkWebService fwws = new FarmWorkWebService();
            WorkerLabelsArray workerLabelsArray = new WorkerLabelsArray();
            TreeScanArray treeScanArray = new TreeScanArray();

            // Scans with type 0 become worker label records. Any other type is sent as a tree scan
            // carrying that type as its action id, plus the device id, scanner, GPS position and
            // the timestamp passed through fixTimeStamp.
            for (Scan scan : syncPendingScanCodes) {
                if (scan.type != 0) {
                    TreeScan ts = new TreeScan();
                    ts.actionId = scan.type;
                    ts.deviceId = FarmWorkApplication.SERVER_DEVICE_ID;
                    ts.scanCode = scan.code;
                    ts.workerId = scan.scannerId;
                    ts.ts = FarmWorkWebService.fixTimeStamp(scan.ts);
                    ts.lat = scan.latitude;
                    ts.lng = scan.longitude;
                    ts.accuracy = scan.accuracy;

                    treeScanArray.add(ts);
                } else {
                    if (workerLabelsArray.size() < 20)
                        workerLabelsArray.add(FarmWorkWebService.toWorkerLabels(scan));
                }
            }

            stopper.reset();
            Log.d(TAG, "Sending " + workerLabelsArray.size() + "  picks");
            // Label sending is all or nothing: a null response, or one whose count differs from
            // what was sent, aborts the whole pass before tree scans and the other kinds are
            // tried.
            LabelsResultArray results = fwws.addScannedLabels(workerLabelsArray);
            Analytics.SendTimingEvent(getApplicationContext(), "Network", "Sync Out", "Add scans to server", stopper.elapsed(), Analytics.CustomMetrices.ADD_SCANNED_LABEL_REQUEST);

            if (results == null || results.size() != workerLabelsArray.size()) {
                if (results == null) {
                    Log.d(TAG, "couldnt send labels null response");
                    ErrorReportUtil.report(new Throwable("couldnt send labels null response"));
                } else {
                    Log.d(TAG, "couldnt send labels null response");
                    ErrorReportUtil.report(new Throwable("couldnt send labels " + results.size() + " (responses recieved from server)!=" + workerLabelsArray.size() + "(worker labels sent to server)"));
                }

                connectivityStatus.setConnectivity(ConnectivityStatus.LOW);

                return Result.retry();
            }

            // Results are matched to scans by code, scanner id and exact millisecond timestamp,
            // not by position, so the order of the response does not matter. A saved label stores
            // the current time and marks the scanner active and favourite; an unsaved one stores
            // -2 and logs the server error.
            for (Scan scan : syncPendingScanCodes) {
                for (LabelsResult labelResult : results) {
                    if (
                            scan.code.equals(labelResult.LabelText.LabelText) &&
                                    labelResult.LabelText.ScannerWorkerId.equals(scan.scannerId) &&
                                    labelResult.LabelText.ScannedTimeStamp.getMillis() == scan.ts
                    ) {
                        if (labelResult.IsSaved) {
                            Scan newScan = scan.copyWithSyncOutTimestamp(System.currentTimeMillis());
                            farmWorkDatabase.replace(newScan);

                            FarmWorkApplication.getActiveWorkerDataSource().setWorkerActive(newScan.scannerId);
                            FarmWorkApplication.getFavouriteWorkerDataSource().setWorkerFavourite(newScan.scannerId);
                        } else {
                            Scan newScan = scan.copyWithSyncOutTimestamp(-2);
                            farmWorkDatabase.replace(newScan);
                            Log.d("Sync tree", labelResult.Error);
                        }
                    }
                }
            }

            // Unlike labels, a failed or mismatched tree response does not stop the pass. It
            // lowers connectivity, reports the error and leaves those scans unmarked.
            TreeScanResultArray treeResults = fwws.syncTrees(treeScanArray);
            if (treeResults == null || treeResults.size() != treeScanArray.size()) {
                connectivityStatus.setConnectivity(ConnectivityStatus.LOW);
                ErrorReportUtil.report(new Throwable("Couldn't send treeScans"));
            } else {
                for (Scan scan : syncPendingScanCodes) {
                    for (TreeScanResult result : treeResults) {
                        if (
                                result != null
                                        && result.scannedTimeStamp.isEqual(scan.ts - (scan.ts % 1000))
                                        && result.workerId == scan.scannerId
                                        && scan.code.equals(result.scanCode)) {
                            // A treeId of -1 marks a rejected scan. Accepted tree scans update the
                            // active and favourite worker lists only in action mode, whereas
                            // accepted labels above always do.
                            if (result.treeId != -1) {
                                Scan newScan = scan.copyWithSyncOutTimestamp(System.currentTimeMillis());
                                farmWorkDatabase.replace(newScan);
                                if (FarmWorkApplication.isActionMode()) {
                                    FarmWorkApplication.getActiveWorkerDataSource().setWorkerActive(newScan.scannerId);
                                    FarmWorkApplication.getFavouriteWorkerDataSource().setWorkerFavourite(newScan.scannerId);
                                }
                            } else {
                                Log.d("Sync tree", result.message);
                                Scan newScan = scan.copyWithSyncOutTimestamp(-2);
                                farmWorkDatabase.replace(newScan);
                            }
                        }
                    }
                }
            }

            // Each note is sent separately. A null result means the call failed and the note is
            // left unmarked; false means the server refused it, so markSynced stores it with
            // sentTS -2; true stores the current time.
            for (final DeliveryNote deliveryNote : syncPendingDeliveryNotes) {
                Boolean result = FarmWorkWebService.sendDeliveryNote(deliveryNote);
                if (result == null) {
                    connectivityStatus.setConnectivity(ConnectivityStatus.LOW);
                    ErrorReportUtil.report(new Throwable("Couldnt send delivery note"));
                } else if (!result) {
                    // Toast must be shown from a thread with a Looper, so it is posted to the main
                    // thread; deliveryNote is final so the anonymous Runnable can capture it.
                    deliveryNote.sentTS = -2L;
                    FarmWorkApplication.getDeliveryNotesDataSource().markSynced(deliveryNote);
                    //TOAST
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Delivery Note with id " + deliveryNote.getDeliveryNumber() + " was denied by the server.", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    final String toastText = "Delivery Note with id " + deliveryNote.getDeliveryNumber() + " has been recieved by the server.";
                    deliveryNote.sentTS = System.currentTimeMillis();
                    FarmWorkApplication.getDeliveryNotesDataSource().markSynced(deliveryNote);
                    //TOAST
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            // The boolean array is index-aligned with the request: element i says whether QA i was
            // stored. On a size mismatch nothing is marked, so the whole batch stays as it was for
            // the next run.
            BooleanArray qaResult = FarmWorkWebService.insertQAs(syncPendingQAs);
            if (qaResult.size() != syncPendingQAs.size()) {
                ErrorReportUtil.report(new IllegalStateException("boolean array result for insertQAs was not in the size of the request"));
            } else {
                for (int i = 0; i < qaResult.size(); i++) {
                    final long syncTimeStamp = qaResult.get(i) ? System.currentTimeMillis() : -2;
                    QA qa = syncPendingQAs.get(i).copyWithSyncOutTimestamp(syncTimeStamp);
                    farmWorkDatabase.replace(qa);
                }
            }

            // Same index-aligned scheme for time entries, written back through timeDataSource
            // rather than the shared database object.
            List<Boolean> timesResult = FarmWorkApplication.getTimeServerDataSource().insert(syncPendingTimes);
            if (timesResult.size() != syncPendingTimes.size()) {
                ErrorReportUtil.report(new IllegalStateException("boolean array result for insertTimes was not in the size of the request"));
            } else {
                for (int i = 0; i < timesResult.size(); i++) {
                    // The check syncedTS > 0 below excludes the -2 rejection marker, so only
                    // accepted entries mark their worker.
                    long syncedTS = timesResult.get(i) ? System.currentTimeMillis() : -2;
                    Time time = syncPendingTimes.get(i).copyWithSyncOutTimestamp(syncedTS);
                    timeDataSource.replace(time);

                    //mark worker as active for synced time entries of type 0 or 2
                    if ((time.getType() == 0 || time.getType() == 2) && syncedTS > 0) {
                        FarmWorkApplication.getActiveWorkerDataSource().setWorkerActive(time.workerId);
                        FarmWorkApplication.getFavouriteWorkerDataSource().setWorkerFavourite(time.workerId);
                    }
                }
            }

            // New users follow the same index-aligned pattern, with -2 stored for rejected
            // entries.
            List<Boolean> newUserResult = FarmWorkApplication.getNewUsersDataSource().insert(syncPendingNewUsers);
            if (newUserResult.size() != syncPendingNewUsers.size()) {
                ErrorReportUtil.report(new IllegalStateException("boolean array result for insertNewUsers was not in the size of the request"));
            } else {
                for (int i = 0; i < newUserResult.size(); i++) {
                    final long syncTimeStamp = newUserResult.get(i) ? System.currentTimeMillis() : -2;
                    NewUser newUser = syncPendingNewUsers.get(i).copyWithSyncOutTimestamp(syncTimeStamp);
                    farmWorkDatabase.replace(newUser);
                }
            }

            // Image uploads start here but complete asynchronously, so their outcome does not
            // affect this pass. Pending images count toward neither isFinished nor pendingTotal,
            // so images alone never keep the job looping.
            List<File> imageFiles = FarmWorkDatabase.getInstance().getPendingImageFiles();
            for (File imageFile : imageFiles) {
                Bundle bundle = new Bundle();
                bundle.putString("source", "SyncOutWorker");
                bundle.putString("image_file_name", imageFile.getName());
                FarmWorkApplication.mFirebaseAnalytics.logEvent("S3_upload_request", bundle);
                uploadImageFileToS3(imageFile);

            }


            // Re-reading refills each list with the next batch of up to 20, which moves on only if
            // this pass changed the rows it sent. If work remains and the pending total fell,
            // doWork calls itself on the same thread, one stack level per batch; otherwise it
            // retries. Each level's finally block runs as the calls return, so cancelNotification
            // happens once per level, while only the outermost level posts endRunnable.
            int pendingBefore = pendingTotal;
            // pendingBefore has to be captured before this call, which overwrites pendingTotal.
            // Example: 45 before and 25 after counts as progress and runs another pass; 45 after
            // means nothing moved, so the job retries later instead of recursing without end.
            getPendingFromDatabaseAndUpdatePreferences();
            if (isFinished()) {
                connectivityStatus.setConnectivity(ConnectivityStatus.OK);
                Log.d(TAG, "isFinished");
                return Result.success();
            } else if (pendingTotal >= pendingBefore) {
                return Result.retry();
            } else {
                //keep looping till isFinished (Uploaded 20 Scans at a time)
                depth++;
                try {
                    return doWork();
                } finally {
                    depth--;
                }
            }

        } catch (Throwable x) {
            // Any exception, from the network, the database or elsewhere, is reported and turned
            // into a retry, so WorkManager reschedules the job with linear backoff.
            ErrorReportUtil.report(x);
            return Result.retry();
        } finally {
            // This runs on success, retry and failure alike. It clears the database reference,
            // removes the notification and, at the outermost level, posts endRunnable to the main
            // thread.
            farmWorkDatabase = null;
            cancelNotification();
            if (endRunnable != null && depth == 0)
                new Handler(Looper.getMainLooper()).post(endRunnable);
        }


    }

    /**
     * Uses the file name as the storage key and returns at once; the callbacks run later. Only a
     * successful upload removes the image from the database, so after a failure its record stays
     * in place.
     */
    public static void uploadImageFileToS3(File imageFile) {
        Amplify.Storage.uploadFile(
                imageFile.getName(),
                imageFile,
                result -> {
                    android.util.Log.i("MyAmplifyApp", "Successfully uploaded: " + result.getKey());
                    FarmWorkDatabase.getInstance().removeImage(imageFile);
                    Bundle bundle = new Bundle();
                    bundle.putString("image_file_name", imageFile.getName());
                    FarmWorkApplication.mFirebaseAnalytics.logEvent("s3_upload_success", bundle);
                },
                storageFailure -> {
                    // Failure details go both to the error reporter and into a Firebase analytics
                    // event with the message, cause, stack trace and Amplify's recovery
                    // suggestion.
                    android.util.Log.e("MyAmplifyApp", "Upload failed", storageFailure);
                    ErrorReportUtil.report(new Throwable("S3 Upload failure: " + storageFailure.getMessage()));
                    Bundle bundle = new Bundle();
                    if (storageFailure != null) {
                        bundle.putString("message", storageFailure.getMessage());
                        bundle.putString("localized_message", storageFailure.getLocalizedMessage());
                        if (storageFailure.getCause() != null) {
                            bundle.putString("cause_message", storageFailure.getCause().getMessage());
                        }
                        if (storageFailure.getStackTrace() != null) {
                            bundle.putString("stack_trace", android.util.Log.getStackTraceString(storageFailure));
                        }
                        bundle.putString("recovery_suggestion", storageFailure.getRecoverySuggestion());
                    }
                    FarmWorkApplication.mFirebaseAnalytics.logEvent("s3_upload_failure", bundle);

                }
        );
    }

    /**
     * Posts an ongoing low-priority status notification while the worker runs. Any error is
     * ignored, so a notification problem never blocks the sync; a recursive doWork call reposts
     * under the same id and replaces it.
     */
    private static void showNotification() {
        try {
            String channelId = FarmWorkApplication.context.createNotificationChannel("sync_out_worker", "Sync Out Worker");
            final Notification notification = new NotificationCompat.Builder(FarmWorkApplication.context, channelId)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.sync_out_1)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setCategory(Notification.CATEGORY_STATUS)
                    .setContentText(FarmWorkApplication.context.getString(R.string.sync_out_notification_text))
                    .build();

            NotificationManager mNotifyMgr = (NotificationManager) FarmWorkApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(mNotificationId, notification);
        } catch (Throwable x) {
            //swallow this exception because it's not critical
            //to make notification for foreground
        }
    }

    /**
     * Removes the notification by the shared id and ignores any error. Each nested doWork level
     * calls it, and cancelling an already removed notification has no effect.
     */
    private static void cancelNotification() {
        try {
            NotificationManager mNotifyMgr = (NotificationManager) FarmWorkApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.cancel(mNotificationId);
        } catch (Throwable x) {
            //swallow this exception because it's not critical
            //to make notification for foreground
        }
    }
}
