/*
 * Raw barcode input event: the code text, the BarcodeInputSource it came from, and a wall-clock
 * timestamp in milliseconds taken at construction.
 */
package com.pelnotia.farmwork.broadcasts.types;

import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;

public class BarcodeInputBroadcast extends Broadcast {

    public String code;
    public BarcodeInputSource source;
    public long ts;

    public BarcodeInputBroadcast(String code, BarcodeInputSource source) {
        this.code = code;
        this.source = source;
        this.ts = System.currentTimeMillis();
    }
}
