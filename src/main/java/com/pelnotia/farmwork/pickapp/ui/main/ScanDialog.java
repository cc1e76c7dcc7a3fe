/*
 * Shows a full-screen translucent camera preview that reads barcodes of any format with Play
 * services vision, unless the barcodeInputMode preference is BARCODE_READER, in which case only
 * the layout is shown. The camera starts when the preview surface is created and stops when it is
 * destroyed. The detector's processor hands the first decoded value to onScan, which posts it into
 * the input field and dismisses the dialog, and onStop releases the camera source.
 */
package com.pelnotia.farmwork.pickapp.ui.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.pelnotia.farmwork.R;
import com.pelnotia.preferences.pickapp.Prefs;

import java.io.IOException;

/**
 * Translucent dialog that scans a barcode with the camera and writes the first value it reads into
 * edInput. mInstance points to the last dialog created until a scan or dismissal clears it.
 */
public class ScanDialog extends Dialog {

    AppCompatEditText edInput;
    public static ScanDialog mInstance = null;
    private CameraSource mCameraSource = null;

    public ScanDialog(Context context, AppCompatEditText edInput) {
        super(context, android.R.style.Theme_Translucent);
        this.edInput = edInput;
        mInstance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_camera_peview);
        // equals is called on the stored value, so the preference must not return null here.
        if (!Prefs.barcodeInputMode.get().equals("BARCODE_READER")) {
            SurfaceView cameraView = (SurfaceView) findViewById(R.id.camera_view);
            BarcodeDetector detector = new BarcodeDetector.Builder(ScanDialog.this.getContext()).setBarcodeFormats(Barcode.ALL_FORMATS).build();
            // isOperational() is false when the detector cannot run on the device yet; the dialog
            // then closes at once.
            if (!detector.isOperational()) {
                Toast.makeText(ScanDialog.this.getContext(), "Sorry, Couldn't setup the qr code detector", Toast.LENGTH_SHORT).show();
                dismiss();
                return;
            }

            final CameraSource cameraSource = new CameraSource.Builder(ScanDialog.this.getContext(), detector).setAutoFocusEnabled(true).setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE).build();
            // Kept in a field so onStop can release it after the dialog is hidden.
            mCameraSource = cameraSource;

            //bind the camera source to the surfaceview
            cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        // Without the camera permission the camera is not started and the preview
                        // stays empty. A failure to start is reported and the dialog closes.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                            cameraSource.start(cameraView.getHolder());
                    } catch (IOException | RuntimeException e) {
                        Toast.makeText(ScanDialog.this.getContext(), "Sorry, Couldn't start the camera", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // The surface callback only stops the camera; releasing it is left to onStop.
                    cameraSource.stop();
                }
            });

            detector.setProcessor(new Detector.Processor<Barcode>() {
                @Override
                public void release() {

                }

                @Override
                public void receiveDetections(Detector.Detections<Barcode> detections) {
                    SparseArray<Barcode> barcodes = detections.getDetectedItems();
                    // When several codes are seen in one frame, only the first entry of the
                    // SparseArray is used.
                    if (barcodes.size() > 0) {
                        String qr_code = barcodes.valueAt(0).displayValue;
                        onScan(qr_code);
                    }
                }
            });
        }
    }

    /**
     * synchronized because detections arrive from the detector's own thread, not the UI thread.
     */
    public synchronized void onScan(String s) {
        // setText is posted to the field's thread, because this can be called from the detector's
        // background thread.
        edInput.post(() -> edInput.setText(s));
        mInstance = null;
        ScanDialog.this.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restored on each start, so a dialog shown again becomes the current instance.
        mInstance = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared only if no newer dialog has taken the slot since.
        if (mInstance == this)
            mInstance = null;
        if (mCameraSource != null) {
            mCameraSource.release();
            // Nulled after release so a later stop does not release the same source twice.
            mCameraSource = null;
        }
    }
}
