/*
 * Builds the main settings menu. Its rows open sub-screens on the host's menu stack, send flow
 * broadcasts, delete saved data after confirmation, or choose the app mode. The host must be a
 * FunctionalActivity; it is captured in onAttach and used by the click handlers and onResume. App
 * modes are stored as strings, and getModeId and getMode translate between those strings and radio
 * button ids. A mode is committed only after a confirming second click on the same button.
 */
package com.pelnotia.farmwork.pickapp.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.AboutActivity;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.RadioGroup;
import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.OpenAgroOpListBroadcast;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.pickapp.ui.main.components.DialogListener;
import com.pelnotia.farmwork.pickapp.ui.main.components.PickAppDialog;
import com.pelnotia.farmwork.pickapp.ui.settings.management_tools.ManagementToolsFragment;
import com.pelnotia.farmwork.services.FlowService;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Analytics;

public class MainSettingsFragment extends Fragment {

    private FunctionalActivity activity;
    /**
     * Radio id from the previous click, starting at -1. The first click on any button therefore
     * only shows the confirmation prompt.
     */
    private int lastCheckedId = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any other activity type fails here with a ClassCastException.
        activity = ((FunctionalActivity)context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainSettingsFragment = inflater.inflate(R.layout.fragment_settings_main,container,false);

        mainSettingsFragment.findViewById(R.id.about).setOnClickListener(
                (v) -> startActivity(new Intent(getActivity(), AboutActivity.class))
        );

        mainSettingsFragment.findViewById(R.id.delete_saved_data).setOnClickListener(v -> {
            final PickAppDialog pickAppDialog = new PickAppDialog();
            pickAppDialog.setTitle(R.string.delete_saved_data);
            pickAppDialog.setMessage(getString(R.string.delete_data_summry)+"\n\n"+getString(R.string.are_you_sure));
            pickAppDialog.setIcon(R.drawable.menu_delete_save_data_click);
            pickAppDialog.setDialogListener(new DialogListener() {
                @Override
                public void onOk(PickAppDialog dialog) {
                    // Runs only from the confirm button; cancel just closes the dialog.
                    FarmWorkApplication.deleteData();
                    pickAppDialog.dismiss();
                }

                @Override
                public void onCancel(PickAppDialog dialog) {
                    pickAppDialog.dismiss();
                }
            });
            pickAppDialog.show(getFragmentManager(),null);
        });

        mainSettingsFragment.findViewById(R.id.settings).setOnClickListener(v -> {
            activity.setMenuFragment(new GeneralSettingsFragment(),true);
        });

        RadioGroup radioGroup = mainSettingsFragment.findViewById(R.id.radio_group);
        // getModeId returns -1 for a mode string it does not recognise.
        radioGroup.check(getModeId());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) { }

            @Override
            public void onClick(RadioGroup group, int checkedId) {
                // A mode is applied only when the same option is clicked twice in a row
                if (checkedId == -1 || lastCheckedId != checkedId) {
                    // Example: clicking QA and then QS shows the prompt both times and leaves QS
                    // remembered. Clicking QS once more commits QS.
                    lastCheckedId = checkedId;
                    Toast.makeText(activity, R.string.app_mode_validate, Toast.LENGTH_SHORT).show();
                } else {
                    group.check(checkedId);
                    String mode = getMode(checkedId);
                    Analytics.sendAppModeChangedEvent(mode, getActivity());
                    Prefs.appMode.set(mode);
                    activity.closeDrawer();
                }
            }
        });

        mainSettingsFragment.findViewById(R.id.actions).setOnClickListener(v -> {
            OpenAgroOpListBroadcast openDialogBroadcast = new OpenAgroOpListBroadcast();
            openDialogBroadcast.setStickiness(Broadcast.Stickiness.STICK_UNTILL_CONSUMED);
            PickAppBroadcastManager.send(openDialogBroadcast);
            // The broadcast is marked STICK_UNTILL_CONSUMED. Action Mode is set only when the app
            // is not already in it.
            if (!FarmWorkApplication.isActionMode()) Prefs.appMode.set("Action Mode");
            activity.closeDrawer();
        });

        mainSettingsFragment.findViewById(R.id.change_user).setOnClickListener(v -> {
            PickAppBroadcastManager.send(new FlowService.RequestChangeUserBroadcast());
            activity.closeDrawer();
        });

        mainSettingsFragment.findViewById(R.id.scanning_options).setOnClickListener(v -> {
            activity.setMenuFragment(new ScanOptionsSettingsFragment(),true);
        });

        mainSettingsFragment.findViewById(R.id.location_options).setOnClickListener(v -> {
            activity.setMenuFragment(new LocationSettingsFragment(),true);
        });

        mainSettingsFragment.findViewById(R.id.management_tools).setOnClickListener(v -> {
            activity.setMenuFragment(new ManagementToolsFragment(),true);
        });

        View checkInOutButton = mainSettingsFragment.findViewById(R.id.check_in_out_button);
        // Hidden when timing is disabled in the farmer defaults; this is evaluated only when the
        // view is created.
        checkInOutButton.setVisibility(!FarmerDefaults.get().isTimingEnabled() ? View.GONE : View.VISIBLE);
        checkInOutButton.setOnClickListener(v -> {
            PickAppBroadcastManager.send(new FlowService.GoToTimingMode());
            activity.closeDrawer();
        });

        return mainSettingsFragment;
    }

    /**
     * Must mirror getMode, so that each string here maps back from the same id there.
     */
    private int getModeId() {
        switch (FarmWorkApplication.getMode()) {
            case "QA": return R.id.qa;
            case "QS": return R.id.qs;
            case "Per Box": return R.id.per_box;
            case "Personal": return R.id.personal;
            case "MODE.delivery mode": return R.id.delivery_note;
            default: return -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setFullScreen(false);
    }

    /**
     * Returns null for an id that is not one of the five mode buttons.
     */
    private String getMode(int id) {
        switch (id) {
            case R.id.qa: return "QA";
            case R.id.qs: return "QS";
            case R.id.per_box: return "Per Box";
            case R.id.personal: return "Personal";
            case R.id.delivery_note: return "MODE.delivery mode";
            default: return null;
        }
    }

}
