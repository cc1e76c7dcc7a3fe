/*
 * Hosts the delivery note screen and uses a small state flow to switch a child container between
 * the delivery note view and a scanning fragment. initMainFlow defines the states and handlers
 * once in onCreate. Each onResume starts a fresh FlowRunner and sends StartEvent, which shows
 * DeliveryNoteMainFragment. Open- and close-camera broadcasts move the flow into and out of
 * SCANNING. Leaving scanning passes through RETURN_FROM_SCANNING, which re-enters the delivery
 * note. The fragment is a back listener only while resumed, and during scanning it takes two back
 * presses to leave.
 */
package com.pelnotia.pickapp.delivery_note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.FarmWorkSyncInService;
import com.pelnotia.farmwork.ManualCodeFragment;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.scan.ReaderFragment;
import com.pelnotia.farmwork.scan.ScanFragment;
import com.pelnotia.farmwork.scan.flow.FlowBuilder;
import com.pelnotia.farmwork.scan.flow.FlowRunner;
import com.pelnotia.farmwork.scan.flow.MainFlow;
import com.pelnotia.preferences.pickapp.Prefs;

public class DeliveryNoteFragment extends Fragment implements FunctionalActivity.BackListener {
    /**
     * Child shown while scanning; onScanExit removes exactly this instance.
     */
    private Fragment fragment;

    /**
     * Controls the flow between modes. All major switches between one mode and another are done only through flowRunner.
     */
    private FlowRunner<State> flowRunner;

    /**
     * Built once in onCreate and reused by every FlowRunner that onResume creates.
     */
    private MainFlow<State> mainFlow;
    /**
     * Back presses counted during the current scan; onScanEnter resets it to 0.
     */
    private int back = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainFlow();
        // Broadcasts are observed with this fragment as lifecycle owner. An open-camera command
        // sends ScanEvent into the flow, and a close-camera command leaves scanning.
        PickAppBroadcastManager.getLiveEvent(OpenCameraCommand.class).observe(this, openCameraCommand -> flowRunner.handleEvent(new ScanEvent()));
        PickAppBroadcastManager.getLiveEvent(CloseCameraCommand.class).observe(this, closeCameraCommand -> returnFromScanning());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mode_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new runner is created on every resume and started with StartEvent, which this flow
        // maps to onDeliveryNoteEnter.
        flowRunner = new FlowRunner<>(mainFlow);
        flowRunner.handleEvent(new StartEvent());

        FunctionalActivity functionalActivity = (FunctionalActivity) getActivity();
        // The cast assumes the host activity is a FunctionalActivity; onPause removes the listener
        // again.
        functionalActivity.addBackListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Moves the flow out of SCANNING, if it is there, before the back listener is removed.
        returnFromScanning();

        FunctionalActivity functionalActivity = (FunctionalActivity) getActivity();
        functionalActivity.removeBackListener(this);
    }

    /**
     * Returns false if BackListener did not handled the backPress.
     */
    @Override
    public boolean onBackPressed() {
        // While scanning, the first back press only warns and the second returns to the delivery
        // note. back is reset each time scanning starts.
        if (flowRunner.getCurrentStep().state == State.SCANNING) {
            // Example: the first press raises back from 0 to 1 and shows the warning; the second
            // finds back at 1 and returns from scanning. Either way the press is consumed.
            if (back < 1) {
                back++;
                Toast.makeText(getActivity(), getString(R.string.back_again), Toast.LENGTH_LONG).show();
            } else {
                returnFromScanning();
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing before the first resume, while flowRunner is still null, or when no step is
     * current. ReturnFromScanEvent is sent only from SCANNING.
     */
    private void returnFromScanning() {
        if (flowRunner != null) {
            if (flowRunner.getCurrentStep() == null)
                return;

            if (flowRunner.getCurrentStep().state == State.SCANNING)
                flowRunner.handleEvent(new ReturnFromScanEvent());
        }
    }

    /**
     * Happy path: StartEvent runs onDeliveryNoteEnter in DELIVERY_NOTE, and ScanEvent moves to
     * SCANNING with onScanEnter on entry and onScanExit on leaving. After SCANNING,
     * ReturnFromScanEvent goes to RETURN_FROM_SCANNING, runs onReturnFromScanning and continues at
     * DELIVERY_NOTE.
     */
    private void initMainFlow() {
        FlowBuilder<State> fb = new FlowBuilder<>();

        fb
        .happyCase()
            .step(State.DELIVERY_NOTE)
            .on(StartEvent.class).perform(this::onDeliveryNoteEnter)

            .step(State.SCANNING)
            .on(ScanEvent.class).onExit(this::onScanExit).perform(this::onScanEnter);

        fb
        .flowAfter(State.SCANNING)
            .step(State.RETURN_FROM_SCANNING)
            .on(ReturnFromScanEvent.class).perform(this::onReturnFromScanning).continueAt(State.DELIVERY_NOTE);

        mainFlow = fb.build();
    }

    /**
     * Re-sends StartEvent, the event that runs onDeliveryNoteEnter, so the delivery note is shown
     * again.
     */
    private void onReturnFromScanning() {
        flowRunner.handleEvent(new StartEvent());
    }

    /**
     * Mode handlers
     */
    private void onScanEnter() {
        // Starts a sync before scanning; back is reset so that each scan session needs its own two
        // presses to leave.
        FarmWorkSyncInService.run();
        back = 0;

        // The input mode preference picks the child: "SCAN_OPTION" gives ScanFragment,
        // "BARCODE_READER" gives ReaderFragment, and any other value gives ManualCodeFragment.
        if (Prefs.barcodeInputMode.get().equals("SCAN_OPTION")) {
            fragment = new ScanFragment();
        } else if (Prefs.barcodeInputMode.get().equals("BARCODE_READER")) {
            fragment = new ReaderFragment();
        } else {
            fragment = new ManualCodeFragment();
        }
        // Replaces whatever the content container holds, with a fade; allowing state loss lets the
        // swap run even after state has been saved.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(androidx.appcompat.R.anim.abc_fade_in, androidx.appcompat.R.anim.abc_fade_out,
                                     androidx.appcompat.R.anim.abc_fade_in, androidx.appcompat.R.anim.abc_fade_out)
        .replace(androidx.transition.R.id.content, fragment).commitAllowingStateLoss();
    }

    private void onScanExit() {
        // Removes the same instance that onScanEnter added, also allowing state loss because it
        // can run on the way to pause.
        getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    private void onDeliveryNoteEnter() {
        // Every StartEvent builds a new DeliveryNoteMainFragment instead of reusing the previous
        // one.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(androidx.appcompat.R.anim.abc_fade_in, androidx.appcompat.R.anim.abc_fade_out,
                                     androidx.appcompat.R.anim.abc_fade_in, androidx.appcompat.R.anim.abc_fade_out)
        .replace(androidx.transition.R.id.content, new DeliveryNoteMainFragment()).commitAllowingStateLoss();
    }

    /**
     * RETURN_FROM_SCANNING is a pass-through state that continues at DELIVERY_NOTE.
     */
    private enum State {
        DELIVERY_NOTE,
        SCANNING,
        RETURN_FROM_SCANNING
    }

    /**
     * The events carry no data; the flow matches them by class.
     */
    private static class StartEvent {
    }

    private static class ScanEvent {
    }

    private static class ReturnFromScanEvent {
    }
}
