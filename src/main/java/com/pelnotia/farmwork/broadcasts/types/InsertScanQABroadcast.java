/*
 * Broadcast carrying one ScanQA record in a mutable public field set by the constructor.
 */
package com.pelnotia.farmwork.broadcasts.types;

import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.db.datatypes.ScanQA;

public class InsertScanQABroadcast extends Broadcast {

    public  ScanQA scanQA;
    public InsertScanQABroadcast(ScanQA scanQA) {
        this.scanQA = scanQA;
    }
}
