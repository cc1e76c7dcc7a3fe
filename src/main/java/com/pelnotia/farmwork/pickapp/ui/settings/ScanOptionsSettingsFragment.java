/*
 * Builds the scanning settings screen, where each row either opens a single-choice dialog bound to
 * a preference or is a checkbox saved straight to shared preferences. onCreateView wires the
 * source, decoding library and maximum scan time rows and the torch and keep-screen-on checkboxes.
 * onViewCreated then binds autofocus and scan mode through inherited helpers and bindStringEnum.
 * Each dialog gets its labels and its stored values as two arrays paired by position.
 */
package com.pelnotia.farmwork.pickapp.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.OptionsBuilder;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.PickAppOptionDialog;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SingleOptionModel;
import com.pelnotia.preferences.StringPreference;
import com.pelnotia.preferences.pickapp.Prefs;

public class ScanOptionsSettingsFragment extends InnerSettingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_scanning, container, false);
        v.findViewById(R.id.source).setOnClickListener((View vv) -> {
            // The stored strings pair by position with the labels on the next line, so the first
            // label stores SCAN_OPTION and the second stores BARCODE_READER.
            String [] values = new String[] { "SCAN_OPTION", "BARCODE_READER" };
            String [] humanReadableValues = new String[] { getString(R.string.scan), getString(R.string.barcode_reader) };
            PickAppOptionDialog.newInstance(new OptionsBuilder<String>().title(getString(R.string.source)).options(humanReadableValues).build(new SingleOptionModel<>(Prefs.barcodeInputMode, values))).show(getChildFragmentManager(), "BARCODE_INPUT_MODE");
        });

        v.findViewById(R.id.decoding_lib).setOnClickListener((View vv) -> {
            // A short-lived detector is built only to report in a toast whether the Play services
            // barcode decoder is operational, before the library dialog opens.
            BarcodeDetector detector = new BarcodeDetector.Builder(getActivity())
                    .setBarcodeFormats(Barcode.QR_CODE | Barcode.DATA_MATRIX | Barcode.CODE_128)
                    .build();
            Toast.makeText(getActivity(), "Decoder is " + (detector.isOperational() ? "operational" : "not operational"), Toast.LENGTH_LONG).show();
            // The detector is released at once because nothing after the toast uses it.
            detector.release();

            // DIALOG
            String [] humanReadableEntries = Prefs.decodingLib.getAllowedValues();
            // The allowed values serve as both labels and stored values, so the dialog shows the
            // raw preference strings.
            PickAppOptionDialog.newInstance(new OptionsBuilder<String>().options(humanReadableEntries).title(getString(R.string.decoding_lib)).build(new SingleOptionModel<>(Prefs.decodingLib, Prefs.decodingLib.getAllowedValues()))).show(getChildFragmentManager(), "decoding_lib");
        });

        v.findViewById(R.id.max_scan_time).setOnClickListener(view -> {
            // Labels come from the scanningTimeArray resource, while stored values come from the
            // preference's allowed values, so the two sources are paired by position and have to
            // list entries in the same order.
            PickAppOptionDialog.newInstance(new OptionsBuilder<String>()
                    .options(FarmWorkApplication.context.getResources().getStringArray(R.array.scanningTimeArray))
                    .title(getString(R.string.max_scanning_time))
                    .build(new SingleOptionModel<>(Prefs.maxScanTime, Prefs.maxScanTime.getAllowedValues())))
            .show(getChildFragmentManager(), "max_scan_time");
        });

        CheckBox torchCheck = v.findViewById(R.id.torch_on_scans);
        // When the key has never been written, the torch defaults to off and keep-screen-on
        // defaults to on.
        torchCheck.setChecked(FarmWorkApplication.dsp.getBoolean("key_torch", false));
        // apply() saves asynchronously, so toggling does not block the UI thread.
        torchCheck.setOnCheckedChangeListener(((buttonView, isChecked) -> FarmWorkApplication.dsp.edit().putBoolean("key_torch", isChecked).apply()));

        CheckBox keepScreenOn = v.findViewById(R.id.keep_screen_on);
        keepScreenOn.setChecked(FarmWorkApplication.dsp.getBoolean("KEY_KEEP_SCREEN_ON", true));
        keepScreenOn.setOnCheckedChangeListener(((buttonView, isChecked) -> FarmWorkApplication.dsp.edit().putBoolean("KEY_KEEP_SCREEN_ON", isChecked).apply()));

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onViewCreated runs after onCreateView has returned, so getView() in bindStringEnum
        // already has the inflated layout.
        super.onViewCreated(view, savedInstanceState);
        setHeader(R.drawable.menu_scanning_options_click, R.string.scanning_option);
        bindBoolean(R.id.autofocus, Prefs.autoFocus);
        bindStringEnum(R.id.scan_mode, Prefs.scanMode, R.array.scannigModeArray, R.array.scannigModeArrayVal);
    }

    /**
     * Shows a two-valued string preference as one of two labels and opens a dialog that stores the
     * hidden value matching the chosen label. The title and tag are fixed to scan mode whatever
     * preference is passed.
     */
    private void bindStringEnum(int resourceId, StringPreference pref, int strings, int hiddenValues) {
        View v = getView().findViewById(resourceId);
        String [] stringValues = getResources().getStringArray(strings);
        String [] hiddenValues2 = getResources().getStringArray(hiddenValues);
        v.setOnClickListener(v2 -> {
            PickAppOptionDialog.newInstance(new OptionsBuilder<String>().options(stringValues).title(getString(R.string.scan_mode)).build(new SingleOptionModel<>(pref, hiddenValues2))).show(getChildFragmentManager(), "scan_mode");
        });
        TextView tv = v.findViewById(R.id.value);
        // Only the first hidden value is compared. With hidden values {A, B}, a stored A shows
        // stringValues[0], and any other value, including an unknown one, shows stringValues[1].
        tv.setText(pref.get().equals(hiddenValues2[0]) ? stringValues[0] : stringValues[1]);
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. Null
        // emissions are skipped, so the label keeps its last text.
        pref.getLiveData().observe(getViewLifecycleOwner(), s -> { if (s != null) tv.setText(s.equals(hiddenValues2[0]) ? stringValues[0] : stringValues[1]); });
    }

}
