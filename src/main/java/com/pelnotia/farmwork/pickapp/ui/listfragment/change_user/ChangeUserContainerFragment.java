/*
 * Hosts the screen for choosing which workers are selected. It swaps its child container between a
 * worker/group list fragment and a tag-scan fragment. It builds the selection in a "TEMP"
 * MultiUserHandler, preloaded from the configurations and edited by each WorkersInputBroadcast
 * that arrives between onResume and onPause. Completion comes from a delayed timer, a
 * ChangeUserDoneBroadcast or a BoxInputBroadcast, and all three end in onContinue, which
 * broadcasts the selected users in a SelectWorkersBroadcast. A ChangeUserCanceledBroadcast instead
 * drops any pending completion and goes back.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelnotia.farmwork.ManualCodeFragment;
import com.pelnotia.farmwork.QA.QAActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.BroadcastMonitor;
import com.pelnotia.farmwork.broadcasts.BroadcastReceiver;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.BoxInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.WorkersInputBroadcast;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.scan.OpenManualBroadcast;
import com.pelnotia.farmwork.scan.ScanWorkerFragment;
import com.pelnotia.farmwork.services.Indication;
import com.pelnotia.farmwork.services.SelectWorkersBroadcast;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.ErrorReportUtil;

import java.util.Date;

public class ChangeUserContainerFragment extends ConfigurableFragment<ChangeUserFragmentConfigurations> implements FunctionalActivity.BackListener {

    private ChangeUserFragment changeUserFragment;
    /**
     * Working selection: filled from configurations.usersToChoose in onCreate, edited only by the
     * worker monitor, and read by onContinue.
     */
    private UserSelectionManager.MultiUserHandler temp;
    /**
     * In multi-user mode the first individual barcode scan replaces any preloaded users instead of
     * adding to them; later scans add.
     */
    private boolean firstBarcodeScan = true;
    /**
     * Main-thread handler for the delayed auto-continue; every continue or cancel path clears it
     * so at most one pending completion can run.
     */
    private final Handler completionHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which is where configurations is read from the arguments.
        changeUserFragment = getChangeUserFragment(configurations);

            temp = new UserSelectionManager.MultiUserHandler("TEMP");

            // Moves the preselected users into temp and empties the list held by the
            // configurations object.
            if (!configurations.usersToChoose.isEmpty()) {
                temp.set(configurations.usersToChoose);
                configurations.usersToChoose.clear();
            } else {
                temp.clear();
            }

            temp.setChangeListener(()-> {

            });


        // Only on first creation; after recreation the child fragment manager restores whichever
        // child was showing.
        if (savedInstanceState == null) {

            // The "TAGS_ONLY" policy forces tag mode on and stores it in Prefs, so the scan button
            // label set later matches.
            if ("TAGS_ONLY".equals(Prefs.workerTagsPolicy.get())) {
                Prefs.changeUserInTagMode.set(true);
            }

            // The scan fragment is shown only with no barcode reader, tags allowed and tag mode
            // on; in every other case the list is shown.
            if (!usingBarcodeReader() && configurations.allowTags && Prefs.changeUserInTagMode.get()) {
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, ScanWorkerFragment.create())
                        .commit();
            } else {
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, changeUserFragment)
                        .commit();
            }
        }
        PickAppBroadcastManager.getLiveEvent(ChangeUserFactory.ChangeUserCanceledBroadcast.class).observe(this, (broadcast-> {
            // Clears a pending auto-continue so it cannot fire onContinue after the screen has
            // gone back.
            completionHandler.removeCallbacksAndMessages(null);
            ((FunctionalActivity) (getActivity())).performBackAction();
        }));
        PickAppBroadcastManager.getLiveEvent(ChangeUserFactory.ChangeUserDoneBroadcast.class).observe(this, (broadcast-> onContinue()));


        // From here on, every change to temp runs resetLocation.
        temp.setChangeListener(this::resetLocation);
    }

    private ChangeUserFragment getChangeUserFragment(ChangeUserFragmentConfigurations configurations) {
        // The list fragment class comes from the configurations, and the fragment gets the same
        // configurations as its arguments.
        return (ChangeUserFragment) ConfigurableFragment.newInstance(configurations.getChangeUserFragmentClass(), configurations);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_user_container, container, false);
        ImageView logo = (view.findViewById(R.id.logo));

        logo.setImageResource(configurations.titleIconResId);
        View specialButton = view.findViewById(R.id.special_button);
        // The QA button copies the QA key and scan-location extras from the host activity's intent
        // into a new QAActivity, then finishes the host.
        if (configurations.showQualityForBoxIcon) {
            specialButton.setVisibility(View.VISIBLE);
            specialButton.setOnClickListener((v -> {
                Intent intent = getActivity().getIntent();
                String key = intent.getExtras().getString("QAActivity.KEY_EXTRA");
                Intent qaActivity = new Intent(getActivity(), QAActivity.class);
                qaActivity.putExtra("QAActivity.KEY_EXTRA", key);
                qaActivity.putExtra("KEY_EXTRA_SCAN_LOCATION", (Parcelable) intent.getExtras().getParcelable("KEY_EXTRA_SCAN_LOCATION"));
                getActivity().finish();
                startActivity(qaActivity);
            }));
        } else {
            specialButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        final Button scan = (Button) view.findViewById(R.id.scan);
        // The toggle button is shown under the same conditions in which tag mode can take effect:
        // tags allowed and no barcode reader.
        scan.setVisibility(configurations.allowTags && !usingBarcodeReader() ?  View.VISIBLE : View.GONE);
        scan.setOnClickListener((v -> {
            // Flips the stored mode and swaps the child to match; the label always names the other
            // mode, the one a press would switch to.
            Prefs.changeUserInTagMode.toggle();
            if (Prefs.changeUserInTagMode.get()) {
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, ScanWorkerFragment.create())
                        .commit();
                scan.setText(R.string.list);
            } else {
                getChildFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_out, R.anim.abc_fade_in)
                        .replace(R.id.container, changeUserFragment)
                        .commit();
                scan.setText(R.string.scan);
            }
        }));

        // Sets the initial label from the stored mode, since the click handler only updates it on
        // press.
        if (Prefs.changeUserInTagMode.get()) {
            scan.setText(R.string.list);
        } else {
            scan.setText(R.string.scan);
        }

        (((TextView) view.findViewById(R.id.header))).setText(configurations.titleResId);
        view.findViewById(R.id.title_bg).setBackgroundColor(getResources().getColor(configurations.titleColorResId));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each step here is undone in onPause: status line, manual receiver, both monitors and the
        // back listener.
        FunctionalActivity activity = ((FunctionalActivity) getActivity());
        activity.statusBarController.hideStatusLine();

        PickAppBroadcastManager.register(manual, OpenManualBroadcast.class);
        startBroadcastInterceptors();
        activity.addBackListener(this);

    }

    /**
     * Pops any earlier "MANUAL" entry before adding a new one, so repeated requests leave a single
     * manual fragment on the back stack; a back press then returns to the previous child.
     */
    private BroadcastReceiver<OpenManualBroadcast> manual = broadcast -> {

        try {
            getChildFragmentManager().popBackStack("MANUAL", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in,
                                     R.anim.abc_fade_out,
                                     R.anim.abc_fade_in,
                                     R.anim.abc_fade_out)
                .replace(R.id.container, new ManualCodeFragment())
                .addToBackStack("MANUAL").commitAllowingStateLoss();
        return true;
    };

    private void startBroadcastInterceptors() {
        boxBroadcastMonitor.start();
        bm.start(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBroadcastInterceptors();
        FunctionalActivity activity = ((FunctionalActivity) getActivity());
        activity.removeBackListener(this);
        PickAppBroadcastManager.unregister(manual);
        activity.statusBarController.showStatusLine();
    }

    private void stopBroadcastInterceptors() {

        boxBroadcastMonitor.stop();
        bm.stop();
    }

    /**
     * Cancels the pending timer and stops both monitors so no further input can edit temp,
     * optionally goes back while still attached, and only then broadcasts the users.
     */
    private void onContinue() {
        completionHandler.removeCallbacksAndMessages(null);
        stopBroadcastInterceptors();
        if (configurations.backAfterDone && isAdded()) {
            ((FunctionalActivity) getActivity()).performBackAction();
        }
        PickAppBroadcastManager.send(new SelectWorkersBroadcast(temp.getUsers()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener so later changes to temp no longer call resetLocation on this
        // destroyed fragment.
        temp.setChangeListener(null);
    }

    /**
     * Applies each worker input to temp according to its source and the single or multi-user mode,
     * then decides whether to auto-continue.
     */
    private BroadcastMonitor<WorkersInputBroadcast> bm = new BroadcastMonitor<WorkersInputBroadcast>(WorkersInputBroadcast.class) {
        @Override
        public boolean onReceive(WorkersInputBroadcast broadcast) {

            // Barcode input is refused outright while tags are not allowed.
            if (broadcast.source == WorkersInputBroadcast.Source.BARCODE && !configurations.allowTags) {
                Indication.getInstance().showInvalid(getString(R.string.tags_disabled));
                return true;
            }

            if (broadcast.source == WorkersInputBroadcast.Source.LIST) {
                // A list tap carries one worker, so only the first element is used.
                WorkerUser user = broadcast.workers.get(0);

                if (configurations.isMultiUser) {
                    // Multi-user list taps toggle membership; removing is always allowed, but
                    // adding needs the list-enabled policy.
                    if (temp.contains(user)) {
                        temp.removeUser(user);
                    } else {
                        if (Prefs.workerTagsPolicy.isListEnabled()) {
                            temp.addUser(user);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.adding_from_list_is_forbidden), Toast.LENGTH_LONG)
                                    .show();
                            return true;
                        }
                    }
                } else {
                    // In single-user mode a list tap replaces the whole selection, if the policy
                    // allows list selection.
                    if (Prefs.workerTagsPolicy.isListEnabled()) {
                        temp.clear();
                        temp.addUser(user);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.adding_from_list_is_forbidden), Toast.LENGTH_LONG)
                                .show();
                        return true;
                    }
                }

            } else if (broadcast.source == WorkersInputBroadcast.Source.BARCODE) {

                // A scanned group replaces the selection with the whole group. The list fragment
                // is told first, and any error it raises is only printed.
                if (broadcast.group != null) {
                    temp.clear();
                    try {
                        changeUserFragment.onGroupEntered(broadcast.group);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                    temp.addGroup(broadcast.group);
                    Indication.getInstance().showSuccess(broadcast.group.toString());
                } else if (configurations.isMultiUser) {
                    if (firstBarcodeScan) {
                        temp.clear();
                        firstBarcodeScan = false;
                    }

                    for (WorkerUser worker : broadcast.workers) {
                        // A worker already selected is reported and not added again.
                        if (temp.contains(worker)) {
                            Indication.getInstance().showAlreadyExists(worker.toString());
                        } else {
                            temp.addUser(worker);
                            Indication.getInstance().showSuccess(worker.toString());
                        }
                    }
                } else {
                    temp.clear();
                    // The last worker wins: a broadcast carrying [A, B] leaves the selection as
                    // {B}.
                    WorkerUser worker = broadcast.workers.get(broadcast.workers.size() - 1);
                    temp.addUser(worker);
                    Indication.getInstance().showSuccess(worker.toString());
                }
            } else {
                // Any other source throws.
                throw new RuntimeException("WHAT TO DO HERE?");
            }

            // An empty selection, for example after toggling off the last worker, reloads the
            // visible list, is reported as an error, and never continues.
            if (temp.count() == 0) {
                try {
                    Fragment shown = getChildFragmentManager().findFragmentById(R.id.container);
                    if (shown instanceof ChangeUserFragment) {
                        ((ChangeUserFragment) shown).restartLoader();
                    } else {
                        changeUserFragment.restartLoader();
                    }
                } catch (Exception ex) {
                }
                ErrorReportUtil.report(new RuntimeException("Change user in illegal state: workers are empty."));
            }
            else {
                // Single-user picks and group scans continue on their own 500 ms later, and a
                // newer pick restarts the timer. Multi-user individual picks wait for a done
                // broadcast or box input.
                if (!configurations.isMultiUser || broadcast.group != null) {
                    completionHandler.removeCallbacksAndMessages(null);
                    completionHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onContinue();
                        }
                    }, 500);
                }
            }
            return true;
        }
    };

    private BroadcastMonitor<BoxInputBroadcast> boxBroadcastMonitor = new BroadcastMonitor<BoxInputBroadcast>(BoxInputBroadcast.class) {
        @Override
        public boolean onReceive(BoxInputBroadcast broadcast) {
            // When the strictness check isOn(2) passes, box input is refused and consumed;
            // otherwise it completes the selection and returns false.
            if (Prefs.strictnessPolicy.isOn(2)) {
                Indication.getInstance().showInvalid(getString(R.string.box_invalid_state));
                return true;
            }
            onContinue();
            return false;
        }
    };

    @Override
    public boolean onBackPressed() {
        // Back is handled here only if the child back stack had an entry to pop, such as the
        // manual-code fragment.
        return getChildFragmentManager().popBackStackImmediate();
    }

    private boolean usingBarcodeReader() {
        return Prefs.barcodeInputMode.get().equals("BARCODE_READER");
    }

    private void resetLocation() {
        // When forceLocationPolicy is 4 and this is not the choose-scanner screen, stores the
        // current date and clears the current tree location code.
        if (Prefs.forceLocationPolicy.get() == 4 && configurations.titleResId != R.string.choose_scanner) {
            Prefs.lastLocationInputDate.set(new Date());
            Prefs.currentTreeLocationCode.set(null);
        }
    }
}
