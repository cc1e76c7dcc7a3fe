/*
 * Location input event holding the original barcode input and the Tree it matched, which may be
 * null.
 */
package com.pelnotia.farmwork.broadcasts.types;

import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.db.datatypes.Tree;

public class LocationInputBroadcast extends Broadcast {

    public Tree tree;
    public BarcodeInputBroadcast data;

    public LocationInputBroadcast(BarcodeInputBroadcast data, Tree tree) {

        this.data = data;
        this.tree = tree;
    }

    public String getTextRepresentation() {
        // Uses the tree's own text when present, otherwise the raw scanned code.
        return tree == null ? data.code : tree.getTextRepresentation();
    }
}
