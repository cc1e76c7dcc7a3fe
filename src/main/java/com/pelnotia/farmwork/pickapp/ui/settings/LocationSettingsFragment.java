/*
 * Builds the location settings screen, where the force-location policy is picked from six choices.
 * The stored policy is an integer from 0 to 5. It is both the option value given to the dialog and
 * the index into the label array, which keeps the current-value text and the dialog in step.
 * Tapping the row opens a single-choice dialog over the same preference.
 */
package com.pelnotia.farmwork.pickapp.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.pickapp.ui.main.components.TextView;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.OptionsBuilder;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.PickAppOptionDialog;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SingleOptionModel;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.Arrays;

public class LocationSettingsFragment extends Fragment {

    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_settings_location,container,false);

        // Order matters: position i is the label for stored value i. For example, a stored 2
        // displays the daily string.
        String rates[] = {
                getString(R.string.never),
                getString(R.string.once),
                getString(R.string.daily),
                getString(R.string.app_opening),
                getString(R.string.change_user),
                getString(R.string.every_scan_series),
        };

        // Built once per view creation and reused by every click; each click wraps it in a new
        // dialog instance.
        PickAppOptionDialog.Configuration configuration = new OptionsBuilder()
                .title(getString(R.string.force_location_policy))
                .options(rates)
                .build(new SingleOptionModel<>(
                        Prefs.forceLocationPolicy,
                        Arrays.asList(0,1,2,3,4,5)
                ));

        View selectForceLocationPolicyButton = fragment.findViewById(R.id.force_location_policy);
        TextView currentForceLocationPolicy = selectForceLocationPolicyButton.findViewById(R.id.current_force_location_policy);
        // The mapper indexes rates by the stored value, so the preference must hold a value from 0
        // to 5.
        currentForceLocationPolicy.bind(Prefs.forceLocationPolicy, integer -> rates[integer]);

        selectForceLocationPolicyButton.setOnClickListener(v -> {
            PickAppOptionDialog dialog = PickAppOptionDialog.newInstance(configuration);
            // Shown on the activity's fragment manager, not the child manager.
            dialog.show(getActivity().getSupportFragmentManager(), "forceLocationPolicy");
        });

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onResume, which casts it to FunctionalActivity.
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((FunctionalActivity)activity).setFullScreen(false);
    }
}
