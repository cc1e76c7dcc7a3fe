/*
 * A scan screen that runs the barcode state machine in continuous mode and shows how many workers
 * are held in the "TEMP" multi-user selection. On start it creates that selection handler,
 * registers a change listener that rewrites the count label, and wires the continue button. On
 * stop it detaches the listener. Continue sends a change-user-done broadcast when at least one
 * worker is selected; otherwise it shows a toast.
 */
package com.pelnotia.farmwork.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.ChangeUserFactory;
import com.pelnotia.farmwork.scan.scan_code_state_machine.BarcodeStateMachine;

public class ScanWorkerFragment extends AbstractScanFragment {
    private TextView workersSelectedTextView;
    private UserSelectionManager.MultiUserHandler temp;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scan_worker;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs before onStart, so the label exists before syncSelectedWorkersCount
        // first writes to it.
        workersSelectedTextView = view.findViewById(R.id.workersSelectedCount);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new handler is built on every start, and onStop later clears the listener on this same
        // instance.
        temp = new UserSelectionManager.MultiUserHandler("TEMP");

        getView().findViewById(R.id.button_continue).setOnClickListener(v -> {
            if (temp.count() > 0) {
                PickAppBroadcastManager.send(new ChangeUserFactory.ChangeUserDoneBroadcast());
            } else {
                Toast.makeText(getActivity(),
                        R.string.select_workers_first,
                        Toast.LENGTH_LONG).show();
            }
        });

        temp.setChangeListener(this::syncSelectedWorkersCount);
        // Called once directly so the label is correct before any selection change fires the
        // listener.
        syncSelectedWorkersCount();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching means selection changes made while the fragment is stopped no longer call back
        // into its view.
        temp.setChangeListener(null);
    }

    private void syncSelectedWorkersCount() {
        String text = getString(R.string._d_selected, temp.count());
        workersSelectedTextView.setText(text);
    }

    @Override
    protected BarcodeStateMachine.StateMachineMode getMode() {
        return BarcodeStateMachine.StateMachineMode.CONTINUOUS;
    }

    public static ScanWorkerFragment create() {
        return new ScanWorkerFragment();
    }
}
