/*
 * Broadcast carrying a string type tag; success() is a shortcut for one tagged TYPE_SUCCESS, the
 * only tag defined here.
 */
package com.pelnotia.farmwork.broadcasts.types;

import com.pelnotia.farmwork.broadcasts.Broadcast;

public class ShowIndicationBroadcast extends Broadcast {

    public final static String TYPE_SUCCESS = "TYPE_SUCCESS";
    public String type;

    public ShowIndicationBroadcast(String type) {
        this.type = type;
    }

    public static ShowIndicationBroadcast success() {
        return new ShowIndicationBroadcast(TYPE_SUCCESS);
    }
}
