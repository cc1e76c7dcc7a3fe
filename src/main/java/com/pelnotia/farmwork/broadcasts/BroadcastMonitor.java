/*
 * A receiver that stores its broadcast class, so start, with or without a priority, registers it
 * with PickAppBroadcastManager for that type, and stop removes it.
 */
package com.pelnotia.farmwork.broadcasts;

public abstract class BroadcastMonitor<T extends Broadcast> implements BroadcastReceiver<T> {
    private final Class<T> type;

    /**
     * The class is passed in explicitly, because T is erased at runtime.
     */
    public BroadcastMonitor(Class<T> type) {
        this.type = type;
    }

    public void start(int priority) {
        PickAppBroadcastManager.register(this, type, priority);
    }

    public void start() {
        PickAppBroadcastManager.register(this, type);
    }

    public void stop() {
        PickAppBroadcastManager.unregister(this);
    }
}
