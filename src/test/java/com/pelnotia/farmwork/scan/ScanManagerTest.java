/*
 * A Robolectric test that passes a single synthetic YV12 frame holding a QR code to ScanManager
 * once for each decoder choice in Prefs and checks that exactly one code is read. Each run builds
 * a fresh activity and manager, registers a listener that collects the codes, and polls until a
 * code arrives or about two seconds pass.
 */
package com.pelnotia.farmwork.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {
    /**
     * Frames are square, and the QR code fills the whole frame.
     */
    private static final int SIZE = 240;

    /** A YV12 camera frame whose luminance plane shows a QR code of the text. */
    private static byte[] frameWith(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        // The luminance plane of 240×240 bytes is followed by two quarter-size chroma planes,
        // 86400 bytes in all.
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Dark modules become 0 and light ones 255; the chroma stays at a neutral 128.
                frame[y * SIZE + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    private static List<String> scan(String decodingLib, byte[] frame) throws Exception {
        Prefs.decodingLib.set(decodingLib);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScanManager scanManager = new ScanManager(activity);
        List<String> codes = new ArrayList<>();
        scanManager.setOnNextScanListener(codes::add);
        scanManager.handle(frame, SIZE, SIZE);
        // Polls at most 200 times at 10 ms each, idling the main looper so that work posted to it
        // runs; the loop stops at the first code.
        for (int i = 0; i < 200 && codes.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return codes;
    }

    @Test
    public void eachDecoderChoiceReadsTheCodeInACameraFrame() throws Exception {
        byte[] frame = frameWith("BIN-0042");
        for (String lib : new String[]{"ZXing", "Mobile Vision by Google", "ZBar"}) {
            // The decoder name is the failure message, and a single-element list shows that one
            // frame gives exactly one code.
            assertEquals(lib, Collections.singletonList("BIN-0042"), scan(lib, frame));
        }
    }
}
