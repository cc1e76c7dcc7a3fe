/*
 * Checks the device-name screen. Its name field stays disabled until the custom-name box is
 * checked. A typed name is stored trimmed in Prefs.deviceId, and the screen then starts
 * LoginActivity and finishes. A second screen, built and confirmed without touching the box,
 * stores an empty name.
 */
package com.pelnotia.farmwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    @Test
    public void storesTheTypedNameOrEmptyAndOpensLogin() {
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // A freshly built screen has not stored a name yet, so the empty value at the end of the
        // test is written by the second screen's OK.
        assertEquals("", Prefs.deviceId.get());
        EditText field = device.findViewById(R.id.deviceIdField);
        assertFalse(field.isEnabled());

        ((CheckBox) device.findViewById(R.id.useCustomNameCheckBox)).setChecked(true);
        assertTrue(field.isEnabled());
        // The spaces around the name show that it is trimmed before storing: "  Row 7 " is saved
        // as "Row 7".
        field.setText("  Row 7 ");
        device.findViewById(R.id.okButton).performClick();

        assertEquals("Row 7", Prefs.deviceId.get());
        assertEquals(LoginActivity.class.getName(), shadowOf(device).getNextStartedActivity().getComponent().getClassName());
        assertTrue(device.isFinishing());

        // without the box checked the generated id is used: the stored name is empty again
        device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        device.findViewById(R.id.okButton).performClick();
        assertEquals("", Prefs.deviceId.get());
    }
}
