package com.pelnotia.farmwork.camera;

/**
 * Told once initCamera has opened the camera, or why it could not.
 */
public interface CameraListener {
    void onCameraReady();

    void onCameraError(Exception e);
}
