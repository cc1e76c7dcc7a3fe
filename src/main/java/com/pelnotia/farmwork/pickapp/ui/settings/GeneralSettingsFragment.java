/*
 * Builds the general settings screen. Each control reads its current value from storage and writes
 * changes straight back. Some values live in the application's shared preferences under string
 * keys, and others in typed Prefs entries. The view lookups and the bindBoolean helper rely on
 * InnerSettingFragment having captured the header views and on getView() being set, so the setup
 * all runs from onViewCreated after the super call. Multi-choice policies are shown through
 * OptionsPreferenceView, with a model that pairs integer values with the option labels in order.
 */
package com.pelnotia.farmwork.pickapp.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.pickapp.ui.main.components.OptionsPreferenceView;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.IntFlagsOptionModel;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.IntFlagsWithModifiersOptionModel;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.OptionsBuilder;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.PickAppOptionDialog;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SingleOptionModel;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.Arrays;

public class GeneralSettingsFragment extends InnerSettingFragment {
    /**
     * Runs on each resume; the cast requires the host to be a FunctionalActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((FunctionalActivity)getActivity()).setFullScreen(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_general, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These run after super.onViewCreated so that the base class has already looked up the
        // header views.
        setupChangeUserPolicyOption(view);
        setupStrictnessPolicyOption(view);
        setupChangeAgrotechnicalOperationPolicyOption(view);

        SeekBar volumeSeekBar = view.findViewById(R.id.volume_seek_bar);
        volumeSeekBar.setMax(100);
        // The seek bar range is 0 to 100, and 50 is shown when no volume has been stored. This
        // runs before the listener is attached, so loading the value does not write it back.
        volumeSeekBar.setProgress(FarmWorkApplication.dsp.getInt("key_volume", 50));

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores on every change, including each step of a drag, not only when the touch
                // ends.
                FarmWorkApplication.dsp.edit().putInt("key_volume", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        CheckBox defaultVolumeCheckBox = view.findViewById(R.id.default_system_volume);
        // The check box is inverted relative to the key: checked means "use the system volume",
        // stored as key_app_volume_enable = false. For example, a stored true leaves the box
        // unchecked and the seek bar enabled.
        defaultVolumeCheckBox.setChecked(!FarmWorkApplication.dsp.getBoolean("key_app_volume_enable", false));
        defaultVolumeCheckBox.setOnCheckedChangeListener((buttonView,checked) -> {
            FarmWorkApplication.dsp.edit().putBoolean("key_app_volume_enable", !checked).apply();
            // The seek bar is enabled only while the app's own volume is in use.
            volumeSeekBar.setEnabled(!checked);
        });

        CheckBox scanCounterCheckBox = view.findViewById(R.id.scan_counter);
        scanCounterCheckBox.setChecked(FarmWorkApplication.dsp.getBoolean("scan_counter_enabled", false));
        scanCounterCheckBox.setOnCheckedChangeListener((buttonView,checked) -> {
            FarmWorkApplication.dsp.edit().putBoolean("scan_counter_enabled", checked).apply();
        });

        // setChecked above ran before the listener existed, so the initial enabled state has to be
        // applied here by hand.
        volumeSeekBar.setEnabled(!defaultVolumeCheckBox.isChecked());

        View lang = view.findViewById(R.id.lang);
        lang.setOnClickListener(v -> {
            ((FunctionalActivity)getActivity()).setMenuFragment(new LanguageListFragment(),true);
        });

        setHeader(R.drawable.settings_icon,R.string.settings);

        bindBoolean(R.id.sort_selection,Prefs.sortSelection);
        bindBoolean(R.id.scroll_to_change,Prefs.scrollToChange);
        bindBoolean(R.id.send_after_quick_fill,Prefs.sendAfterQuickFill);
        bindBoolean(R.id.skip_to_quick_fill,Prefs.skipToQuickFill);

        view.findViewById(R.id.worker_tags_policy).setOnClickListener(v -> {
            // Single-choice dialog whose allowed values come from the preference itself; the three
            // labels pair with those values in order.
            PickAppOptionDialog dialog = PickAppOptionDialog.newInstance(
                    new OptionsBuilder()
                            .title(getString(R.string.source))
                            .options(new String[]{
                                    getString(R.string.list_only),
                                    getString(R.string.tags_only),
                                    getString(R.string.list_tags_toggle)
                            })
                            .build(new SingleOptionModel<>(Prefs.workerTagsPolicy,Prefs.workerTagsPolicy.getAllowedValues()))
            );
            dialog.show(getChildFragmentManager(),"BARCODE_INPUT_MODE");
        });

        final OptionsPreferenceView timingOptions = view.findViewById(R.id.timingInLocation);
        // Values 1 and 2 pair with the block and sub-block labels, in that order.
        IntFlagsOptionModel model = new IntFlagsOptionModel(Prefs.timingInLocation, Arrays.asList(1,2));

        timingOptions.setOptions(new OptionsBuilder()
                .options(new String[]{getString(R.string.block),getString(R.string.sub_block)} )
                .title(getContext().getString(R.string.timing_in_location))
                .build(model)
        );

        bindBoolean(R.id.show_user_number,Prefs.showUsersDisplayId);
        bindBoolean(R.id.enable_service_in_background,Prefs.enableServiceInBackground);
        bindBoolean(R.id.show_timing_summary,Prefs.showTimingSummary);
        bindBoolean(R.id.show_active_workers,Prefs.showActiveWorkers);

        bindAutoConnectBtWeight();
    }

    private void bindAutoConnectBtWeight() {
        // getView() is already set because this is only called from onViewCreated.
        CheckBox view = getView().findViewById(R.id.auto_connect_bt_weight);
        view.setChecked(Prefs.autoConnectBtWeight.get());
        // Checking the box opens the name dialog; if that dialog is cancelled, auto-connect stays
        // true as set here. Unchecking only stores false.
        view.setOnCheckedChangeListener((v,checked) -> {
            Prefs.autoConnectBtWeight.set(checked);
            if (checked) {
                new EditBtWeightDeviceName().show(getChildFragmentManager(), null);
            }
        });

    }

    private void setupStrictnessPolicyOption(View view) {
        OptionsPreferenceView changeUserPreference = view.findViewById(R.id.strictnessPolicy);
        // Values 1, 2 and 4 pair in order with the location, workers and boxes labels.
        IntFlagsOptionModel changeFlagsOptionModel = new IntFlagsOptionModel(Prefs.strictnessPolicy, Arrays.asList(1,2,4));
        changeUserPreference.setOptions(new OptionsBuilder()
                .options(new String[]{
                        getString(R.string.location),
                        getString(R.string.workers),
                        getString(R.string.boxes)
                })
                .title(getString(R.string.strictness_policy))
                .build(changeFlagsOptionModel)
        );
    }

    private void setupChangeUserPolicyOption(View view) {
        OptionsPreferenceView changeUserPreference = view.findViewById(R.id.changeUserPolicy);
        // The four base values 1, 4, 16 and 64 pair with the four labels. Each value in the second
        // list is the companion of its base, one bit higher: 1 with 2, 4 with 8, and so on.
        IntFlagsWithModifiersOptionModel changeFlagsOptionModel = new IntFlagsWithModifiersOptionModel(Prefs.changeWorkersPolicy
                , Arrays.asList(1,4,16,64)
                , Arrays.asList(2,8,32,128)
        );
        changeUserPreference.setOptions(new OptionsBuilder()
                .options(new String[]{
                        getString(R.string.daily),
                        getString(R.string.every_scan),
                        getString(R.string.every_scan_series),
                        getString(R.string.app_opening)
                })
                .title(getString(R.string.change_worker_policy))
                .build(changeFlagsOptionModel)
        );
    }

    private void setupChangeAgrotechnicalOperationPolicyOption(View view) {
        OptionsPreferenceView changeUserPreference = view.findViewById(R.id.agrotechnicalOperationPolicy);
        // Uses the same value layout as the change-worker policy but stores it in its own
        // preference.
        IntFlagsWithModifiersOptionModel changeFlagsOptionModel = new IntFlagsWithModifiersOptionModel(Prefs.changeAgrotechnicalOperationPolicy
                , Arrays.asList(1,4,16,64)
                , Arrays.asList(2,8,32,128)
                );
        changeUserPreference.setOptions(new OptionsBuilder()
                .options(new String[]{
                        getString(R.string.daily),
                        getString(R.string.every_scan),
                        getString(R.string.every_scan_series),
                        getString(R.string.app_opening)
                })
                .title(getString(R.string.change_agrotechnical_operation_policy))
                .build(changeFlagsOptionModel)
        );
    }
}
