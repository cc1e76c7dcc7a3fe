/*
 * Checks the typed preference objects in Prefs against raw edits of the default SharedPreferences.
 * The tests cover their raw keys and stored strings, their defaults, the fallback of scanMode on
 * pickManagerDevice, LiveData and listener notifications on any change of the key, and enum
 * validation. They also cover the derived values getMaxScanTimeInMillis and getExtrasAfterDate. A
 * raw edit and a Prefs call act on one store, so each can be checked through the other.
 */
package com.pelnotia.preferences.pickapp;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.lifecycle.Observer;
import org.robolectric.RuntimeEnvironment;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.preferences.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private SharedPreferences dsp;

    @Before
    public void setUp() {
        dsp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesLiveInTheDefaultPreferencesUnderTheirRawKeys() {
        assertSame(FarmWorkApplication.dsp, dsp);

        Prefs.appMode.set(FarmWorkApplication.MODE_QC);
        assertEquals("QA", dsp.getString("mode", null));

        dsp.edit().putInt("KEY_LOGGED_FARMER_USER", 95).commit();
        assertEquals(95, (int) Prefs.loggedFarmer.get());

        // After clear, get() falls back to the preference's default of -1, while get(7) uses the
        // default passed by the caller.
        Prefs.loggedFarmer.clear();
        assertEquals(-1, (int) Prefs.loggedFarmer.get());
        assertEquals(7, (int) Prefs.loggedFarmer.get(7));
    }

    @Test
    public void scanModeFollowsPickManagerDeviceUntilOneIsStored() {
        Prefs.pickManagerDevice.set(true);
        // While no scanMode is stored, its value is derived from pickManagerDevice. A stored value
        // takes over from then on, as the last assertion shows.
        assertEquals("Scan By Scan", Prefs.scanMode.get());
        Prefs.pickManagerDevice.set(false);
        assertEquals("Continuous Scan", Prefs.scanMode.get());

        Prefs.scanMode.set("Scan By Scan");
        assertEquals("Scan By Scan", Prefs.scanMode.get());
    }

    @Test
    public void liveDataAndListenersFollowChangesOfTheKey() {
        // The key starts at a known false, so the first value the observer receives is fixed.
        Prefs.showActiveWorkers.set(false);
        List<Boolean> values = new ArrayList<>();
        Observer<Boolean> observer = values::add;
        Prefs.showActiveWorkers.getLiveData().observeForever(observer);

        List<Boolean> calls = new ArrayList<>();
        Preference.PreferenceListener<Boolean> listener = (initialCall, preference) -> calls.add(initialCall);
        Prefs.showActiveWorkers.addPreferenceListener(listener, true);

        // a raw edit of the same key, as other code makes
        dsp.edit().putBoolean("showActiveWorkers", true).commit();
        // Idling the main looper delivers the change to the observer and the listener before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();

        Prefs.showActiveWorkers.removePreferenceListener(listener);
        Prefs.showActiveWorkers.set(false);
        shadowOf(Looper.getMainLooper()).idle();
        Prefs.showActiveWorkers.getLiveData().removeObserver(observer);

        // The observer gets the current false on registering, true from the raw edit, and false
        // from set, which gives three values.
        assertEquals(Arrays.asList(false, true, false), values);
        // Added with initial true, the listener is called at once with true, then with false for
        // the raw edit. It is removed before the final set, which it does not see.
        assertEquals(Arrays.asList(true, false), calls);
    }

    @Test
    public void enumPreferenceKeepsToItsAllowedValues() {
        try {
            Prefs.workerTagsPolicy.set("EVERYTHING");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        dsp.edit().putString("workerTagsPolicy", "EVERYTHING").commit();
        // A value outside the allowed set that is stored raw reads back as LIST_TAGS_TOGGLE, while
        // set throws for it.
        assertEquals(WorkerTagsPolicyPreference.LIST_TAGS_TOGGLE, Prefs.workerTagsPolicy.get());

        // allowed values from a string-array resource
        Prefs.maxScanTime.set("20 Seconds");
        // "20 Seconds", one of the allowed values from a string-array resource, gives 20000 ms.
        assertEquals(20000, Prefs.getMaxScanTimeInMillis());
    }

    @Test
    public void deliveryWindowStartsAtMidnightInTheFarmersTimeZone() {
        FarmerDefaults.set(new FarmerDefaults(0, 0, 0, "Pacific/Auckland", null, -1, false), RuntimeEnvironment.getApplication());
        ZoneId farm = ZoneId.of("Pacific/Auckland");
        LocalDate today = LocalDate.now(farm);

        Prefs.excludeFromDeliveryAfter.set(0);
        // The window start is midnight of today in the farmer's zone, Pacific/Auckland, not in the
        // device's zone.
        assertEquals(today.atStartOfDay(farm).toInstant().toEpochMilli(), Prefs.getExtrasAfterDate());
        Prefs.excludeFromDeliveryAfter.set(2);
        // A setting of 2 moves the start back seven days, to midnight of today minus 7 in the
        // farm's zone.
        assertEquals(today.minusDays(7).atStartOfDay(farm).toInstant().toEpochMilli(), Prefs.getExtrasAfterDate());
    }
}
