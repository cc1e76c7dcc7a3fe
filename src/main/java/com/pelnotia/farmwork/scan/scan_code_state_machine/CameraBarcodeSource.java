/*
 * Adapts a camera to the barcode source contract: setup opens the camera, sizes and starts the
 * preview, initializes the scan manager and then reports success. While emitting, each preview
 * frame goes to the scan manager, and its decoded codes are passed to the listener tagged as
 * camera input. The torch follows a stored preference while emitting and is turned off on stop and
 * release. Camera errors go first to the caller's failure callback and then to the
 * InitExceptionListener.
 */
package com.pelnotia.farmwork.scan.scan_code_state_machine;

import android.app.Activity;
import android.util.Log;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.camera.CameraHandler;
import com.pelnotia.farmwork.camera.CameraListener;
import com.pelnotia.farmwork.camera.CameraPreview;
import com.pelnotia.farmwork.camera.CameraV1Handler;
import com.pelnotia.farmwork.camera.CameraV2Handler;
import com.pelnotia.farmwork.camera.Size;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;
import com.pelnotia.farmwork.scan.ScanManager;

public class CameraBarcodeSource implements BarcodeSource {
    private static final String TAG = "CameraBarcodeSource";
    private final CameraHandler cameraHandler;
    private final ScanManager scanManager;
    private final CameraPreview cameraPreview;
    private final InitExceptionListener listener;

    public CameraBarcodeSource(Activity context, CameraPreview cameraPreview, InitExceptionListener listener, ScanManager scanManager) {
        this.scanManager = scanManager;
        this.cameraPreview = cameraPreview;
        this.listener = listener;
        cameraHandler = createCameraHandler(context);
    }

    private CameraHandler createCameraHandler(Activity context) {
        return new CameraV1Handler(context);
    }

    @Override
    public void setup(Runnable onSuccess, Runnable failureListener) {
        cameraHandler.initCamera(new CameraListener() {
            @Override
            public void onCameraReady() {
                // The preview and the scan manager are prepared before onSuccess runs, so the
                // caller is told only once the camera is ready.
                prepareAndStartPreview();
                scanManager.init();

                onSuccess.run();
            }

            private void prepareAndStartPreview() {
                Size previewSize = cameraHandler.getPreviewSize();
                // When the view already matches the preview size the surface is attached at once;
                // otherwise the aspect ratio is set first.
                if (cameraPreview.isAspectRatio(previewSize.width, previewSize.height)) {
                    showPreview();
                } else {
                    cameraPreview.setAspectRatio(previewSize.width, previewSize.height);
                    if (cameraHandler instanceof CameraV2Handler) {
                        // With a CameraV2Handler the surface is attached after a 70 ms delay
                        // posted on the preview view; other handlers attach right away.
                        cameraPreview.postDelayed(this::showPreview, 70);
                    } else {
                        showPreview();
                    }
                }
            }

            private void showPreview() {
                // The surface is attached before the preview is started.
                cameraHandler.setDisplay(cameraPreview.getSurfaceHolder());
                cameraHandler.startPreview();
            }

            @Override
            public void onCameraError(Exception e) {
                // The caller's failure callback runs before the exception is passed on.
                failureListener.run();
                listener.onInitException(e);
            }
        });
    }

    @Override
    public void release() {
        Log.d(TAG, "release() called");
        // The torch is turned off while the camera is still held, and the camera is released after
        // that.
        cameraHandler.disableTorch();
        cameraHandler.releaseCamera();
    }

    @Override
    public void startEmittingBarcodes(BarcodeListener listener) {
        // Decoded codes reach the listener tagged as CAMERA input; the frame handler below feeds
        // each frame to the scan manager.
        scanManager.setOnNextScanListener(code -> listener.onNewBarcode(code, BarcodeInputSource.CAMERA));
        cameraHandler.setFrameHandler((data, previewSize) -> {
            // Exceptions from handling a frame are printed and swallowed, so they do not reach the
            // camera handler.
            try {
                scanManager.handle(data, previewSize.width, previewSize.height);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        });
        // The torch state comes from the stored key_torch preference (off by default) and is read
        // each time emission starts.
        boolean key_torch = FarmWorkApplication.dsp.getBoolean("key_torch", false);
        if (key_torch)
            cameraHandler.enableTorch();
        else
            cameraHandler.disableTorch();
    }

    @Override
    public void stopEmittingBarcodes() {
        // Clearing the frame handler and the scan listener stops both decoding and delivery to the
        // old listener.
        cameraHandler.setFrameHandler(null);
        cameraHandler.disableTorch();
        scanManager.setOnNextScanListener(null);
    }

    /**
     * Receives camera errors from setup, after the failure callback has run.
     */
    public interface InitExceptionListener {
        void onInitException(Exception e);
    }

    /**
     * Delegates to the camera handler; it sits outside the barcode source contract.
     */
    public void focus() {
        cameraHandler.focus();
    }
}
