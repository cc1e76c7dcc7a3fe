package com.datalogic.decode;

/**
 * Stands for the Datalogic scanner SDK's read result (see BarcodeManager).
 */
public interface DecodeResult {
    String getText();
}
