package com.pelnotia.farmwork.QA;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelnotia.farmwork.R;

/**
 * Tells the user that the server could not be reached. OK asks for the offline data, cancel keeps
 * waiting for the connection; either way the id of the button pressed is broadcast locally.
 */
public class QAConnectivityDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = requireActivity().getLayoutInflater().inflate(R.layout.dialog_qa_connectivity, null);
        layout.findViewById(R.id.ok_button).setOnClickListener(this::onButton);
        layout.findViewById(R.id.cancel_button).setOnClickListener(this::onButton);
        setCancelable(false);
        return new AlertDialog.Builder(getActivity()).setView(layout).create();
    }

    private void onButton(View v) {
        Intent intent = new Intent(QAQuickFillDialog.QA_CONNECTIVITY_DIALOG_EVENT);
        intent.putExtra(QAQuickFillDialog.QA_CONNECTIVITY_DIALOG_KEY_PRESSED, v.getId());
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
        dismiss();
    }
}
