/*
 * Broadcast carrying a single final Action, fixed at construction and not checked for null.
 */
package com.pelnotia.farmwork.broadcasts.types;

import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.db.datatypes.Action;

public class AgroOpSelectedBroadcast extends Broadcast {
    public final Action action;

    public AgroOpSelectedBroadcast(Action action) {
        this.action = action;
    }
}
