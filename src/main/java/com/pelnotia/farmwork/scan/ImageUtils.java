package com.pelnotia.farmwork.scan;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks and re-encodes pictures before they are stored and uploaded.
 */
public class ImageUtils {

    /**
     * Cuts the bitmap to crop (the whole picture when crop is null), scales it down so that its
     * longer side is at most maxSide pixels, and writes it in format at quality to out, which is
     * then closed.
     */
    public static void compressAndCrop(Bitmap bitmap, Bitmap.CompressFormat format, int maxSide,
                                       int quality, Rect crop, OutputStream out) throws IOException {
        try {
            Bitmap result = bitmap;
            if (crop != null) {
                result = Bitmap.createBitmap(result, crop.left, crop.top, crop.width(), crop.height());
            }
            int longer = Math.max(result.getWidth(), result.getHeight());
            if (longer > maxSide) {
                float scale = (float) maxSide / longer;
                result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(result.getWidth() * scale)),
                        Math.max(1, Math.round(result.getHeight() * scale)), true);
            }
            if (!result.compress(format, quality, out)) {
                throw new IOException("The picture could not be encoded");
            }
            out.flush();
        } finally {
            out.close();
        }
    }
}
