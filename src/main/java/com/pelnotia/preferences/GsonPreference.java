/*
 * Keeps an object as JSON text under its key, using one shared Gson instance; type tells Gson
 * which class to rebuild, and there is no default value.
 */
package com.pelnotia.preferences;

import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * An object stored as its JSON string; null when nothing is stored.
 */
public class GsonPreference<T> extends Preference<T> {

    private static final Gson gson = new Gson();

    private final Class<T> type;

    public GsonPreference(String key, Class<T> type) {
        super(key);
        this.type = type;
    }

    @Override
    protected T read(SharedPreferences sharedPreferences, String key) {
        // This runs only when the key exists, since Preference.get checks contains first.
        return gson.fromJson(sharedPreferences.getString(key, null), type);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String key, T value) {
        editor.putString(key, gson.toJson(value));
    }
}
