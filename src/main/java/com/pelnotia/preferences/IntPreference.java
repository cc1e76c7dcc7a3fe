/*
 * Stores an Integer with the native int get and put of SharedPreferences; get() returns the int
 * default while the key is absent.
 */
package com.pelnotia.preferences;

import android.content.SharedPreferences;

public class IntPreference extends Preference<Integer> {

    public IntPreference(String key, int defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected Integer read(SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String key, Integer value) {
        editor.putInt(key, value);
    }
}
