/*
 * First-run screen for naming the device. If a farmer is already logged in and a sync-in has
 * happened, it forwards straight to MainActivity. Otherwise it shows the version and a device-id
 * field whose hint is the generated device id, with a checkbox that switches between that id and a
 * custom name. OK stores the trimmed custom name, or an empty string, in Prefs.deviceId and moves
 * on to LoginActivity.
 */
package com.pelnotia.farmwork;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelnotia.farmwork.pickapp.ui.main.BaseActivity;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Utils;

public class DeviceActivity extends BaseActivity {
    private ImageButton btnOK;
    private CheckBox cbUseCustomName;
    private EditText etDeviceId;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish followed by return skips setContentView, so the views used below are never looked
        // up on this path.
        if (FarmWorkApplication.isLoggedInFarmer() && FarmWorkSyncInService.hasEverSyncedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_device_name_input);
        this.cbUseCustomName = (CheckBox) findViewById(R.id.useCustomNameCheckBox);
        this.etDeviceId = (EditText) findViewById(R.id.deviceIdField);
        this.btnOK = (ImageButton) findViewById(R.id.okButton);
        this.tvVersion = (TextView) findViewById(R.id.versionLabel);
        this.etDeviceId.setHint(Utils.getDeviceId());
        setVersion();
        setCustomNameCheckBoxListener();
        setOKButtonClickListener();
        // After this Prefs.deviceId is not null, which makes AboutActivity label the device with
        // Utils.getDeviceId rather than the raw group name.
        if (Prefs.deviceId.get() == null) {
            Prefs.deviceId.set("");
        }
    }

    private void setVersion() {
        String versionString;
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A failed package lookup leaves version empty before it is formatted; debug builds then
        // add " Dev".
        version = String.format(getString(R.string.versio), new Object[]{version});
        if (FarmWorkApplication.DEBUG) {
            versionString = version + " Dev";
        } else {
            versionString = version;
        }
        this.tvVersion.setText(versionString);
    }

    private void setCustomNameCheckBoxListener() {
        this.cbUseCustomName.setOnCheckedChangeListener((buttonView, isChecked) -> {
            String deviceIdText;
            // The field is editable only while the box is checked. Checking shows the keyboard and
            // a device-name hint; unchecking hides the keyboard and restores the generated id as
            // the hint.
            DeviceActivity.this.etDeviceId.setEnabled(DeviceActivity.this.cbUseCustomName.isChecked());
            InputMethodManager imm = (InputMethodManager) DeviceActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            if (isChecked) {
                deviceIdText = DeviceActivity.this.getString(R.string.device_name);
                imm.showSoftInput(DeviceActivity.this.etDeviceId, 1);
            } else {
                deviceIdText = Utils.getDeviceId();
                imm.hideSoftInputFromWindow(DeviceActivity.this.etDeviceId.getWindowToken(), 0);
            }
            DeviceActivity.this.etDeviceId.setHint(deviceIdText);
        });
    }

    private void setOKButtonClickListener() {
        this.btnOK.setOnClickListener((view) -> {
            if (cbUseCustomName.isChecked()) {
                // When unchecked, an empty string is stored, never null, so any typed custom name
                // is dropped.
                Prefs.deviceId.set(etDeviceId.getText().toString().trim());
            } else {
                Prefs.deviceId.set("");
            }
            startActivity(new Intent(DeviceActivity.this, LoginActivity.class));
            finish();
        });
    }
}
