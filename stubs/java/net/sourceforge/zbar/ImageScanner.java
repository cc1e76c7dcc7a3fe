package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

/**
 * Stands for ZBar's ImageScanner (ZBar's decoder is native code, not built for the JVM here):
 * scans an Image for every code in it, decoding with ZXing (served), and keeps them as the
 * results of that scan.
 */
public class ImageScanner {
    private SymbolSet results = new SymbolSet();

    /** Returns the number of codes found; 0 when there is none. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width,
                image.height, 0, 0, image.width, image.height, false);
        try {
            Result[] found = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)));
            for (Result result : found) {
                results.add(new Symbol(result.getText()));
            }
        } catch (NotFoundException ignored) {
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
