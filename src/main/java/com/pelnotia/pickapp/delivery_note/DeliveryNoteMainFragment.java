/*
 * Inner delivery note screen that hosts the tabs fragment in its R.id.contain container and
 * handles back presses. The tabs fragment is added only on first creation, so a recreated instance
 * relies on the restored child. While resumed it acts as a back listener and triggers an immediate
 * sync. On destroy it saves the property content to shared preferences.
 */
package com.pelnotia.pickapp.delivery_note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.FarmWorkSyncInService;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.pickapp.ui.main.components.TextView;
import com.pelnotia.farmwork.scan.AbstractScanFragment;
import com.pelnotia.pickapp.delivery_note.legacy_properties.PropertyContentManager;

public class DeliveryNoteMainFragment extends Fragment implements FunctionalActivity.BackListener {
    /**
     * Never reset within this instance, so only the first press that reaches the counter shows the
     * warning.
     */
    private int back = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on restore, where the child fragment manager brings back the previous child.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.contain, DeliveryNoteTabsFragment.newInstance()).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delivery_note, container, false);
    }

    private View getTab(LayoutInflater inflater, String title) {
        TextView tabOne = (TextView) inflater.inflate(R.layout.layout_tab, null);
        tabOne.setText(title);
        return tabOne;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Property rows are persisted when this fragment is destroyed.
        PropertyContentManager.getInstance().saveMapListViewRowsToSharedPref();
    }

    @Override
    public void onResume() {
        super.onResume();

        FunctionalActivity functionalActivity = (FunctionalActivity) getActivity();
        functionalActivity.addBackListener(this);

        // A sync is requested immediately on every resume.
        FarmWorkSyncInService.runNow();
    }

    @Override
    public void onPause() {
        super.onPause();

        FunctionalActivity functionalActivity = (FunctionalActivity) getActivity();
        functionalActivity.removeBackListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // If a scan fragment fills the container, back swaps the tabs fragment in again and
        // consumes the press, without touching the counter.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.contain);
        if (fragment instanceof AbstractScanFragment) {
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(androidx.appcompat.R.anim.abc_fade_in, androidx.appcompat.R.anim.abc_fade_out,
                                         androidx.appcompat.R.anim.abc_fade_in, androidx.appcompat.R.anim.abc_fade_out)
                    .replace(R.id.contain, DeliveryNoteTabsFragment.newInstance()).commit();
            return true;
        }

        // Example: the first press, with back at 0, shows the warning and returns true; every
        // later press returns false, so the activity handles back.
        if (back < 1) {
            back++;
            Toast.makeText(getActivity(), getString(R.string.back_again), Toast.LENGTH_LONG).show();
            return true;
        } else {
            return false;
        }
    }
}
