/*
 * Checks that in barcode-reader input mode a hardware scanner's broadcast intent ends up as a
 * saved scan. The test logs in through the shared scan fixture, opens the main screen with one
 * worker, and closes everything afterwards.
 */
package com.pelnotia.farmwork.barcodereader;

import static com.pelnotia.farmwork.ScanTestFarm.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In reader mode a Zebra DataWedge intent brings the code to the mode's service. */
@RunWith(RobolectricTestRunner.class)
public class HardwareBarcodeReceiverTest {

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void zebraIntentCodeIsSavedAndReaderScreenShowsTheHint() {
        login("Per Box");
        // This is set before the main screen is built, and the screen's state text is checked
        // next.
        Prefs.barcodeInputMode.set(Prefs.BarcodeInputMode.BARCODE_READER);
        MainActivity activity = choose(openMain(), DANA);
        assertEquals("Scan boxes", ((TextView) activity.findViewById(R.id.state_text)).getText().toString());

        // The code is sent padded with spaces, and the saved scan holds it without them, so the
        // spaces are trimmed on the way in.
        FarmWorkApplication.context.sendBroadcast(new Intent("com.symbol.datawedge.DWDEMO")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("com.symbol.datawedge.data_string", " " + box(5) + " "));
        // The scan is saved asynchronously, so the device is stepped until a row appears.
        waitFor(() -> !scans().isEmpty());
        assertEquals(box(5), scans().get(0).code);
    }
}
