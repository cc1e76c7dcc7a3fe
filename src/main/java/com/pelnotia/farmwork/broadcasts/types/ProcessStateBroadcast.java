/*
 * Broadcast with no fields; receivers respond to its class alone.
 */
package com.pelnotia.farmwork.broadcasts.types;

import com.pelnotia.farmwork.broadcasts.Broadcast;

public class ProcessStateBroadcast extends Broadcast {
    public ProcessStateBroadcast() {
    }
}
