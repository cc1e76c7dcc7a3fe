/*
 * Subclasses choose the BarcodeStateMachine mode through getMode and may replace the layout.
 * onViewCreated joins a CameraBarcodeSource to the state machine, which calls syncState back so
 * the hint and button bar follow its state. onResume re-reads the mode and the maximum scan time
 * from Prefs before init, so changed settings apply at every resume. The buttons don't act
 * themselves; they send broadcasts through PickAppBroadcastManager for other code to handle.
 */
package com.pelnotia.farmwork.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.camera.CameraPreview;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.scan.scan_code_state_machine.BarcodeStateMachine;
import com.pelnotia.farmwork.scan.scan_code_state_machine.CameraBarcodeSource;
import com.pelnotia.farmwork.services.FlowService;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Analytics;

/**
 * Camera scanning screen: the preview, a hint that follows the BarcodeStateMachine's state, and
 * the change-user, change-container and manual-code buttons. The camera is set up when the
 * fragment resumes and released when it pauses; a tap on the preview toggles scanning.
 */
public abstract class AbstractScanFragment extends Fragment {
    /**
     * Null when the layout has no such button; protected so subclasses can reach it after
     * onViewCreated.
     */
    protected ImageButton btnChangeUsr;
    @Nullable
    protected ImageButton btnChangeContainer;

    private CameraBarcodeSource barcodeSource;
    private BarcodeStateMachine stateMachine;
    private TextView stateText;
    private Hider hider;

    /**
     * An overriding layout needs camera_preview, scan_buttons and scan_touch_area, which are used
     * without a null check. The change-user, change-container and pen buttons are optional.
     */
    public int getLayoutId() {
        return R.layout.fragment_scan;
    }

    /**
     * Called at view creation and again at every resume, so the mode can change between resumes.
     */
    protected abstract BarcodeStateMachine.StateMachineMode getMode();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CameraPreview cameraPreview = view.findViewById(R.id.camera_preview);
        stateText = view.findViewById(R.id.state_text);
        hider = new Hider(view.findViewById(R.id.scan_buttons), 80, stateText);

        // Camera errors are printed and shown as a toast. The activity must be a
        // FunctionalActivity, because its scan manager is passed to the source; any other activity
        // fails here with ClassCastException.
        barcodeSource = new CameraBarcodeSource(getActivity(), cameraPreview, e -> {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.camera_error, Toast.LENGTH_LONG).show();
        }, ((FunctionalActivity) getActivity()).getScanManager());
        stateMachine = new BarcodeStateMachine(barcodeSource, getMode(), this::syncState);

        view.findViewById(R.id.scan_touch_area).setOnClickListener(v -> {
            BarcodeStateMachine.State state = stateMachine.getState();
            // Only the states onUserInputEvent knows take a tap; the others are passing ones.
            if (state == BarcodeStateMachine.State.PAUSED || state == BarcodeStateMachine.State.TRYING
                    || state == BarcodeStateMachine.State.EXPIRED) {
                // Focus is requested on every accepted tap, before the state machine reacts to it.
                barcodeSource.focus();
                stateMachine.onUserInputEvent();
            }
        });

        btnChangeUsr = view.findViewById(R.id.buttonchangeusr);
        if (btnChangeUsr != null) {
            // In QS mode the button is hidden, but its listener is still set.
            if (FarmWorkApplication.isQSMode()) btnChangeUsr.setVisibility(View.GONE);
            btnChangeUsr.setOnClickListener(v -> {
                // getKeyDispatcherState is null while the view is not attached to a window, so a
                // click on a detached view sends nothing.
                if (v.getKeyDispatcherState() != null) {
                    Analytics.SendAnalyticsEvent(getActivity(), "Settings Changes", "User", "Change User button pressed in QR scan activity");
                    PickAppBroadcastManager.send(new FlowService.RequestChangeUserBroadcast());
                }
            });
        }
        btnChangeContainer = view.findViewById(R.id.btnChangeContainer);
        if (btnChangeContainer != null) {
            btnChangeContainer.setOnClickListener(v -> {
                if (v.getKeyDispatcherState() != null) {
                    Analytics.SendAnalyticsEvent(getActivity(), "Settings Changes", "Container",
                            "Change Container button pressed in QR scan activity");
                    PickAppBroadcastManager.send(new FlowService.RequestChangeContainerBroadcast());
                }
            });
            // Shown only with dynamic containers on and one of the three modes active. For
            // example, per-box mode with dynamic containers on shows it, while dynamic containers
            // off hides it in every mode.
            btnChangeContainer.setVisibility(Prefs.isDynamicContainerActive() &&
                    (FarmWorkApplication.isQSMode() || FarmWorkApplication.isPerBoxMode() || FarmWorkApplication.isPersonal()) ? View.VISIBLE : View.GONE);
        }
        View penButton = view.findViewById(R.id.penButton);
        if (penButton != null) {
            penButton.setOnClickListener(v -> PickAppBroadcastManager.send(new OpenManualBroadcast()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mode and expiration are set before init so the new run uses them.
        stateMachine.setMode(getMode());
        stateMachine.setExpirationTime(Prefs.getMaxScanTimeInMillis());
        stateMachine.init();
    }

    @Override
    public void onPause() {
        super.onPause();
        stateMachine.release();
    }

    /**
     * While scanning the buttons and hint slide away; otherwise the hint tells what a tap does.
     */
    private void syncState() {
        BarcodeStateMachine.State state = stateMachine.getState();
        // The hint can't be updated without a state or a hint view, so syncState returns early
        // then.
        if (state == null || stateText == null) return;
        switch (state) {
            case TRYING:
                stateText.setText(R.string.scanning);
                hider.hide();
                break;
            case PAUSED:
                stateText.setText(R.string.tap_to_scan);
                hider.show();
                break;
            case EXPIRED:
                stateText.setText(R.string.tap_to_resume);
                hider.show();
                break;
            // Other states only show the starting hint and leave the button bar as it was.
            default:
                stateText.setText(R.string.starting_camera);
        }
    }
}
