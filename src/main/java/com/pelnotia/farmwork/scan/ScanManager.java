/*
 * Decodes camera frames into barcode strings and delivers them on the UI thread to one
 * CodeListener, suppressing repeats of the same code within three seconds. The decoder is chosen
 * once in the constructor from the decodingLib preference: ZXing, Mobile Vision with fallbacks, or
 * ZBar for any other value. handle passes each frame to a single-thread executor, and the decoder
 * calls onCodeDetected for each code it finds. isScanAllowed checks the timers in preventScans
 * before the listener is called, and init clears those timers.
 */
package com.pelnotia.farmwork.scan;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Timer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ScanManager {
    private static final String TAG = "ScanManager";

    private final HashMap<String,SymbolWrapper> preventScans = new HashMap<>();
    private final ExecutorService executor;
    private final Decoder decoder;
    private final BarcodeDetector detector;
    private @Nullable
    CodeListener listener;
    private final Activity activity;
    private static final long SAME_SCAN_INTERVAL = 3000;


    public ScanManager(Activity activity){
        // One thread with a zero-capacity SynchronousQueue and the default abort policy. A frame
        // submitted while another is still decoding makes submit throw RejectedExecutionException
        // instead of being queued.
        executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new SynchronousQueue<>());
        this.activity = activity;
        // The detector is built for every decoder choice. It is limited to QR, Data Matrix and
        // Code 128, the same formats as the ZXing hints.
        detector = new BarcodeDetector.Builder(activity).setBarcodeFormats(Barcode.QR_CODE | Barcode.DATA_MATRIX | Barcode.CODE_128).build();
        String decodingLib = Prefs.decodingLib.get();
        switch (decodingLib){
            case "ZXing":
                decoder = new ZxingDecoder();
                break;
            case "Mobile Vision by Google" :
                // If Mobile Vision is not operational, ZBar is used when isBereshit() is true, and
                // ZXing otherwise.
                if(detector.isOperational()) {
                    decoder =  this::useAndroid;
                }else if (FarmWorkApplication.isBereshit()) {
                    decoder = new ZbarDecoder();
                } else {
                    decoder = new ZxingDecoder();
                }
                break;
            default:
                decoder = new ZbarDecoder();
        }
    }

    public void init(){
        preventScans.clear();
    }

    private void useAndroid(byte[] data, int width, int height) {
        // The frame is copied into a direct buffer for Frame.Builder and described as YV12 at the
        // given size.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length);
        byteBuffer.put(data);
        Frame frame = new Frame.Builder().setImageData(byteBuffer, width, height, ImageFormat.YV12).build();
        SparseArray<Barcode> detections = detector.detect(frame);
        for (int i = 0; i < detections.size(); i++) {
            Barcode barcode = detections.valueAt(i);
            String code = barcode.rawValue;
            onCodeDetected(code);
        }
    }

    private void onCodeDetected(String code) {
        if(isScanAllowed(code)) {
            // listener is read on the UI thread at delivery time, so a listener set or cleared
            // after detection but before delivery is the one that applies.
            activity.runOnUiThread(()->{
                if(listener != null) {
                    listener.onNextCode(code);
                }
            });
        }
    }

    // the same code is reported again only after SAME_SCAN_INTERVAL
    private boolean isScanAllowed(String code) {
        // Example: code "A" at t=0 is allowed and its timer starts. At t=1s it is rejected, and at
        // t=3.5s it is allowed again with a new timer. A rejected scan does not restart the timer,
        // so a code held in view is reported about every three seconds.
        SymbolWrapper wrapper = preventScans.get(code);
        if(wrapper != null && !wrapper.timer.elapsed(SAME_SCAN_INTERVAL))
            return false;
        preventScans.put(code, new SymbolWrapper(code));
        return true;
    }

    public void handle(byte[] data, int width, int height) {
        executor.submit(()->{
            decoder.generate(data,width,height);
        });
    }

    public void setOnNextScanListener(CodeListener listener){
        this.listener = listener;
    }

    private interface Decoder {
        void generate(byte[] data, int width, int height);
    }

    private class ZbarDecoder implements Decoder {
        /**
         * One Image and one ImageScanner are reused for every frame; the single executor thread
         * runs only one decode at a time.
         */
        private final Image image ;
        private final ImageScanner scanner ;

        public ZbarDecoder() {
            image = new Image();
            scanner = new ImageScanner();
        }

        @Override
        public void generate(byte[] data, int width, int height) {
            useZBar(data, width, height);
        }

        private void useZBar(byte[] data, int width, int height) {
            image.setSize(width, height);
            // Y800 is 8-bit grayscale, so ZBar reads the first width*height bytes of the frame as
            // luminance.
            image.setFormat("Y800");
            image.setData(data);
            int result = scanner.scanImage(image);
            // scanImage returns 0 when no symbol was found.
            if (result == 0) return;
            SymbolSet symbols = scanner.getResults();
            for (Symbol sym : symbols) {
                onCodeDetected(sym.getData());
            }
        }
    }

    private class ZxingDecoder implements Decoder {
        private final MultiFormatReader reader;
        private final HashMap<DecodeHintType, Object> hashMap;

        public ZxingDecoder(){
            reader = new MultiFormatReader();
            hashMap = new HashMap<DecodeHintType, Object>() {{
                put(DecodeHintType.POSSIBLE_FORMATS,
                        Arrays.asList(
                                BarcodeFormat.CODE_128,
                                BarcodeFormat.DATA_MATRIX,
                                BarcodeFormat.QR_CODE
                        ));
            }};
        }

        @Override
        public void generate(byte[] data, int width, int height) {
            // Uses the whole frame as the crop region, without mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
                    width,
                    height,
                    0,
                    0,
                    width,
                    height,
                    false
            );
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                Result ans = reader.decode(bitmap, hashMap);
                onCodeDetected(ans.getText());
            } catch (NotFoundException e) {
                Log.w(TAG, "useZXING: ", e);
            }
        }
    }

    /**
     * Equality follows the wrapped string and matches hashCode; two wrappers holding null strings
     * are equal and hash to 0.
     */
    private class SymbolWrapper {
        public String string;
        public Timer timer;

        public SymbolWrapper(String string) {
            this.string = string;
            this.timer = new Timer();
        }

        @Override
        public int hashCode() {
            return string == null ? 0 : string.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            // Identity shortcut before comparing the strings.
            if (super.equals(o)) return true;
            if (!(o instanceof SymbolWrapper)) return false;
            String string = ((SymbolWrapper) o).string;
            return this.string == string || (this.string != null && this.string.equals(string));
        }
    }

    public interface CodeListener {
        void onNextCode(String code);
    }
}
