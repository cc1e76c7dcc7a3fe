/*
 * Robolectric tests of the scan screen's camera path. A synthetic NV21 frame holding a CODE_128
 * barcode is fed through the shadowed camera's preview callback, and the test waits until the
 * decoded box code is saved as a scan. The camera object is reached by reflection through the scan
 * fragment, and it exists only once a tap on the scan area has started scanning. A second test
 * checks that the torch setting from the scanning options is applied to the camera's flash mode
 * each time scanning starts. closeAll runs after each test.
 */
package com.pelnotia.farmwork.scan;

import static com.pelnotia.farmwork.ScanTestFarm.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** A box sticker seen by the (shadowed) camera ends up as a saved scan. */
@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest {

    /** An NV21 frame of the given size showing code as a CODE_128 barcode. */
    static byte[] frame(String code, int width, int height) throws Exception {
        // The barcode takes three quarters of the frame width and one third of its height.
        BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, width * 3 / 4, height / 3);
        // An NV21 frame is a full luminance plane followed by interleaved chroma at a quarter
        // resolution each, so 1.5 bytes per pixel; for example, 640×480 gives 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Neutral chroma of 128 keeps the frame grey-scale.
        Arrays.fill(nv21, (byte) 128);
        // Fills the luminance plane with 235, the video-range white.
        Arrays.fill(nv21, 0, width * height, (byte) 235);
        // Centres the barcode; integer division puts an odd leftover pixel on the right or bottom.
        int left = (width - bars.getWidth()) / 2, top = (height - bars.getHeight()) / 2;
        for (int y = 0; y < bars.getHeight(); y++)
            for (int x = 0; x < bars.getWidth(); x++)
                if (bars.get(x, y)) nv21[(top + y) * width + left + x] = 16;
        return nv21;
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void cameraFrameWithABoxCodeIsSaved() throws Exception {
        login("Per Box");
        // Selects the ZXing decoder before the screen opens.
        Prefs.decodingLib.set("ZXing");
        MainActivity activity = choose(openMain(), DANA);

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container_level2);
        activity.findViewById(R.id.scan_touch_area).performClick();
        // Read after the tap, because the camera is only opened once scanning starts.
        Camera camera = camera(fragment);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at the camera's preview size, so its byte count matches what the
        // decoder expects.
        shadowOf(camera).invokePreviewCallback(frame(box(77), size.width, size.height));

        // Decoding and saving run off the test thread, so the test polls for the saved scan.
        waitFor(() -> !scans().isEmpty());
        assertEquals(box(77), scans().get(0).code);
    }

    static Camera camera(Fragment scanFragment) {
        // Walks the private fields barcodeSource, cameraHandler and camera by name, so renaming
        // any of them breaks these tests.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(scanFragment, "barcodeSource"), "cameraHandler"), "camera");
    }

    @Test
    public void torchTickedInScanningOptionsLightsWhileScanning() {
        login("Per Box");
        MainActivity activity = choose(openMain(), DANA);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container_level2);
        activity.findViewById(R.id.scanning_options).performClick();
        settle();
        CheckBox torch = activity.findViewById(R.id.torch_on_scans);
        torch.performClick();
        activity.closeDrawer();
        settle();
        activity.findViewById(R.id.scan_touch_area).performClick();
        // The torch setting is applied as the flash mode when scanning starts.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(fragment).getParameters().getFlashMode());

        activity.findViewById(R.id.scan_touch_area).performClick(); // paused
        // Unticked while scanning is paused, so the change must be picked up on the next start.
        torch.performClick();
        activity.findViewById(R.id.scan_touch_area).performClick(); // scanning again
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(fragment).getParameters().getFlashMode());
    }
}
