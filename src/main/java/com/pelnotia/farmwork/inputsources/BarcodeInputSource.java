/*
 * A serializable enum that records how a barcode was entered.
 */
package com.pelnotia.farmwork.inputsources;

import java.io.Serializable;

public enum BarcodeInputSource implements Serializable {
    BARCODE_READER,
    CAMERA,
    MANUAL
}
