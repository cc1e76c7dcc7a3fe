/*
 * A callback for in-app broadcasts of type T. Implementations return a boolean result to the
 * dispatcher.
 */
package com.pelnotia.farmwork.broadcasts;

public interface BroadcastReceiver<T extends Broadcast> {
    boolean onReceive(T broadcast);
}
