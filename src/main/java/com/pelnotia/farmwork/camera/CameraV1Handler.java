/*
 * Call order matters: initCamera opens the camera, fixes previewSize and stores the listener, and
 * only then do setDisplay and startPreview do anything. Until initCamera succeeds, and again after
 * releaseCamera, camera is null and every camera call returns at once. Failures go to the stored
 * listener rather than being thrown. The frame handler is read and written under this object's
 * lock, so setFrameHandler can swap it or set it to null while frames arrive.
 */
package com.pelnotia.farmwork.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * android.hardware.Camera implementation of CameraHandler. It opens the back camera, shows the
 * preview on the holder's surface turned to the activity's rotation, and hands each NV21 preview
 * frame (a fresh array per frame) to the FrameHandler.
 */
@SuppressWarnings("deprecation")
public class CameraV1Handler implements CameraHandler {
    private static final String TAG = "CameraV1Handler";

    private final Activity activity;
    private CameraListener listener;
    private Camera camera;
    private Size previewSize;
    private FrameHandler previewCallback;

    /**
     * Reads the handler under the same lock that setFrameHandler takes, so once the handler is set
     * to null no later frame reaches the old one. Frames with null data are dropped.
     */
    private final Camera.PreviewCallback onPreviewFrame = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            synchronized (CameraV1Handler.this) {
                if (previewCallback != null && data != null) {
                    previewCallback.onNewFrame(data, previewSize);
                }
            }
        }
    };

    public CameraV1Handler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initCamera(CameraListener listener) {
        // Stored before anything can fail, because setDisplay, startPreview and setFlashMode later
        // report their errors to this listener.
        this.listener = listener;
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none. That case is reported as an error, and onCameraReady is not called.
            camera = Camera.open();
            if (camera == null) {
                listener.onCameraError(new CantOpenCameraException());
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<Size> availableSizes = new ArrayList<>();
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                availableSizes.add(new Size(size.width, size.height));
            }
            // Before its first layout the decor view measures 0×0, so in that case the display
            // metrics give the screen size instead.
            int w = activity.getWindow().getDecorView().getWidth();
            int h = activity.getWindow().getDecorView().getHeight();
            if (w == 0 || h == 0) {
                w = activity.getResources().getDisplayMetrics().widthPixels;
                h = activity.getResources().getDisplayMetrics().heightPixels;
            }
            // Example: a 1080×1920 screen gives a target ratio of 1.778. Of 640×480 (ratio 1.333)
            // and 1280×720 (ratio 1.778), 1280×720 is chosen. The result is null only for an empty
            // list, and then the camera's current preview size is kept.
            previewSize = CameraHandler.getOptimalPreviewSize(availableSizes, w, h);
            if (previewSize == null) {
                Camera.Size size = parameters.getPreviewSize();
                previewSize = new Size(size.width, size.height);
            }
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the camera lists it. Otherwise the camera's
            // default mode stays, and focus() triggers a single autofocus.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(getDisplayOrientation());
        } catch (OutOfMemoryError e) {
            releaseCamera();
            listener.onCameraError(new OutOfMemoryException(e));
            return;
        } catch (RuntimeException e) {
            releaseCamera();
            listener.onCameraError(new CantOpenCameraException(e));
            return;
        }
        listener.onCameraReady();
    }

    /**
     * The back camera's sensor orientation less the screen's rotation.
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reads the orientation of camera id 0.
        Camera.getCameraInfo(0, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        // Adding 360 keeps the result from going negative. For example, sensor 90 with ROTATION_0
        // gives 90; with ROTATION_90 it gives 0; with ROTATION_270 it gives (90 - 270 + 360) % 360
        // = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // Does nothing before initCamera or after releaseCamera, since camera is null then.
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            listener.onCameraError(new CantOpenCameraException(e));
        }
    }

    @Override
    public void startPreview() {
        if (camera == null) return;
        try {
            // setPreviewCallback hands a newly allocated array with each frame.
            camera.setPreviewCallback(onPreviewFrame);
            camera.startPreview();
        } catch (OutOfMemoryError e) {
            listener.onCameraError(new OutOfMemoryException(e));
        } catch (RuntimeException e) {
            listener.onCameraError(new CantOpenCameraException(e));
        }
    }

    @Override
    public void focus() {
        if (camera == null) return;
        try {
            // Any focus still running is cancelled before a new one starts. The null callback
            // means the focus result is ignored, and a failure is only logged so the preview
            // carries on.
            camera.cancelAutoFocus();
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            Log.w(TAG, "focus failed", e);
        }
    }

    @Override
    public void enableTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public void disableTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // A mode the camera doesn't list is ignored without an error. getSupportedFlashModes
            // returns null on a camera without a flash.
            if (modes == null || !modes.contains(mode)) return;
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            listener.onCameraError(new CantSetCameraParametersException(e));
        }
    }

    @Override
    public void setFrameHandler(FrameHandler callback) {
        // Takes the same lock as onPreviewFrame, so a frame is never handed to a handler that has
        // just been replaced.
        synchronized (this) {
            previewCallback = callback;
        }
    }

    @Override
    public void releaseCamera() {
        if (camera != null) {
            // The preview callback is removed before the preview stops and the camera is released.
            // Setting camera to null turns a second release, and every later camera call, into a
            // no-op.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
