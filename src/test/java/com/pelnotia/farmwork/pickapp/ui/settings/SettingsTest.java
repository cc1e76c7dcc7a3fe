/*
 * Robolectric tests for the drawer's settings screens: each test opens a screen from the main
 * activity, works its controls and checks the value stored in Prefs, the database, a toast or the
 * audio stream. The option dialogs live as child fragments of the settings screens, so shown()
 * walks the whole fragment tree, and optionRows() lays out a dialog's RecyclerView so that its
 * rows exist as child views. settle() is called after each click that opens a screen or dialog, so
 * the new fragments are attached before they are looked up. closeAll resets the shared application
 * state after every test.
 */
package com.pelnotia.farmwork.pickapp.ui.settings;

import static com.pelnotia.farmwork.ScanTestFarm.DANA;
import static com.pelnotia.farmwork.ScanTestFarm.box;
import static com.pelnotia.farmwork.ScanTestFarm.closeAll;
import static com.pelnotia.farmwork.ScanTestFarm.login;
import static com.pelnotia.farmwork.ScanTestFarm.openMain;
import static com.pelnotia.farmwork.ScanTestFarm.scan;
import static com.pelnotia.farmwork.ScanTestFarm.scans;
import static com.pelnotia.farmwork.ScanTestFarm.settle;
import static com.pelnotia.farmwork.ScanTestFarm.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotia.farmwork.AboutActivity;
import com.pelnotia.farmwork.AppHost;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.ScanTestFarm;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;
import com.pelnotia.farmwork.language.LanguageHandler;
import com.pelnotia.farmwork.pickapp.ui.main.components.PickAppDialog;
import com.pelnotia.farmwork.services.Indication;
import com.pelnotia.farmwork.pickapp.ui.settings.management_tools.CreateWorkerDialog;
import com.pelnotia.farmwork.pickapp.ui.settings.management_tools.EditWorkerDialog;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The drawer's settings screens: what each control stores. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity activity;

    @After
    public void close() {
        closeAll();
    }

    private void open(int menuItem) {
        // Every screen is reached from a main activity in Per Box mode with Dana selected.
        activity = openMain("Per Box", DANA);
        activity.findViewById(menuItem).performClick();
        // Lets the clicked screen attach its fragments before the tests look up its views.
        settle();
    }

    /** The row views of the option dialog that opened last, laid out. */
    private RecyclerView optionRows(String tag) {
        // Matches on the fragment tag, which the tests take from the dialog title string or a
        // preference key.
        DialogFragment dialog = (DialogFragment) shown(f -> tag.equals(f.getTag()));
        RecyclerView body = dialog.getDialog().findViewById(R.id.body);
        // A RecyclerView creates no row views until it is measured and laid out, so without this
        // getChildAt returns null; width is fixed at 480 and height is capped at 2000.
        body.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        body.layout(0, 0, 480, 2000);
        return body;
    }

    /** The fragment shown last anywhere in the activity (dialogs of settings screens are their children). */
    private Fragment shown(Predicate<Fragment> which) {
        // The list grows while it is walked: each fragment's children are appended, so nested
        // dialogs are reached breadth first, and the last match in that order is returned.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        Fragment found = null;
        for (int i = 0; i < all.size(); i++) {
            if (which.test(all.get(i))) found = all.get(i);
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        // Fails the test here if no fragment matches, rather than with a null pointer later.
        assertTrue(found != null);
        return found;
    }

    @Test
    public void generalSettingsCheckBoxesAndPolicyWithModifiersAreStored() {
        open(R.id.settings);
        ((CheckBox) activity.findViewById(R.id.sort_selection)).performClick();
        // A single click turns the stored value to false.
        assertFalse(Prefs.sortSelection.get());

        Prefs.changeWorkersPolicy.set(1 | 2 | 64); // daily (1) with its modifier (2), app opening (64)
        activity.findViewById(R.id.changeUserPolicy).performClick();
        settle();
        RecyclerView rows = optionRows(activity.getString(R.string.change_worker_policy));
        // Each policy row is a group whose first child toggles the option and whose second child
        // toggles its modifier.
        ViewGroup daily = (ViewGroup) rows.getChildAt(0), everyScan = (ViewGroup) rows.getChildAt(1);
        daily.getChildAt(0).performClick();       // off, which also clears its modifier
        everyScan.getChildAt(0).performClick();   // on
        // Runs pending main-thread work before the modifier of the newly enabled option is
        // clicked.
        settle();
        everyScan.getChildAt(1).performClick();   // its modifier on
        rows.getRootView().findViewById(R.id.ok_button).performClick();
        // The start value is 1|2|64 = 67; turning daily off drops 1 and 2, leaving 64; every scan
        // adds 4 and its modifier adds 8, giving 4|8|64 = 76.
        assertEquals(4 | 8 | 64, (int) Prefs.changeWorkersPolicy.get());
    }

    @Test
    public void scanningOptionsStoreTheMaxScanTime() {
        open(R.id.scanning_options);
        activity.findViewById(R.id.max_scan_time).performClick();
        settle();
        // The fifth row, at index 4, is the one stored as the text "30 Seconds", which
        // getMaxScanTimeInMillis turns into 30000.
        optionRows("max_scan_time").getChildAt(4).performClick();
        assertEquals("30 Seconds", Prefs.maxScanTime.get());
        assertEquals(30000, Prefs.getMaxScanTimeInMillis());
    }

    @Test
    public void locationOptionsStoreTheForcePolicyAndShowIt() {
        open(R.id.location_options);
        activity.findViewById(R.id.force_location_policy).performClick();
        settle();
        // The fourth row, at index 3, is the app-opening choice.
        optionRows("forceLocationPolicy").getChildAt(3).performClick();
        settle();
        assertEquals(Prefs.VALUE_FORCE_LOCATION_APP_OPENING, (int) Prefs.forceLocationPolicy.get());
        // After settle the screen's label shows the name of the stored policy.
        assertEquals(activity.getString(R.string.app_opening), ((TextView) activity.findViewById(R.id.current_force_location_policy)).getText().toString());
    }

    @Test
    public void addWorkerNeedsBothNamesAndSyncOutPostsIt() {
        login("Per Box");
        // Opened without a preselected worker, unlike the other tests.
        activity = openMain();
        activity.findViewById(R.id.management_tools).performClick();
        settle();
        activity.findViewById(R.id.add_worker_button).performClick();
        settle();
        // Takes the root view of the dialog so that all form fields and the OK button can be found
        // from it.
        View form = ((CreateWorkerDialog) shown(f -> f instanceof CreateWorkerDialog)).getDialog().findViewById(R.id.llFirstName).getRootView();
        ((EditText) form.findViewById(R.id.firstNameField)).setText("Dana");
        form.findViewById(R.id.ok_button).performClick();
        // A first name alone is refused: no pending user is stored and a missing-fields toast is
        // shown.
        assertTrue(FarmWorkDatabase.getInstance().getPendingNewUser().isEmpty());
        assertEquals(activity.getString(R.string.missing_required_fields_error), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.lastNameField)).setText("Levi");
        form.findViewById(R.id.ok_button).performClick();
        assertEquals("Levi", FarmWorkDatabase.getInstance().getPendingNewUser().get(0).lastName);
        // Each pass advances the main looper one second so the sync worker's delay runs out, and
        // stops once the pending list is empty.
        AppHost.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the worker's delay passes
            return FarmWorkDatabase.getInstance().getPendingNewUser().isEmpty(); // the server took it
        });
    }

    @Test
    public void aboutShowsVersionAndFarmer() {
        open(R.id.about);
        AboutActivity about = ScanTestFarm.open(AboutActivity.class, shadowOf(activity).getNextStartedActivity());
        String text = ((TextView) about.findViewById(R.id.about)).getText().toString();
        // Passing the text as the message shows the whole about text when the check fails.
        assertTrue(text, text.contains(FarmWorkApplication.getVersion()) && text.contains("Farmer: 12"));
    }

    @Test
    public void languageChosenFromTheList() {
        open(R.id.settings);
        activity.findViewById(R.id.lang).performClick();
        settle();
        LanguageListFragment languages = (LanguageListFragment) shown(f -> f instanceof LanguageListFragment);
        ListView list = languages.getView().findViewById(R.id.listView1);
        // The list fills asynchronously, so this waits for more than two rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        shadowOf(list).performItemClick(1 + LanguageHandler.Lang.HEBREW.ordinal()); // after the header
        assertEquals(LanguageHandler.Lang.HEBREW, LanguageHandler.getLang());
    }

    @Test
    public void deleteSavedDataAfterConfirmation() {
        open(R.id.about);
        scan(box(5), BarcodeInputSource.CAMERA);
        // Waits for a saved scan so the delete has data to remove.
        waitFor(() -> !scans().isEmpty());
        activity.findViewById(R.id.delete_saved_data).performClick();
        settle();
        ((PickAppDialog) shown(f -> f instanceof PickAppDialog)).getDialog().findViewById(R.id.ok_button).performClick();
        assertTrue(scans().isEmpty());
    }

    @Test
    public void soundsPlayAtTheChosenVolumeThenTheSystemOneReturns() {
        open(R.id.settings);
        ((CheckBox) activity.findViewById(R.id.default_system_volume)).performClick(); // app volume on
        ((SeekBar) activity.findViewById(R.id.volume_seek_bar)).setProgress(40);
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Sets a known system volume of 2 so its return can be checked later.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        Indication.getInstance().showSuccess("Anna");
        settle();
        // The stream is set to 40 percent of its maximum; with a maximum of 15, (int)(0.4 × 15) =
        // 6.
        assertEquals((int) (0.4f * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second later the volume is back at the system value of 2 set above.
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void editedWorkerNameIsSavedAsARequest() {
        open(R.id.management_tools);
        activity.findViewById(R.id.edit_worker_button).performClick();
        settle();
        ListView list = activity.findViewById(R.id.listView1);
        // Rows load asynchronously, so this waits until the list holds more than two rows.
        waitFor(() -> list.getAdapter() != null && list.getCount() > 2);
        shadowOf(list).performItemClick(list.getCount() - 1); // the last worker, Ben
        settle();
        View form = ((EditWorkerDialog) shown(f -> f instanceof EditWorkerDialog)).getDialog().findViewById(R.id.firstName).getRootView();
        ((EditText) form.findViewById(R.id.firstName)).setText("Benny");
        form.findViewById(R.id.ok_button).performClick();
        // The new name is stored as an edit request, not applied directly to the worker.
        assertEquals("Benny", FarmWorkDatabase.getInstance().getEditWorkerRequests().get(0).toFirstName);
    }
}
