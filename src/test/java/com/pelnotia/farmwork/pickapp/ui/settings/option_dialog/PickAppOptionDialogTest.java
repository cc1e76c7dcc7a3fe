/*
 * A Robolectric test of the option dialog on its own: a two-item multi-selection model is shown in
 * a plain FragmentActivity, the row checkboxes are read and toggled, and OK writes the new states
 * back through the model's set. No app state is involved, so the test needs no teardown.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.option_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotia.farmwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickAppOptionDialogTest {

    /** A multi-selection model that keeps its states in memory. */
    static final class ListModel implements OptionsModel<Boolean> {
        /**
         * Starts as [true, false], so Monday shows checked and Tuesday unchecked.
         */
        List<Boolean> states = new ArrayList<>(Arrays.asList(true, false));

        @Override
        public List<Boolean> get() {
            return states;
        }

        @Override
        public void set(List<Boolean> selected) {
            // Copies the list, so the dialog's own list and the stored states do not share
            // changes.
            states = new ArrayList<>(selected);
        }

        @Override
        public boolean isSingleSelection() {
            // False makes the dialog a multi-selection dialog, so the rows toggle independently of
            // each other.
            return false;
        }
    }

    @Test
    public void optionRowsShowTheirItemsAndOkStoresTheToggledStates() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListModel model = new ListModel();
        PickAppOptionDialog dialog = PickAppOptionDialog.newInstance(
                new PickAppOptionDialog.Configuration<>("Days", new String[]{"Monday", "Tuesday"}, model));
        dialog.show(activity.getSupportFragmentManager(), "options");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView body = dialog.getDialog().findViewById(R.id.body);
        // measure(0, 0) uses UNSPECIFIED specs; together with layout it makes the RecyclerView
        // create its rows.
        body.measure(0, 0);
        body.layout(0, 0, 480, 800);
        CheckBox monday = (CheckBox) body.getChildAt(0);
        CheckBox tuesday = (CheckBox) body.getChildAt(1);
        assertEquals("Monday", monday.getText().toString());
        assertTrue(monday.isChecked());
        assertEquals("Tuesday", tuesday.getText().toString());
        assertFalse(tuesday.isChecked());

        tuesday.performClick();
        dialog.getDialog().findViewById(R.id.ok_button).performClick();
        // Tuesday was toggled on and Monday kept, so OK hands [true, true] to set.
        assertEquals(Arrays.asList(true, true), model.states);
    }
}
