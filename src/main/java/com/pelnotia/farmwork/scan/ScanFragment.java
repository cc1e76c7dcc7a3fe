/*
 * Scan screen built on AbstractScanFragment. It keeps the change-user button hidden in QS mode and
 * picks the barcode state machine mode from the scanMode preference. onCreate observes the app
 * mode so the button follows mode changes. onViewCreated sets the button once, after the base
 * class has created the views.
 */
package com.pelnotia.farmwork.scan;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.scan.scan_code_state_machine.BarcodeStateMachine;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Analytics;

public class ScanFragment extends AbstractScanFragment{

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The observer is tied to the fragment lifecycle, so it fires only after start, by which
        // point the base class has assigned btnChangeUsr.
        Prefs.appMode.getLiveData().observe(this,
                (e)-> btnChangeUsr.setVisibility(FarmWorkApplication.isQSMode() ? View.GONE : View.VISIBLE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnChangeUsr.setVisibility(FarmWorkApplication.isQSMode() ? View.GONE : View.VISIBLE);
        // Same visibility rule as ReaderFragment: the button is visible only with dynamic
        // containers active and in QS, per-box or personal mode.
        if (btnChangeContainer != null)
            btnChangeContainer.setVisibility(((Prefs.isDynamicContainerActive()&&
                    (FarmWorkApplication.isQSMode()||FarmWorkApplication.isPerBoxMode()||FarmWorkApplication.isPersonal()))
                    ?View.VISIBLE: View.GONE));
    }

    @Override
    public void onResume() {
        // Assumes the host is a FunctionalActivity.
        super.onResume();
        ((FunctionalActivity)getActivity()).statusBarController.showStatusLine();
    }

    @Override
    protected BarcodeStateMachine.StateMachineMode getMode() {
        String mode = Prefs.scanMode.get();
        // Only the exact string "Scan By Scan" selects SCAN_BY_SCAN; any other value gives
        // CONTINUOUS. Every call also sends an analytics event.
        boolean isSBS = mode.equals("Scan By Scan");
        Analytics.sendScanModeEvent(isSBS);
        if(isSBS)
            return BarcodeStateMachine.StateMachineMode.SCAN_BY_SCAN;
        return BarcodeStateMachine.StateMachineMode.CONTINUOUS;
    }

}
