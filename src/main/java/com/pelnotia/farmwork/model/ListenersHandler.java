package com.pelnotia.farmwork.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps listeners in registration order. Listeners added with a key can also be removed by that
 * key.
 */
public class ListenersHandler<T> implements Iterable<T> {
    private final ArrayList<T> listeners = new ArrayList<>(5);
    private HashMap<Object, T> listenersByKeys;

    public ListenersHandler() {
    }

    /**
     * Null and duplicate listeners are ignored, and false is returned for them.
     */
    public boolean register(T t) {
        if (t != null && !listeners.contains(t))
            return listeners.add(t);
        return false;
    }

    public void unregister(ModelListener<T> remove) {
        listeners.remove(remove);
    }

    public boolean register(Object key, T listener) {
        // A key of the listener's own class is rejected, because unregister(Object) could not tell
        // the key from a listener.
        if (listener.getClass().isInstance(key)) {
            throw new IllegalArgumentException("ambigious operation");
        } else {
            if (listenersByKeys == null)
                listenersByKeys = new HashMap<>(5);
            // A key given again replaces its earlier listener in the list too.
            T previous = listenersByKeys.put(key, listener);
            if (previous != listener)
                listeners.remove(previous);
            if (listeners.contains(listener))
                return false;
            return listeners.add(listener);
        }
    }

    public void unregister(Object cuurentWindow) {
        // The argument is tried first as a listener and then as a key. A key's map entry is
        // removed along with its listener.
        if (!listeners.remove(cuurentWindow)) {//if not a listener then maybe a key
            if (listenersByKeys != null) {
                T listener = listenersByKeys.remove(cuurentWindow);
                listeners.remove(listener);
            }
        }
    }

    @Override
    public Iterator<T> iterator() {
        // Iterates over a copy, so callbacks may register or unregister listeners during
        // iteration.
        return ((ArrayList<T>) listeners.clone()).iterator();
    }

    public int size() {
        return listeners.size();
    }
}
