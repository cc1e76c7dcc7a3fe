/*
 * Wraps an Observer of broadcasts so it forwards only values that arrive after it attaches, or
 * sticky ones, either directly or through a given Handler. It remembers the previous value and
 * whether any change has arrived yet.
 */
package com.pelnotia.farmwork.broadcasts;

import android.os.Handler;

import androidx.lifecycle.Observer;

public class ObserverWrapper<T extends Broadcast> implements Observer<T> {

    private final Handler handler;

    private Observer<T> observer;
    private boolean initialOnChanged = true;
    private T prevT;

    public ObserverWrapper(Observer<T> observer, Handler handler) {
        this.observer = observer;
        this.handler = handler;
    }

    public ObserverWrapper(Observer<T> observer) {
        this(observer, null);
    }

    @Override
    public void onChanged(T t) {
        // Compares by reference: re-posting the same instance counts as a repeat, while an equal
        // but distinct instance does not.
        boolean b = t == prevT;
        // Sticky broadcasts are delivered even on the first change
        if (!initialOnChanged && !b
                && t != null || t != null && t.isSticky()) {
            if (handler != null)
                handler.post(() -> observer.onChanged(t)); // delivered asynchronously when a handler is set
            else
                observer.onChanged(t);
        }
        prevT = t;
        initialOnChanged = false;
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers around the same observer compare equal, in step with hashCode.
        return o instanceof ObserverWrapper && observer.equals(((ObserverWrapper) o).observer);
    }

    @Override
    public int hashCode() {
        return observer.hashCode();
    }
}
