/*
 * Hosts the main screen. It shows a main fragment chosen from the app mode and the barcode input
 * mode, and it stacks overlay screens on top of it: change user, operation list, active workers
 * and change container. Broadcasts from PickAppBroadcastManager open these overlays in the same
 * level-two container. Each overlay goes on the back stack under its own tag, and
 * showUniqueFragment pops any earlier entry with that tag first, so a screen is not stacked twice.
 * When the mode changes, the overlays are popped and the main fragment is chosen again. On
 * creation the activity warns about a time zone mismatch or disabled automatic time, and its
 * version handler runs only between onResume and onPause.
 */
package com.pelnotia.farmwork;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.AgroOpSelectedBroadcast;
import com.pelnotia.farmwork.broadcasts.types.OpenAgroOpListBroadcast;
import com.pelnotia.farmwork.broadcasts.types.OpenChangeContainerBroadcast;
import com.pelnotia.farmwork.broadcasts.types.OpenChangeUserBroadcast;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.farmwork.gcm.VersionUpdateHandler;
import com.pelnotia.farmwork.pickapp.ui.listfragment.AgroOpListFragment;
import com.pelnotia.farmwork.pickapp.ui.listfragment.active_workers.ActiveWorkersContainerFragment;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.ChangeUserContainerFragment;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.ConfigurableFragment;
import com.pelnotia.farmwork.pickapp.ui.listfragment.container.ChangeContainerFragment;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.pickapp.ui.main.components.DialogListener;
import com.pelnotia.farmwork.pickapp.ui.main.components.PickAppDialog;
import com.pelnotia.farmwork.pickapp.ui.main.components.PickAppDialogDontShow;
import com.pelnotia.farmwork.scan.ReaderFragment;
import com.pelnotia.farmwork.scan.ScanFragment;
import com.pelnotia.farmwork.services.FlowService;
import com.pelnotia.farmwork.status_bar.ActiveWorkerController;
import com.pelnotia.pickapp.delivery_note.DeliveryNoteFragment;
import com.pelnotia.preferences.BooleanPreference;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Timer;
import com.pelnotia.utils.Utils;

import java.util.TimeZone;

public class MainActivity extends FunctionalActivity {
    /**
     * Each tag is used both as the fragment tag and as the back stack entry name, so
     * findFragmentByTag and popBackStack(tag) refer to the same screen.
     */
    private static final String WORKERS_BACKSTACK_TAG = "WORKERS";
    private static final String CHANGE_AGROTECHNICAL_OPERATION_BACKSTACK_TAG = "Change Agrotechnical Operation";
    /**
     * Drives the press-back-twice-to-exit check in performBackAction.
     */
    private Timer backTimer = new Timer();
    /**
     * True only when the activity was created without saved state; showNeedUpdateDialog reads it
     * once and then clears it.
     */
    private boolean isFirstCreation;

    /**
     * Dialog ids that showDialog passes to onCreateDialog.
     */
    public static final int DIALOG_MUST_UPDATE = 2;
    public static final int DIALOG_NEED_UPDATE = 3;

    //initilaize the native library
    static {
        // Runs once, when the class is loaded; if the library cannot be found, an
        // UnsatisfiedLinkError stops the class from initialising.
        System.loadLibrary("iconv");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flow service is started before any fragment or observer is set up, so the broadcasts
        // below have a service to answer them.
        FarmWorkApplication.context.forceStartFlowService();
        // On recreation the FragmentManager restores the fragments itself, so the main fragment is
        // chosen only on a fresh start.
        if (savedInstanceState == null) {
            updateMainFragmentIfNecessary();
        }
        // A change of app mode clears every overlay, while a change of barcode input mode only
        // swaps the main fragment.
        Prefs.appMode.getLiveData().observe(this, o -> onModeChanged());
        Prefs.barcodeInputMode.getLiveData().observe(this, o -> updateMainFragmentIfNecessary());

        isFirstCreation = savedInstanceState == null;

        //lock the screen to be vertical only
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // While this activity is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        versionUpdateHandler = new VersionUpdateHandler(this);

        Utils.setStatusBarColor(this);

        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so an unknown
        // farmer zone is compared as GMT.
        if (!TimeZone.getDefault().equals(TimeZone.getTimeZone(FarmerDefaults.get().timeZone))) {
            showTimezoneWarning();
        }
        // Settings.Global exists only from API 17; on older devices the automatic time check is
        // skipped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A missing setting reads as the default 0, so it is treated as "automatic time off"
            // and the warning is shown.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 0) == 0) {
                showAutoTimeWarnning();
            }
        }

        PickAppBroadcastManager.<OpenChangeUserBroadcast>getLiveEvent(OpenChangeUserBroadcast.class)
            .observe(this, broadcast -> {
                // The event is consumed first so that the live event is not handled again.
                broadcast.consume();

                tryRemoveFragmentByBackstackTag("MANUAL");
                // popBackStack is asynchronous; running the pending transactions makes the lookups
                // below see the stack after the MANUAL entry is gone.
                getSupportFragmentManager().executePendingTransactions();

                Fragment changeAgrotechnicalOperationFragment = getSupportFragmentManager()
                    .findFragmentByTag(CHANGE_AGROTECHNICAL_OPERATION_BACKSTACK_TAG);

                // If the operation list is on screen, the change-user screen is not opened.
                if (changeAgrotechnicalOperationFragment != null
                    && changeAgrotechnicalOperationFragment.isResumed()) {
                    // This early return also skips the dayForChangeWorker update at the end.
                    return;
                }

                ChangeUserContainerFragment fragment = ConfigurableFragment.newInstance(ChangeUserContainerFragment.class, broadcast.config);
                Fragment f = getSupportFragmentManager().findFragmentByTag(WORKERS_BACKSTACK_TAG);
                // With no workers screen, one is shown. An existing one is replaced only when its
                // arguments are non-null and not equal to the new config; with null arguments it
                // is left as is.
                if (f == null) {
                    showUniqueFragment(WORKERS_BACKSTACK_TAG, fragment);
                } else {
                    Bundle args = f.getArguments();
                    if (args != null) {
                        if (!args.equals(broadcast.config)) {
                            showUniqueFragment(WORKERS_BACKSTACK_TAG, fragment);
                        }
                    }
                }

                // Records the time the change-user screen was requested.
                Prefs.dayForChangeWorker.setNow();
            });

        PickAppBroadcastManager.<OpenAgroOpListBroadcast>getLiveEvent(OpenAgroOpListBroadcast.class)
            .observe(this, broadcast -> {
            broadcast.consume();

            tryRemoveFragmentByBackstackTag("MANUAL");

            AgroOpListFragment agroOpListFragment = new AgroOpListFragment();
            Bundle fragmentArguments = new Bundle();
            // The operation list is opened with GO_BACK set to true.
            fragmentArguments.putBoolean("GO_BACK", true);
            agroOpListFragment.setArguments(fragmentArguments);
            showUniqueFragment(CHANGE_AGROTECHNICAL_OPERATION_BACKSTACK_TAG, agroOpListFragment);

            Prefs.dayForChangeWorker.setNow();
        });

        PickAppBroadcastManager.<ActiveWorkerController.OpenActiveWorkerList>getLiveEvent(ActiveWorkerController.OpenActiveWorkerList.class)
            .observe(this, broadcast -> {
                // Unlike the other handlers, this one neither consumes nor clears its broadcast.
                showUniqueFragment("Active workers list screen" ,new ActiveWorkersContainerFragment());
            });

        PickAppBroadcastManager.<AgroOpSelectedBroadcast>getLiveEvent(AgroOpSelectedBroadcast.class).observe(this, broadcast -> {
            // The operation list is closed first. If the change-user screen is still on the stack,
            // a new change-user request is sent to FlowService.
            closeChangeAgrotechnicalOperationFragment();
            boolean isChangeUserFragmentOpen = getSupportFragmentManager().findFragmentByTag(WORKERS_BACKSTACK_TAG) != null;
            if (isChangeUserFragmentOpen) {
                PickAppBroadcastManager.send(new FlowService.RequestChangeUserBroadcast());
            }
        });

        PickAppBroadcastManager.<OpenChangeContainerBroadcast>getLiveEvent(OpenChangeContainerBroadcast.class)
            .observe(this, broadcast -> {
                String changeContainerFragmentTag = "Change container fragment";
                showUniqueFragment(changeContainerFragmentTag, new ChangeContainerFragment());
                // The broadcast is cleared once the screen has been shown.
                PickAppBroadcastManager.clearBroadcast(broadcast);
            });
    }

    @Override
    public void performBackAction() {
        // With overlays open, back just pops them. On the bare main screen, a press while
        // backTimer reports 1000 ms elapsed only restarts the timer and shows the hint. A second
        // press before then falls through to the default back action.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (backTimer.elapsed(1000)) {
                backTimer.reset();
                Toast.makeText(this, getString(R.string.back_again), Toast.LENGTH_SHORT).show();
            } else {
                super.performBackAction();
            }
        } else {
            super.performBackAction();
        }
    }

    /**
     * The earlier entry with this tag, and anything stacked above it, is popped before the new
     * transaction is queued. Because both actions are queued in order, the pop runs first.
     * commitAllowingStateLoss lets this run after onSaveInstanceState without throwing, but such a
     * commit can be lost if the activity is later restored.
     */
    private void showUniqueFragment(String backstackTag, Fragment fragment) {
        tryRemoveFragmentByBackstackTag(backstackTag);
        getSupportFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out)
            .replace(R.id.container_level2, fragment, backstackTag)
            .addToBackStack(backstackTag)
            .commitAllowingStateLoss();
    }

    private VersionUpdateHandler versionUpdateHandler;

    private BroadcastReceiver brManual;

    /**
     * Every overlay tag is popped before the main fragment is chosen again; the status bar
     * controller is then unbound and bound again for the new mode.
     */
    private void onModeChanged() {
        tryRemoveFragmentByBackstackTag(WORKERS_BACKSTACK_TAG);
        tryRemoveFragmentByBackstackTag("MANUAL");
        tryRemoveFragmentByBackstackTag("Change container fragment");
        closeChangeAgrotechnicalOperationFragment();
        updateMainFragmentIfNecessary();
        statusBarController.unbind();
        statusBarController.bind();
    }

    public void closeChangeAgrotechnicalOperationFragment() {
         tryRemoveFragmentByBackstackTag(CHANGE_AGROTECHNICAL_OPERATION_BACKSTACK_TAG);
    }

    /**
     * Popping a name that is not on the stack pops nothing. Any exception, such as popping after
     * the state was saved, is printed and ignored, so the pop is skipped.
     */
    private void tryRemoveFragmentByBackstackTag(String tag) {
        try {
           getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Delivery mode takes priority over the barcode input mode; any input mode other than
     * BARCODE_READER uses ScanFragment. A candidate fragment is built each time, but it is only
     * used if its class differs from the current main fragment.
     */
    private void updateMainFragmentIfNecessary() {
        if (FarmWorkApplication.getMode().equals("MODE.delivery mode")) {
            replaceMainFragmentIfNotCurrent(new DeliveryNoteFragment());
        } else if (Prefs.barcodeInputMode.get().equals("BARCODE_READER")) {
            replaceMainFragmentIfNotCurrent(new ReaderFragment());
        } else {
            replaceMainFragmentIfNotCurrent(new ScanFragment());
        }

        updateChangeContainerButton();
    }

    private void updateChangeContainerButton() {
        // The layout may lack this button, in which case nothing changes. The button is visible
        // only when dynamic containers are active and the app is in QS, per-box or personal mode.
        View root = findViewById(R.id.btnChangeContainer);
        if (root != null) {
            root.setVisibility(Prefs.isDynamicContainerActive() && (FarmWorkApplication.isQSMode() || FarmWorkApplication.isPerBoxMode() || FarmWorkApplication.isPersonal())? View.VISIBLE: View.GONE);
        }
    }

    private void replaceMainFragmentIfNotCurrent(Fragment fragment) {
        String currentMainFragmentTag = getCurrentMainBackStackEntryClassName();
        // Compared by class name; for example, switching between two modes that both use
        // ScanFragment keeps the existing instance.
        if (!fragment.getClass().getName().equals(currentMainFragmentTag)) {
            changeMainFragment(R.id.container_level2, fragment, false, null);
        }
    }

    private void showTimezoneWarning() {
        final PickAppDialogDontShow pickAppDialog = new PickAppDialogDontShow();

        // The key joins the device zone ID and the farmer zone ID, e.g.
        // "Europe/Paris_Asia/Jerusalem". A new pair of zones gets a new key whose preference
        // defaults to false, so the warning appears again.
        String key = String.format("%s_%s", TimeZone.getDefault().getID(), FarmerDefaults.get().timeZone);
        BooleanPreference b = new BooleanPreference(key, false);

        // The warning is skipped once the preference stored under this key is true; the dialog
        // receives the same key.
        if (b.get()) return;

        pickAppDialog.setKey(key);
        pickAppDialog.setTitle(R.string.timezone);
        pickAppDialog.setMessage("Your timezone (" + TimeZone.getDefault().getID() + ") differs from the farmer's Timezone (" + FarmerDefaults.get().timeZone + "). This kind of setup is not recommended.");
        pickAppDialog.setButtonsVisibility(false, true);
        pickAppDialog.setDialogListener(new DialogListener() {
            @Override
            public void onOk(PickAppDialog pickAppDialog1) {
                // The outer dialog reference is dismissed, not the callback parameter.
                pickAppDialog.dismiss();
            }

            @Override
            public void onCancel(PickAppDialog pickAppDialog) {

            }
        });
        pickAppDialog.show(getSupportFragmentManager(), null);
    }

    private void showAutoTimeWarnning() {
        final PickAppDialog pickAppDialog = new PickAppDialog();

        // This warning has no "don't show" key, so it appears on every creation while automatic
        // time is off.
        pickAppDialog.setTitle(getString(R.string.enable_auto_time));
        pickAppDialog.setMessage(getString(R.string.auto_time_message));
        pickAppDialog.setButtonsVisibility(false, true);
        pickAppDialog.setDialogListener(new DialogListener() {
            @Override
            public void onOk(PickAppDialog pickAppDialog1) {
                pickAppDialog.dismiss();
            }

            @Override
            public void onCancel(PickAppDialog pickAppDialog) {

            }
        });
        pickAppDialog.show(getSupportFragmentManager(), null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The version handler runs only while the activity is resumed, and it is stopped in
        // onPause.
        versionUpdateHandler.start();
        FarmWorkSyncInService.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        versionUpdateHandler.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // These are legacy managed dialogs built on the first showDialog call for each id. Any
        // other id returns null.
        switch (id) {
            case DIALOG_MUST_UPDATE:
                return new AlertDialog
                    .Builder(this)
                    .setMessage("There is a new PickApp version with important updates, You must update to continue.")
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelnotia.farmwork&hl=en"));
                            startActivity(updateIntent);
                        }
                    })
                    .setCancelable(false)
                    .create();
            case DIALOG_NEED_UPDATE:
                return new AlertDialog
                    .Builder(this)
                    .setMessage("There is a new PickApp version with important updates, Please update.")
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelnotia.farmwork&hl=en"));
                            startActivity(updateIntent);
                        }
                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        // Later does nothing beyond the dialog's own dismissal after a button
                        // click.
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
        }
        return null;
    }

    public void showMustUpdateDialog() {
        showDialog(DIALOG_MUST_UPDATE);
    }

    public void showNeedUpdateDialog() {
        // The optional update prompt appears at most once per fresh creation. The first call
        // clears the flag whether or not the dialog was shown, and a restored activity starts with
        // it false.
        if(isFirstCreation) {
            showDialog(DIALOG_NEED_UPDATE);
        }
        isFirstCreation = false;
    }
}
