/*
 * Holds one value and notifies ModelListeners kept in a ListenersHandler. Every set calls
 * onModelSet on each listener. onModelChanged follows only when the old and new values differ by a
 * null-aware equals. By default, registering calls both callbacks at once with a null old value
 * and the current state. This happens before the listener is added, even if it is already
 * registered. Listeners can be registered plain or under a key, and removed by either.
 */
package com.pelnotia.farmwork.model;

public class Model<T>{
    ListenersHandler<ModelListener<T>> modelListeners = new ListenersHandler<>();
    private T state;

    public Model() {
    }

    public T get() {
        return state;
    }

    public void set(T newState) {
        T oldState = state;
        state = newState;
        // The handler iterates over a copy of its list, so a listener may unregister itself during
        // the callback.
        for (ModelListener<T> modelListener : modelListeners)
            modelListener.onModelSet(oldState, state);
        // Example: setting "a" over "a", or null over null, calls onModelSet but not
        // onModelChanged.
        if (oldState == null ? newState != null : !oldState.equals(newState))
            for (ModelListener<T> modelListener : modelListeners)
                modelListener.onModelChanged(oldState, state);
    }
    public boolean register(ModelListener<T> listener) {
        return register(listener, true);
    }

    public void unregister(ModelListener<T> listener) {
        // The cast selects the Object overload, which tries the argument as a listener and then as
        // a key.
        modelListeners.unregister((Object) listener);
    }

    public boolean register(ModelListener<T> modelListener, boolean isImmidiate) {
        if (isImmidiate) {
            modelListener.onModelSet(null, this.state);
            modelListener.onModelChanged(null, this.state);
        }
        return modelListeners.register(modelListener);
    }

    public boolean register(Object key, ModelListener<T> modelListener) {
        return register(key, modelListener, true);
    }

    public boolean register(Object key, ModelListener<T> modelListener, boolean isImmidiate) {
        if (isImmidiate) {
            modelListener.onModelSet(null, this.state);
            modelListener.onModelChanged(null, this.state);
        }
        return modelListeners.register(key, modelListener);
    }

    public void unregister(Object key) {
        modelListeners.unregister(key);
    }
}
