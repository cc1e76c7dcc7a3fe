/*
 * Confirmation dialog for three delivery-note actions, chosen by the "DIALOG_FRAGMENT" string in
 * the fragment arguments: removing one code, clearing the whole note, or sending it.
 * onCreateDialog inflates a custom layout and looks up the header, message and both buttons. It
 * then lets the matching setup method fill in the texts, wire Yes to the shared delivery note
 * manager and wire No to dismiss. An optional note set through setMessageNote before the dialog is
 * built appears below the message; otherwise its view is hidden. An unknown action string leaves
 * the texts and buttons as the layout defines them.
 */
package com.pelnotia.pickapp.delivery_note;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.main.components.TextView;
import com.pelnotia.pickapp.delivery_note.views.PickAppButton;

public class DeliveryNoteDialog extends DialogFragment {
    private TextView tvHeader;
    private TextView tvMessage;
    private TextView tvNote;
    private PickAppButton btnNo;
    private PickAppButton btnYes;
    private AlertDialog dialog;

    /**
     * Action key read from the arguments; empty when absent, which matches no case.
     */
    private String whatToDo = "";
    private Bundle arguments;
    private String mNote = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the fragment arguments end up in this field, and onCreateDialog reads the action
        // key and the code from them, so the dialog must be created with arguments.
        arguments = savedInstanceState;
        arguments = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Example: "btnSendDeliveryNote" selects setSendDialog, while a missing key gives "",
        // which falls through the switch with nothing set up.
        whatToDo = arguments.getString("DIALOG_FRAGMENT", "");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_custom_alert_dialog, null, false);

        tvHeader = view.findViewById(R.id.tvHeaderCustomAlertDialog);
        tvMessage = view.findViewById(R.id.tvMessageCustomAlertDialog);

        // The buttons must be looked up before the switch, because each setup method attaches
        // click listeners to them.
        initButtons(view);

        builder.setView(view);
        dialog = builder.create();

        switch (whatToDo) {
            case "ivTrash":
                setTrashDialog(builder);
                break;
            case "btnDeleteDeliveryNote":
                setDeleteDialog(builder);
                break;
            case "btnSendDeliveryNote":
                setSendDialog(builder);
                break;
        }

        // The note view uses mNote as it stands when the dialog is built, so calling
        // setMessageNote later does not change an open dialog.
        tvNote = view.findViewById(R.id.tvMessageNote);
        if (mNote == null)
            tvNote.setVisibility(View.GONE);
        else {
            tvNote.setText(mNote);
            tvNote.setVisibility(View.VISIBLE);
        }

        return dialog;
    }

    /**
     * Caches the Yes and No buttons from the inflated layout for the setup methods.
     */
    public void initButtons(View view) {
        btnYes = view.findViewById(R.id.btnYesCustomAlertDialog);
        btnNo = view.findViewById(R.id.btnNoCustomAlertDialog);
    }

    private void setTrashDialog(AlertDialog.Builder builder) {
        // The code comes from the "CodeToRemove" argument; it is shown in the message and passed
        // to removeCode on confirm.
        final String codeToRemove = arguments.getString("CodeToRemove");

        tvHeader.setText(getString(R.string.delete));
        tvMessage.setText(getString(R.string.are_you_sure_you_want_to_delete, codeToRemove));
        
        btnYes.setOnClickListener(view -> {
            FarmWorkApplication.getDeliveryNoteManager().removeCode(codeToRemove);
            dismiss();
        });

        btnNo.setOnClickListener(view -> dismiss());
    }

    private void setDeleteDialog(AlertDialog.Builder builder) {
        tvHeader.setText(getString(R.string.delete));
        // The note number is read once, when the dialog is built; a null value is shown as an
        // empty string in the message.
        String relatedDeliveryNoteNumber = FarmWorkApplication.getDeliveryNoteManager().getDeliveryNoteNumber().getValue();
        relatedDeliveryNoteNumber = relatedDeliveryNoteNumber == null ? "" : relatedDeliveryNoteNumber;
        tvMessage.setText(getString(R.string.are_you_sure_you_want_to_delete_delivery, relatedDeliveryNoteNumber));

        btnYes.setOnClickListener(view -> {
            // Confirming clears the manager's whole delivery note, not a single code.
            FarmWorkApplication.getDeliveryNoteManager().clear();
            dismiss();
        });
            
        btnNo.setOnClickListener(view -> dismiss());
    }

    private void setSendDialog(AlertDialog.Builder builder) {
        tvHeader.setText(getString(R.string.send));
        String relatedDeliveryNoteNumber = FarmWorkApplication.getDeliveryNoteManager().getDeliveryNoteNumber().getValue();
        relatedDeliveryNoteNumber = relatedDeliveryNoteNumber == null ? "" : relatedDeliveryNoteNumber;
        tvMessage.setText(getString(R.string.are_you_sure_you_want_to_send_delivery, relatedDeliveryNoteNumber));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmWorkApplication.getDeliveryNoteManager().send();
                dismiss();
                // The success toast follows as soon as send() returns without throwing.
                Toast.makeText(getActivity(),
                        R.string.the_operation_was_successful,
                        Toast.LENGTH_SHORT).show();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        builder.setTitle(R.string.send);
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_send_delivery, relatedDeliveryNoteNumber));
    }

    /**
     * Takes effect only if called before onCreateDialog runs; null hides the note row.
     */
    public void setMessageNote(String note) {
        mNote = note;
    }
}
