/*
 * Stores a Boolean with the native boolean get and put of SharedPreferences; toggle writes the
 * opposite of the current value, which is the default while the key is absent.
 */
package com.pelnotia.preferences;

import android.content.SharedPreferences;

public class BooleanPreference extends Preference<Boolean> {

    public BooleanPreference(String key, boolean defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected Boolean read(SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String key, Boolean value) {
        editor.putBoolean(key, value);
    }

    public void toggle() {
        set(!get());
    }
}
