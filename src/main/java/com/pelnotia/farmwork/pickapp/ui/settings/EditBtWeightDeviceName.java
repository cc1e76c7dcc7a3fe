/*
 * Shows a dialog for entering the Bluetooth weight device name, pre-filled from the stored
 * preference. It builds on PickAppAlertDialog. On OK, an empty name shows a toast and keeps the
 * dialog open. Otherwise the name is saved, auto-connect is switched on and the dialog closes.
 */
package com.pelnotia.farmwork.pickapp.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelnotia.farmwork.R;
import com.pelnotia.preferences.pickapp.Prefs;

public class EditBtWeightDeviceName extends PickAppAlertDialog {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base call must come first: it inflates the title and content views that setView,
        // setTitle and setTitleIcon write to.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_bt_weight_device,null,false);

        final EditText editText = view.findViewById(R.id.bt_weight_device_name);
        editText.setText(Prefs.btWeightDeviceName.get());

        setView(view);
        setTitle(getString(R.string.bt_weight_device_name));
        setTitleIcon(R.drawable.ic_bluetooth_32px);
        // Turned off so the OK handler decides when to close; otherwise an empty name would still
        // dismiss the dialog without saving anything.
        setCloseAfterOk(false);

        setOnPositiveButtonClickListener(() -> {
            String text = editText.getText().toString();
            if(TextUtils.isEmpty(text)){
                Toast.makeText(getContext(),"Device name can't be empty",Toast.LENGTH_SHORT).show();
                return;
            }
            Prefs.btWeightDeviceName.set(text);
            Prefs.autoConnectBtWeight.set(true);
            dismiss();
        });

        return dialog;
    }
}
