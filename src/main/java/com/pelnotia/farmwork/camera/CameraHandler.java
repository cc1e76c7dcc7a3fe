package com.pelnotia.farmwork.camera;

import android.view.SurfaceHolder;

import java.util.List;

/**
 * One camera: opened by initCamera, previewed on a surface, frames handed to a FrameHandler.
 */
public interface CameraHandler {
    void initCamera(CameraListener listener);

    Size getPreviewSize();

    void setDisplay(SurfaceHolder holder);

    void startPreview();

    void focus();

    void enableTorch();

    void disableTorch();

    void setFrameHandler(FrameHandler callback);

    void releaseCamera();

    /**
     * The size whose aspect ratio is closest to w×h (either orientation), and of those the one
     * whose height is closest to the smaller side. Null for an empty list.
     */
    static Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        if (sizes == null || sizes.isEmpty()) return null;
        int longSide = Math.max(w, h), shortSide = Math.min(w, h);
        double targetRatio = (double) longSide / shortSide;
        Size optimal = null;
        double bestRatioDiff = Double.MAX_VALUE, bestHeightDiff = Double.MAX_VALUE;
        for (Size size : sizes) {
            double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            double ratioDiff = Math.abs(ratio - targetRatio);
            double heightDiff = Math.abs(Math.min(size.width, size.height) - shortSide);
            if (ratioDiff < bestRatioDiff - 0.01
                    || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && heightDiff < bestHeightDiff)) {
                optimal = size;
                bestRatioDiff = ratioDiff;
                bestHeightDiff = heightDiff;
            }
        }
        return optimal;
    }
}
