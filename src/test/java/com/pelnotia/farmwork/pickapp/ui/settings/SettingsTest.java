package com.pelnotia.farmwork.pickapp.ui.settings;

import static com.pelnotia.farmwork.ScanTestFarm.login;
import static com.pelnotia.farmwork.ScanTestFarm.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's settings screens: what each control stores. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity activity;

    private void open(int menuItem) {
        login("Per Box");
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        activity.findViewById(menuItem).performClick();
        settle();
    }

    /** The row views of the option dialog that opened last, laid out. */
    private RecyclerView optionRows(String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView body = dialog.getDialog().findViewById(R.id.body);
        body.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        body.layout(0, 0, 480, 2000);
        return body;
    }

    @Test
    public void generalSettingsCheckBoxesAndPolicyWithModifiersAreStored() {
        open(R.id.settings);
        ((CheckBox) activity.findViewById(R.id.sort_selection)).performClick();
        assertFalse(Prefs.sortSelection.get());

        // worker policy: daily (1) with its modifier (2) and app opening (64) are on by default
        assertEquals(67, (int) Prefs.changeWorkersPolicy.get());
        activity.findViewById(R.id.changeUserPolicy).performClick();
        settle();
        RecyclerView rows = optionRows(activity.getString(R.string.change_worker_policy));
        ViewGroup daily = (ViewGroup) rows.getChildAt(0), everyScan = (ViewGroup) rows.getChildAt(1);
        daily.getChildAt(0).performClick();       // off, which also clears its modifier
        everyScan.getChildAt(0).performClick();   // on
        settle();
        everyScan.getChildAt(1).performClick();   // its modifier on
        rows.getRootView().findViewById(R.id.ok_button).performClick();
        assertEquals(4 | 8 | 64, (int) Prefs.changeWorkersPolicy.get());
    }
}
