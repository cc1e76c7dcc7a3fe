/*
 * Opens the camera through Camera.open() and feeds its frames to the detector; facing, preview
 * size and frame rate cannot be chosen, as Mobile Vision's builder allows.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stands for Mobile Vision's CameraSource (see Frame): shows the back camera's preview on a
 * surface and hands every preview frame (NV21) to the detector.
 */
public class CameraSource {
    private final Detector<?> detector;
    private final boolean autoFocus;
    private final String focusMode;
    private Camera camera;

    private CameraSource(Detector<?> detector, boolean autoFocus, String focusMode) {
        this.detector = detector;
        this.autoFocus = autoFocus;
        this.focusMode = focusMode;
    }

    public synchronized CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        if (camera != null) {
            return this;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("Could not open the camera", e);
        }
        if (camera == null) {
            throw new IOException("No back camera");
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        if (autoFocus && focusMode != null && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        camera.setParameters(parameters);
        camera.setPreviewDisplay(surfaceHolder);
        // The detector runs inside the preview callback for every frame, where Mobile Vision
        // passes only the latest frame to its own processing thread.
        camera.setPreviewCallback((data, cam) -> {
            Camera.Size size = cam.getParameters().getPreviewSize();
            detector.receiveFrame(new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21).build());
        });
        camera.startPreview();
        return this;
    }

    public synchronized void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Stops the camera and releases the detector. */
    public void release() {
        stop();
        detector.release();
    }

    public static class Builder {
        private final Detector<?> detector;
        private boolean autoFocus;
        private String focusMode;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            autoFocus = enabled;
            return this;
        }

        public Builder setFocusMode(String mode) {
            focusMode = mode;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector, autoFocus, focusMode);
        }
    }
}
