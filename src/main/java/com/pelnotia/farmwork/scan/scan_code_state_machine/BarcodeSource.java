/*
 * Contract for a barcode producer: setup reports readiness or failure through callbacks, and start
 * and stop switch delivery of codes tagged with their input source.
 */
package com.pelnotia.farmwork.scan.scan_code_state_machine;

import com.pelnotia.farmwork.inputsources.BarcodeInputSource;

public interface BarcodeSource {

    void release();

    void setup(Runnable onSuccess, Runnable failureListener);

    void startEmittingBarcodes(BarcodeListener listener);

    void stopEmittingBarcodes();

    interface BarcodeListener {
        void onNewBarcode(String barcode, BarcodeInputSource source);
    }

}
