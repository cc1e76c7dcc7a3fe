/*
 * Runs a foreground service that pulls farm data from the server into the local database, in
 * passes on its own background thread. The static run, runNow and runNowFor start it, and
 * onStartCommand posts the shared Runnable. That Runnable calls syncProcessIteration to refresh
 * groups, actions and device registration, then syncIteration to send the stored sync token. Each
 * response is written through syncToDatabase and its new token is saved; passes repeat while the
 * server reports more, back off on a null response, and end with a container sync and stopSelf.
 * onCreate must run first, since it builds the thread and handler that every later step posts to.
 */
package com.pelnotia.farmwork;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.QAQuantifier;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.language.LanguageHandler;
import com.pelnotia.farmwork.services.FlowService;
import com.pelnotia.fwms.webservice.ActionQuantifier;
import com.pelnotia.fwms.webservice.FarmWorkWebService;
import com.pelnotia.fwms.webservice.SyncRequest;
import com.pelnotia.fwms.webservice.SyncResponse;
import com.pelnotia.fwms.webservice.containers_service.ContainersDataSource;
import org.joda.time.DateTime;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Analytics;
import com.pelnotia.utils.ErrorReportUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FarmWorkSyncInService extends Service {

    /**
     * Static, so one data source is shared by every instance of this service; syncContainers
     * builds it on first use.
     */
    private static ContainersDataSource containersDataSource;

    /**
     * Set by each start command on the main thread and read by the passes on the handler thread.
     */
    private int forFarmerId;
    private FarmWorkDatabase farmWorkDatabase;

    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * A single Runnable instance, so removeCallbacks in onStartCommand can cancel a queued or
     * delayed pass before a new one is posted.
     */
    private final Runnable syncInProcess = new Runnable() {
        @Override
        public void run() {
            syncProcessIteration();
        }
    };
    /**
     * The same id on every start, so repeated starts update one ongoing notification.
     */
    private static final int mNotificationId = 2;
    /**
     * Retry delay in milliseconds. It is doubled before each use, so successive null responses
     * wait 2000, 4000, 8000 ms and so on, until a response arrives or a start command resets it.
     */
    private int expBackoff = 1000;
    /**
     * Volatile because onStartCommand writes it on the main thread while syncIteration reads it on
     * the handler thread.
     */
    private volatile int lastStartId;
    private final Stopper stopper = new Stopper();
    private static final String KEY_EXTRA_FOR_WORKER = "FarmWorkSyncInService.KEY_EXTRA_FOR_WORKER";
    public static final String LAST_SYNC_IN_TIME = "FarmWorkSyncInService.LAST_SYNC_IN_TIME";

    /**
     * Called only after the last page of a sync run has been stored and its token saved.
     */
    private void syncContainers() {
        if (containersDataSource == null) {
            containersDataSource = new ContainersDataSource(FarmWorkApplication.getRetrofit(), FarmWorkApplication.farmWorkDatabase);
        }
        containersDataSource.get();
    }

    /**
     * Estimates pending tree updates from the stored sync token: the Tree section's
     * MaxUpdateSerialKnown minus its LastUpdateSerial, so 150 and 120 give 30. If any section or
     * field is missing, the catch returns -1. This includes the Box section's two fields and a
     * token with no sections, such as the default {}.
     */
    public static long treesToSync() {
        JsonObject ret;

        String syncToken = Prefs.serverSyncToken.get("{}");
        Gson gson = new Gson();
        ret = gson.fromJson(syncToken, JsonObject.class);
        long lastSerial, maxUpdateSerial;
        try {
            JsonObject box = ret.getAsJsonObject("Box");
            long boxSerial = box.get("LastUpdateSerial").getAsLong();
            long boxMaxUpdate = box.get("MaxUpdateSerialKnown").getAsLong();
            JsonObject tree = ret.getAsJsonObject("Tree");
            lastSerial = tree.get("LastUpdateSerial").getAsLong();
            maxUpdateSerial = tree.get("MaxUpdateSerialKnown").getAsLong();
        } catch (Throwable e) {
            return -1L;
        }
        return maxUpdateSerial - lastSerial;
    }

    @Override
    public void onCreate() {
        Bundle bundle = new Bundle();
        bundle.putString("service", "FarmWorkSyncInService");
        FarmWorkApplication.mFirebaseAnalytics.logEvent("service_onCreate", bundle);
        Log.d(getClass().getSimpleName(), "onCreate");
        super.onCreate();
        // The looper thread must exist before onStartCommand, which posts every pass to this
        // handler.
        handlerThread = new HandlerThread("FarmWorkSyncInThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        farmWorkDatabase = FarmWorkDatabase.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called first on each start, because a service started with startForegroundService on API
        // 26 and up must enter the foreground promptly.
        showNotification();

        Bundle bundle = new Bundle();
        bundle.putString("service", "FarmWorkSyncInService");
        FarmWorkApplication.mFirebaseAnalytics.logEvent("service_onStartCommand", bundle);
        // A start from runNowFor syncs for that worker's farmer; otherwise the logged-in farmer is
        // used, for groups and device registration too.
        if (intent != null && intent.hasExtra(KEY_EXTRA_FOR_WORKER)) {
            WorkerUser worker = (WorkerUser) intent.getSerializableExtra(KEY_EXTRA_FOR_WORKER);
            forFarmerId = worker.farmerId;
        } else {
            forFarmerId = Prefs.loggedFarmer.get();
        }

        // A new start restarts the backoff sequence from its base.
        expBackoff = 1000;

        lastStartId = startId;
        // Drops any queued pass, including a delayed retry, so only the pass posted next is
        // pending.
        handler.removeCallbacks(syncInProcess);
        handler.post(syncInProcess);
        // Returns the Service default; a restart by the system can deliver a null intent, which
        // the branch above treats as the logged-in farmer.
        return super.onStartCommand(intent, flags, startId);
    }

    protected void syncIteration() {
        // A start command that arrives during this pass makes the id stale, so stopSelf leaves the
        // service running for the pass that command queued.
        int startId = lastStartId;
        try {
            // The request carries the token saved from the previous response, so each pass
            // continues where the last one stopped.
            SyncRequest syncRequest = getSyncRequest();
            // Reset after the request is built, so the timing covers only the network call.
            stopper.reset();
            SyncResponse syncResponse = FarmWorkWebService.sync(syncRequest);
            Analytics.SendTimingEvent(FarmWorkSyncInService.this,
                    "Network",
                    "Sync In",
                    "Sync in request",
                    stopper.elapsed(),
                    Analytics.CustomMetrices.SYNC_REQUEST);
            if (syncResponse != null) {
                expBackoff = 1000;
                Analytics.sendSyncInProccess();
                // Data is written before the token is saved. If writing throws, the old token
                // stays and the same page is requested on the next run.
                syncToDatabase(syncResponse);
                updateSyncRequest(syncResponse, syncRequest);
                // More pages go through the same Runnable, so each page also re-fetches groups and
                // actions and re-registers the device.
                if (syncResponse.HasMore) {
                    handler.post(syncInProcess);
                } else {
                    syncContainers();
                    // Only the final page stops the service, using the id captured at the start of
                    // this pass.
                    stopSelf(startId);
                }
            } else {
                Log.d("FarmWorkSyncInService", "null response");
                // Repeated doubling overflows the int and can reach 0, which would then stay 0;
                // this restarts the sequence at its base.
                if (expBackoff == 0)
                    expBackoff = 1000;
                handler.postDelayed(syncInProcess, expBackoff *= 2);
            }
        } catch (Exception e) {
            // A failure is reported and nothing further is posted from here; the next start
            // command begins a new pass.
            ErrorReportUtil.report(e);
        }
    }

    private void showNotification() {
        String NOTIFICATION_CHANNEL_ID = FarmWorkApplication.context.createNotificationChannel("sync_in_service", "Sync In Service");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.sync_in_1)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setContentText(getString(R.string.sync_in_notification_text));
        startForeground(mNotificationId, builder.build());
    }

    private void cancelNotification() {
        // Passing true also removes the ongoing notification.
        stopForeground(true);
    }

    protected void syncProcessIteration() {
        LanguageHandler.updateIfNeeded();
        Log.d(getClass().getSimpleName(), "***********syncInProcess starts*************");
        // Groups and actions replace the stored copies only when the server returns a list; a null
        // keeps the current ones.
        ArrayList<Group> groups = FarmWorkWebService.getGroups(forFarmerId);
        if (groups != null)
            FarmWorkDatabase.getInstance().setGroups(groups);

        ArrayList<Action> actions = FarmWorkWebService.getActions(forFarmerId);
        if (actions != null){
            FarmWorkDatabase.getInstance().setActions(actions);
        }
        // Registration errors are only printed, so the data sync below still runs.
        try {
            FarmWorkWebService.registerDevice( this ,  forFarmerId);
        }catch (Exception e) {
            e.printStackTrace();
        }
        syncIteration();
    }

    private void updateSyncRequest(SyncResponse syncResponse, SyncRequest syncRequest) {
        // commit writes to storage before returning, so run() and hasEverSyncedIn read the new
        // time right away.
        Prefs.serverSyncToken.set(syncResponse.LastSyncToken);
        FarmWorkApplication.dsp.edit().putLong(LAST_SYNC_IN_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * Builds the request for forFarmerId from the stored token, with an empty Password.
     */
    private SyncRequest getSyncRequest() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeTypeConverter());
        Gson gson = gsonBuilder.create();
        SyncRequest syncRequest = new SyncRequest();
        syncRequest.FarmerId = forFarmerId;
        syncRequest.Password = "";
        syncRequest.LastSyncToken = Prefs.serverSyncToken.get();
        return syncRequest;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Scans, box labels and trees are written only when their arrays are non-null, and workers
     * only when the array is non-empty. Quantifiers, selection validation and delivery notes run
     * on every response.
     */
    private void syncToDatabase(SyncResponse syncResponse) {
        if (! syncResponse.WorkerUserArray.isEmpty()) {
            farmWorkDatabase.setWorkerUsers(syncResponse);
        }
        // Runs on every response, after any new workers are stored.
        UserSelectionManager.instance.validateSelected();
        if (! syncResponse.WorkerUserArray.isEmpty()) {
            // Sent only after the new workers are in the database, so receivers read updated data.
            PickAppBroadcastManager.send(new FlowService.UpdateStatesBroadcast());
        }
        if (syncResponse.BoxScansArray != null) {
            farmWorkDatabase.setBoxScans(syncResponse);
        }
        if (syncResponse.BeresheetScansArray != null) {
            farmWorkDatabase.setBeresheetScans(syncResponse);
        }
        if (syncResponse.ScansArray != null) {
            farmWorkDatabase.setScans(syncResponse);
        }
        if (syncResponse.BoxLabelsArray != null){
            farmWorkDatabase.setBoxLabels(syncResponse);
        }
        if (syncResponse.TreesArray != null){
            farmWorkDatabase.setTrees(syncResponse);
        }
        // QA and action quantifiers are merged into one list for a single update. Each kind's old
        // rows are deleted only when the response carries that kind; with neither, the update
        // receives an empty list.
        ArrayList<QAQuantifier> qaQuantifiers = new ArrayList<>();
        if (syncResponse.QAQuantifierArray != null) {
            farmWorkDatabase.deleteFarmerQuantifiers();
            for (com.pelnotia.fwms.webservice.QAQuantifier qaQuantifier : syncResponse.QAQuantifierArray) {
                qaQuantifiers.add(QAQuantifier.fromServerPojo(qaQuantifier));
            }
        }
        if (syncResponse.ActionQuantifiersArray != null) {
            farmWorkDatabase.deleteActionQuantifiers();
            for (ActionQuantifier actionQuantifier : syncResponse.ActionQuantifiersArray) {
                qaQuantifiers.add(QAQuantifier.fromActionQuantifier(actionQuantifier));
            }
        }
        farmWorkDatabase.updateQuantifiers(qaQuantifiers);

        if (syncResponse.FarmerDetails != null) {
            // Converts server units: TimeToReset to milliseconds since midnight, SecondsToReset 30
            // to 30000 ms, and a missing SecondsToClose to -1.
            FarmerDefaults farmerDefaults = new FarmerDefaults(
                    syncResponse.FarmerDetails.TimeToReset.millisOfDay().get(),
                    syncResponse.FarmerDetails.SecondsToReset * 1000,
                    syncResponse.FarmerDetails.ReusePolicy,
                    syncResponse.FarmerDetails.TimeZone,
                    syncResponse.FarmerDetails.StickerRegex,
                    syncResponse.FarmerDetails.SecondsToClose == null ? -1 : syncResponse.FarmerDetails.SecondsToClose,
                    syncResponse.FarmerDetails.IsTimingEnabled);
            FarmerDefaults.set(farmerDefaults, this);
        }
        FarmWorkApplication.getDeliveryNotesDataSource().sync(syncResponse.ShippingDeliveryArray);
        FarmWorkApplication.getDeliveryNoteManager().updateCodesAfterDate();

    }

    @Override
    public void onDestroy() {
        Log.d(getClass().getSimpleName(), "onDestroy");
        cancelNotification();
        super.onDestroy();
        // Quitting the looper discards any queued pass, including a pending retry.
        handlerThread.quit();
    }

    /**
     * Starts a sync only when the last saved sync is more than 60000 ms old; a device that never
     * synced has 0 stored and always starts one.
     */
    public static void run () {
        FarmWorkApplication context = FarmWorkApplication.context;
        long lastSync = FarmWorkApplication.dsp.getLong(LAST_SYNC_IN_TIME, 0);
        if (lastSync < System.currentTimeMillis() - 60000L){  //more than a minute
            if (Build.VERSION.SDK_INT >= 26)
                context.startForegroundService(new Intent(context, FarmWorkSyncInService.class));
            else
                context.startService(new Intent(context, FarmWorkSyncInService.class));
        }
    }

    /**
     * Starts regardless of the last sync time. API 26 and up use startForegroundService, which
     * onStartCommand answers with startForeground.
     */
    public static void runNow() {
        FarmWorkApplication context = FarmWorkApplication.context;
        if (Build.VERSION.SDK_INT >= 26)
            context.startForegroundService(new Intent(context, FarmWorkSyncInService.class));
        else
            context.startService(new Intent(context, FarmWorkSyncInService.class));
    }

    /**
     * True once any response has been saved, since updateSyncRequest writes the current time and 0
     * is the default.
     */
    public static boolean hasEverSyncedIn() {
        long lastSync = FarmWorkApplication.dsp.getLong(LAST_SYNC_IN_TIME, 0);
        return (lastSync != 0);
    }

    /**
     * Passes the worker so onStartCommand syncs for its farmerId instead of the logged-in farmer.
     */
    public static void runNowFor(WorkerUser selectedWorker) {
        FarmWorkApplication context = FarmWorkApplication.context;
        Intent intent = new Intent(context, FarmWorkSyncInService.class);
        intent.putExtra(KEY_EXTRA_FOR_WORKER, (Parcelable) selectedWorker);
        if (Build.VERSION.SDK_INT >= 26)
            context.startForegroundService(intent);
        else
            context.startService(intent);
    }

    /**
     * Writes a DateTime as its toString text and reads it back through the DateTime string
     * constructor.
     */
    class DateTimeTypeConverter
            implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

        @Override
        public JsonElement serialize(DateTime src, Type srcType, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }

        @Override
        public DateTime deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            return new DateTime(json.getAsString());
        }
    }
}
