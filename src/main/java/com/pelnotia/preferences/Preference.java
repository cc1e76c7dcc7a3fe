package com.pelnotia.preferences;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelnotia.farmwork.FarmWorkApplication;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One value of the app's default SharedPreferences (FarmWorkApplication.dsp), kept under key in
 * its native type, so other code may read and write the same key directly.
 * A null value is not stored: set(null) removes the key, and get() then gives the default.
 * Serializable, so it can travel in a Bundle; listeners and the LiveData are not carried along.
 *
 * @param <T> value type
 */
public abstract class Preference<T> implements Serializable {

    public interface PreferenceListener<T> {
        /**
         * @param initialCall true when called by addPreferenceListener with callNow, false on a
         *                    change of the stored value
         */
        void onValueChanged(boolean initialCall, Preference<T> preference);
    }

    protected final String key;
    protected final T defaultValue;

    private transient List<PreferenceListener<T>> listeners;
    private transient MutableLiveData<T> liveData;
    private transient SharedPreferences observed;
    // SharedPreferences holds its change listeners weakly, so this keeps the one registered.
    private transient SharedPreferences.OnSharedPreferenceChangeListener changeListener;

    public Preference(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public Preference(String key) {
        this(key, null);
    }

    /**
     * The application's default SharedPreferences, set when the application starts.
     */
    private static SharedPreferences getDefaultSharedPreferences() {
        return FarmWorkApplication.dsp;
    }

    protected abstract T read(SharedPreferences sharedPreferences, String key);

    protected abstract void write(SharedPreferences.Editor editor, String key, T value);

    public T get() {
        return get(defaultValue);
    }

    /**
     * @return the stored value, or fallback when none is stored
     */
    public T get(T fallback) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences();
        return sharedPreferences.contains(key) ? read(sharedPreferences, key) : fallback;
    }

    public void set(T value) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();
        if (value == null)
            editor.remove(key);
        else
            write(editor, key, value);
        editor.apply();
    }

    public boolean isSet() {
        return getDefaultSharedPreferences().contains(key);
    }

    public void clear() {
        getDefaultSharedPreferences().edit().remove(key).apply();
    }

    /**
     * Stores the default value when nothing is stored yet, so raw readers of the key see it too.
     */
    public void applyDefaultValue() {
        if (!isSet())
            set(defaultValue);
    }

    /**
     * Holds the current value from the start and follows every change of the key, also changes
     * written directly to the SharedPreferences.
     */
    public synchronized LiveData<T> getLiveData() {
        boolean created = liveData == null;
        if (created)
            liveData = new MutableLiveData<>();
        if (observe() || created)
            publish(get());
        return liveData;
    }

    public synchronized void addPreferenceListener(PreferenceListener<T> listener, boolean callNow) {
        if (listeners == null)
            listeners = new CopyOnWriteArrayList<>();
        observe();
        listeners.add(listener);
        if (callNow)
            listener.onValueChanged(true, this);
    }

    public synchronized void removePreferenceListener(PreferenceListener<T> listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * Registers for changes of the key, again whenever the application's SharedPreferences
     * instance is another one than before (a new application object, as in tests).
     *
     * @return true when it registered now
     */
    private boolean observe() {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences();
        if (sharedPreferences == observed)
            return false;
        if (changeListener == null) {
            changeListener = (prefs, changedKey) -> {
                // A null key means the whole file was cleared.
                if (changedKey == null || changedKey.equals(key))
                    onChanged();
            };
        }
        if (observed != null)
            observed.unregisterOnSharedPreferenceChangeListener(changeListener);
        observed = sharedPreferences;
        observed.registerOnSharedPreferenceChangeListener(changeListener);
        return true;
    }

    private void onChanged() {
        if (liveData != null)
            publish(get());
        if (listeners != null) {
            for (PreferenceListener<T> listener : listeners)
                listener.onValueChanged(false, this);
        }
    }

    private void publish(T value) {
        if (Looper.myLooper() == Looper.getMainLooper())
            liveData.setValue(value);
        else
            liveData.postValue(value);
    }
}
