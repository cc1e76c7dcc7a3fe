/*
 * Broadcast pairing a barcode input event with a Code and its WorkerUser owner; all three fields
 * are final and none is checked for null.
 */
package com.pelnotia.farmwork.broadcasts.types;

import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.db.datatypes.Code;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;

public class BoxInputBroadcast extends Broadcast {
    public final BarcodeInputBroadcast data;
    public final Code code;
    public final WorkerUser owner;

    public BoxInputBroadcast(BarcodeInputBroadcast data, Code code, WorkerUser owner) {
        this.data = data;
        this.code = code;
        this.owner = owner;
    }

}
