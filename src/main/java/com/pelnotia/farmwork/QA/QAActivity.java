/*
 * Shows and edits the QA record for one scanned code. In QA mode, a background FetchQATask asks
 * the web service for records. In QS and delivery modes, a record is built locally from the
 * workers passed in the intent. In Action Mode, an action record is created. Each path publishes
 * its records through qaData and calls handle, which puts an editing fragment into the container.
 * A failed fetch either loads the offline database record or opens a connectivity dialog, whose
 * button presses come back as local broadcasts. The task is created in onCreate, run in onStart,
 * and replaced in onStop.
 */
package com.pelnotia.farmwork.QA;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelnotia.farmwork.ActionMode;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.PatternHandler;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcast.ConnectivityStatus;
import com.pelnotia.farmwork.broadcast.ConnectivityStatusHandler;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.QA;
import com.pelnotia.farmwork.db.datatypes.ScanQA;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.gps.ComparableLocation;
import com.pelnotia.farmwork.gps.RequestPermissionsBroadcast;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.scan.ImageUtils;
import com.pelnotia.fwms.webservice.FarmWorkWebService;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.ErrorReportUtil;
import com.pelnotia.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens for connectivity changes so that a fetch can be started again once the connection
 * returns to OK.
 */
public class QAActivity extends FunctionalActivity
        implements ConnectivityStatusHandler.ConnectivityChangeListener {
    public static final String KEY_EXTRA_SCAN_CODE = "QAActivity.KEY_EXTRA";
    /**
     * Workers from the intent extra; proceedOffline uses a null list to make the record a box QA.
     */
    private List<WorkerUser> users;
    /**
     * Set by takePic and read back in onActivityResult, so the camera writes to the same file that
     * is later added to the adapter.
     */
    private File qaPicPath;
    /**
     * Non-null while a fetch is pending or running; onPostExecute clears it, and
     * onConnectivityChanged only starts a new fetch when it is null.
     */
    private FetchQATask task;
    private String scanCode;
    private ComparableLocation location;
    /**
     * Used both as the fragment tag and as the back stack name that showHistory pushes and
     * onQASelected pops.
     */
    static final String QA_FRAGMENT = "QAFragment";
    /**
     * Can stay null or stale when handle shows a QuickFillFragment instead, so callers refresh it
     * through updateQAFragment.
     */
    private QAFragment qafragment;
    private final MutableLiveData<List<ScanQA>> qaData = new MutableLiveData<>();
    private boolean notExecuted = true;
    private View gettingUpdate;
    private TextView statusTextView;

    /**
     * Receives the connectivity dialog's button presses. Cancel shows the progress view again and
     * re-registers for connectivity, so an OK status retries the fetch. The OK button goes offline
     * and stops listening. Any other key, including the -1 default, is ignored.
     */
    private final BroadcastReceiver qaConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int keyPressed = intent.getIntExtra(
                    "QAConnectivityDialog.QA_CONNECTIVITY_DIALOG_KEY_PRESSED",
                    -1);

            switch (keyPressed) {
                case R.id.cancel_button:
                    if (statusTextView != null) {
                        statusTextView.setText(R.string.getting_update);
                    }
                    if (gettingUpdate != null) {
                        gettingUpdate.setVisibility(View.VISIBLE);
                    }
                    ConnectivityStatusHandler.getInstance().register(QAActivity.this);
                    break;
                case R.id.ok_button:
                    if (gettingUpdate != null) {
                        gettingUpdate.setVisibility(View.GONE);
                    }
                    QAActivity.this.proceedOffline();
                    ConnectivityStatusHandler.getInstance().unregister(QAActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is captured at creation, and the observer finishes the activity as soon as the
        // preference holds a different mode.
        String save = Prefs.appMode.get();

        Prefs.appMode.getLiveData().observe(this, newState ->{
            if(!save.equals(newState)){
                finish();
            }
        });

        // Only a fresh start adds the loading fragment; after a restore, the fragment manager
        // brings back whatever fragment was showing.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_level2, new LoadingFragment()).commit();
        }
        // getExtras() is used without a null check, so the intent must carry extras.
        scanCode = getIntent().getExtras().getString(KEY_EXTRA_SCAN_CODE);
        location = getIntent().getExtras().getParcelable("KEY_EXTRA_SCAN_LOCATION");
        users = (List) getIntent().getExtras().getSerializable("KEY_EXTRA_WORKER");

        FarmWorkDatabase instance = FarmWorkDatabase.getInstance();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A mode value that matches no case leaves only the loading fragment on screen.
        switch (FarmWorkApplication.getMode()) {
            case "QA":
                // In QA mode the task is only created here; onStart executes it.
                if (task == null) {
                    try {
                        task = new FetchQATask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "QS":
            case "MODE.delivery mode":
                if (users == null) {
                    proceedOffline();
                } else {
                    // Every scan shares one timestamp, and only workers that the database allows
                    // for this code at that time get a scan.
                    List<Scan> list = new ArrayList<>();
                    long time = System.currentTimeMillis();
                    for (WorkerUser worker : users) {
                        if (instance.allowed(scanCode, worker.id, 0, time)) {
                            list.add(Scan.generateScan(scanCode, time, location, worker));
                        }
                    }
                    if (list.size() > 0) {
                        // The first allowed scan's type decides the type of the new QA record. If
                        // no worker is allowed, the code falls back to the offline record.
                        Scan first = list.get(0);
                        ScanQA scanQA = new ScanQA(scanCode, true, list,
                                instance.createNewQA(scanCode, null, first.type),
                                null, false, true);
                        qaData.setValue(Collections.singletonList(scanQA));
                        handle(scanQA);
                    }else{
                        proceedOffline();
                    }
                }
                break;
            case "Action Mode":
                ScanQA qa = ActionMode.createAction(scanCode,
                        location).makeEditableCopy();
                qaData.setValue(Collections.singletonList(qa));
                handle(qa);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        gettingUpdate = findViewById(R.id.update);
        statusTextView = findViewById(R.id.loading);
        // An AsyncTask can run only once, so notExecuted stops a restart from executing the same
        // task again. After onStop replaces a cancelled task with a fresh one, onStart executes
        // that fresh fetch.
        if (task != null && notExecuted) {
            task.execute(scanCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(qaConnectivityReceiver,
                new IntentFilter("QAConnectivityDialog.QA_CONNECTIVITY_DIALOG_EVENT"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusBarController.unbind();
        // Paired with the registration in onResume, so dialog presses that arrive while the
        // activity is paused are not handled.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(qaConnectivityReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The running fetch is cancelled so its result is dropped in onPostExecute, and a fresh
        // task is prepared for the next onStart.
        if (task != null) {
            task.cancel(true);
            task = new FetchQATask();
            notExecuted = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result with a worker list adds one scan per returned worker, each stamped
        // with the current time. The scans are lost if no QAFragment is showing.
        if (requestCode == 21423 && resultCode == Activity.RESULT_OK) {
            updateQAFragment();
            List<WorkerUser> workers = (List) data.getExtras().getSerializable("KEY_EXTRA_WORKER");
            if (qafragment != null) {
                for (WorkerUser worker : workers) {
                    Scan scan = Scan.generateScan(scanCode, System.currentTimeMillis(), location,
                            worker);
                    qafragment.addScan(scan);
                }
            }
        } else {
            // Matches the request code used by takePic. The fragment reference is looked up again
            // first because the field may be null.
            if (requestCode == 13) {
                updateQAFragment();
                addImage(qafragment.getImageAdapter(), qaPicPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On a background thread, loads the photo with Picasso and writes it back over the same file
     * through ImageUtils.compressAndCrop as JPEG. The file is added to the adapter afterwards. On
     * an IOException the trace is printed and the image is not added.
     */
    public static void addImage(QAFragment.ImageAdapter adapter, File imageFile) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Picasso picasso = Picasso.with(FarmWorkApplication.context);
                    Bitmap bitmap = picasso.load(imageFile).get();
                    OutputStream outputStream = new BufferedOutputStream(
                            new FileOutputStream(imageFile));
                    ImageUtils.compressAndCrop(bitmap, Bitmap.CompressFormat.JPEG, 1024, 80, null,
                            outputStream);
                    adapter.add(imageFile);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Looks up the fragment by tag only when no reference is cached, so a cached reference is
     * never replaced.
     */
    private void updateQAFragment() {
        if (qafragment == null) {
            qafragment = (QAFragment) getSupportFragmentManager().findFragmentByTag(QA_FRAGMENT);
        }
    }

    @Override
    public void onConnectivityChanged(ConnectivityStatus oldStatus, ConnectivityStatus newStatus) {
        // Only a switch to OK starts a fetch, and only when none is pending. onPreExecute then
        // unregisters this listener, so each registration leads to at most one retry.
        if (isFinishing()) {
            return;
        }
        if (newStatus.equals(ConnectivityStatus.OK)) {
            if (task == null) {
                task = new FetchQATask();
                task.execute(scanCode);
            }
        }
    }

    public void onQASelected(ScanQA qa) {
        // Pops the history entry pushed by showHistory, inclusive, before showing the chosen
        // record, so Back does not return to the list.
        getSupportFragmentManager().popBackStack(QA_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        qafragment = QAFragment.create(qa);
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.container_level2, qafragment, QA_FRAGMENT).commit();
    }

    public void showHistory() {
        // Puts the list on the back stack under QA_FRAGMENT so that Back or onQASelected can
        // remove it.
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.container_level2, new QAListFragment()).addToBackStack(QA_FRAGMENT)
                .commit();
    }

    public void takePic() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // A FileNotFoundException also broadcasts a permission request. Both failures are
            // reported and logged, and the camera is never started.
            qaPicPath = Utils.createImageFile("PickApp");
        } catch (FileNotFoundException e) {
            PickAppBroadcastManager.send(new RequestPermissionsBroadcast());
            ErrorReportUtil.report(e);
            Bundle params = new Bundle();
            params.putString(FileNotFoundException.class.getSimpleName(), e.getMessage());
            FarmWorkApplication.mFirebaseAnalytics.logEvent("pictures_takePic", params);
            return;
        } catch (IOException e) {
            Bundle params = new Bundle();
            params.putString(IOException.class.getSimpleName(), e.getMessage());
            FarmWorkApplication.mFirebaseAnalytics.logEvent("pictures_takePic", params);
            ErrorReportUtil.report(e);
            return;
        }
        Bundle params = new Bundle();
        params.putString("Flow", qaPicPath.getAbsolutePath());
        FarmWorkApplication.mFirebaseAnalytics.logEvent("pictures_takePic", params);
        // The authority is the package name plus ".provider" and must match the app's FileProvider
        // declaration.
        Uri photoURI = FileProvider.getUriForFile(QAActivity.this,
                getApplicationContext().getPackageName() + ".provider",
                qaPicPath);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(takePictureIntent, 13);
    }

    public LiveData<List<ScanQA>> getQaHistory() {
        return qaData;
    }

    /**
     * Fetches the QA records for the scan code in params[0] from the web service.
     */
    private class FetchQATask extends AsyncTask<String, Integer, ArrayList<ScanQA>> {
        @Override
        protected ArrayList<ScanQA> doInBackground(String... params) {
            // A null result here would count as a failure, but onPostExecute already ignores
            // results when the activity is finishing.
            if (QAActivity.this.isFinishing()) {
                return null;
            }
            return FarmWorkWebService.qaQuery(params[0]);
        }

        @Override
        protected void onPreExecute() {
            if (QAActivity.this.isFinishing()) {
                cancel(true);
                return;
            }
            // Once this is false, onStart will not run the same task instance again.
            notExecuted = false;
            if (statusTextView != null) {
                statusTextView.setText(R.string.getting_update);
            }
            if (gettingUpdate != null) {
                gettingUpdate.setVisibility(View.VISIBLE);
            }
            // Stops connectivity callbacks while a fetch is in flight, so two fetches cannot start
            // together.
            ConnectivityStatusHandler.getInstance().unregister(QAActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<ScanQA> result) {
            // Clearing task lets a later connectivity change start a new fetch.
            if (!QAActivity.this.isFinishing() && !isCancelled()) {
                QAActivity.this.task = null;
                // A null result means the query failed, and the failure path depends on the mode.
                if (result == null) {
                    if (statusTextView != null) {
                        statusTextView.setText(R.string.couldnt_retrieve_data);
                    }
                    handleOffline();
                } else {
                    qaData.setValue(result);
                    if (gettingUpdate != null) {
                        gettingUpdate.setVisibility(View.GONE);
                    }
                    ScanQA qa;
                    // With no records on the server, a new local QA record is created for the
                    // first worker, or with no worker. A location code gets no record at all.
                    if (result.isEmpty()) {
                        QA qa2 = null;
                        if (!PatternHandler.isLocation(scanCode)) {
                            qa2 = FarmWorkDatabase.getInstance()
                                    .createNewQA(scanCode,
                                            users == null || users.isEmpty() ? null : users.get(0),
                                            0);
                        }
                        qa = new ScanQA(scanCode, false, Collections.<Scan>emptyList(), qa2, null,
                                false,
                                true);
                    } else {
                        // Only the first record is shown. If any of its scans lacks a code, it is
                        // reported and handled like a failed fetch.
                        qa = result.get(0);
                        if (qa != null && qa.scans != null) {
                            if (existsProblematicScan(result.get(0))) {
                                try {
                                    ErrorReportUtil.report(
                                            new Throwable(
                                                    String.format("scan recieved with empty or null code : farmer id = %d, scancode requested = %s",
                                                            FarmWorkDatabase.getInstance()
                                                                    .getFarmerId(),
                                                            scanCode))
                                    );
                                } catch (Throwable e) {
                                    // ignore
                                }
                                if (statusTextView != null) {
                                    statusTextView.setText(R.string.couldnt_retrieve_data);
                                }
                                handleOffline();
                                return;
                            }
                        }
                    }
                    handle(qa);
                }
            }
        }

        /**
         * Returns true at the first scan whose code is null or empty.
         */
        private boolean existsProblematicScan(ScanQA scanQA) {
            for (Scan scan : scanQA.scans) {
                if (scan.code == null || scan.code.isEmpty()) {
                    return true;
                }
            }
            return false;
        }
    }

    private void handleOffline() {
        // QS mode goes straight to the offline record. Other modes ask the user through the
        // dialog, except for location codes, which stay on the failure text.
        switch (FarmWorkApplication.getMode()) {
            case "QS":
                proceedOffline();
                break;
            default:
                if (!PatternHandler.isLocation(scanCode)) {
                    showConnectivityDialog();
                }
        }
    }

    private void showConnectivityDialog() {
        QAConnectivityDialog qaConnectivityDialog = new QAConnectivityDialog();
        qaConnectivityDialog.show(getSupportFragmentManager(), "QA_CONNECTIVITY_DIALOG");
    }

    private void proceedOffline() {
        // The offline record is turned into an editable copy and is marked as a box QA when no
        // workers were passed.
        ScanQA qa = FarmWorkDatabase.getInstance().getOfflineScanQA(scanCode, users);
        qa = qa.makeEditableCopy();
        qa = qa.makeCopyWithIsQaForBox(users == null);
        qaData.setValue(Collections.singletonList(qa));
        handle(qa);
    }

    private void handle(ScanQA qa) {
        Fragment fragmentToSet;
        // Quick fill is used only when the preference is on and the record has a QA. Only the
        // QAFragment path updates qafragment. Both fragments share the QA_FRAGMENT tag, so
        // updateQAFragment finds whichever is shown.
        if (Prefs.skipToQuickFill.get() && qa.qa != null) {
            fragmentToSet = QuickFillFragment.create(qa,false);
        } else {
            fragmentToSet = QAFragment.create(qa);
            qafragment = (QAFragment) fragmentToSet;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_level2, fragmentToSet, QA_FRAGMENT)
                .commit();
    }
}
