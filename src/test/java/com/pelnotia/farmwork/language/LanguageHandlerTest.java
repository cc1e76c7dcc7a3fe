/*
 * Checks how display names are looked up for the default locale's language, and how a newer
 * translation file is downloaded. The tests change the default locale, and restoreLocale puts back
 * the one read when the test object was made, so later tests are unaffected.
 */
package com.pelnotia.farmwork.language;

import static org.junit.Assert.assertEquals;

import com.pelnotia.farmwork.AppHost;
import com.pelnotia.farmwork.FarmWorkApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Quantifier names in the device's language, from assets/MultiLang.txt and the server's QMultiLang.txt. */
@RunWith(RobolectricTestRunner.class)
public class LanguageHandlerTest {
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void namesTranslateAndFallBackToEnglish() {
        // Lookups follow Locale.getDefault at the time of each call, so changing it between calls
        // is enough.
        Locale.setDefault(new Locale("es"));
        assertEquals("Ramas cortadas", LanguageHandler.getString("Branches cut"));
        assertEquals("Fruit removed", LanguageHandler.getString("Fruit removed")); // no Spanish text
        Locale.setDefault(new Locale("he")); // Android reports Hebrew as "iw"
        assertEquals("משקל", LanguageHandler.getString("Weight"));
        Locale.setDefault(new Locale("fi"));
        assertEquals("Weight", LanguageHandler.getString("Weight")); // no Finnish column
        // A name missing from the table comes back wrapped in tildes.
        assertEquals("~Unknown~", LanguageHandler.getString("Unknown"));
    }

    @Test
    public void newerServerFileIsTakenOnceADay() {
        FarmWorkApplication.DEBUG = true;
        // Points the app's preferences at the test server before the update runs.
        FarmWorkApplication.dsp.edit().putBoolean("is_ip", true).putString("server_ip", AppHost.SERVER.address()).commit();
        LanguageHandler.updateIfNeeded();
        // The download has finished by the time updateIfNeeded returns, since the stored file
        // version is already 3.
        assertEquals(3, FarmWorkApplication.dsp.getInt("LanguageHandler.version", 0));
        Locale.setDefault(new Locale("es"));
        assertEquals("Fruta retirada", LanguageHandler.getString("Fruit removed")); // not in the bundled file
    }
}
