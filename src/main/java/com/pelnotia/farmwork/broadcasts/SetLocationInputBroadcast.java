/*
 * Pairs a barcode input event with a Tree kept as treeForCode; both are final and neither is
 * checked for null.
 */
package com.pelnotia.farmwork.broadcasts;

import com.pelnotia.farmwork.broadcasts.types.BarcodeInputBroadcast;
import com.pelnotia.farmwork.db.datatypes.Tree;

public class SetLocationInputBroadcast extends Broadcast {

    public final BarcodeInputBroadcast data;
    public final Tree treeForCode;

    public SetLocationInputBroadcast(BarcodeInputBroadcast data, Tree tree) {
        this.data = data;
        this.treeForCode = tree;
    }
}
