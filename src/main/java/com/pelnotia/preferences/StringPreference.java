/*
 * Stores a String with getString and putString; the one-argument constructor leaves the default
 * null, so get() returns null while the key is unset.
 */
package com.pelnotia.preferences;

import android.content.SharedPreferences;

public class StringPreference extends Preference<String> {

    public StringPreference(String key, String defaultValue) {
        super(key, defaultValue);
    }

    public StringPreference(String key) {
        super(key);
    }

    @Override
    protected String read(SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.getString(key, defaultValue);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String key, String value) {
        editor.putString(key, value);
    }
}
