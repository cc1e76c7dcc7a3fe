package com.datalogic.decode;

/**
 * Stands for the Datalogic scanner SDK's read callback (see BarcodeManager).
 */
public interface ReadListener {
    void onRead(DecodeResult decodeResult);
}
