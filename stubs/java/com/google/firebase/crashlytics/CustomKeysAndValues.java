package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands for Crashlytics' CustomKeysAndValues (Firebase Crashlytics is a cloud service and is not
 * usable here): the keys attached to later crash reports.
 */
public final class CustomKeysAndValues {
    final Map<String, String> keysAndValues;

    private CustomKeysAndValues(Map<String, String> keysAndValues) {
        this.keysAndValues = keysAndValues;
    }

    public static class Builder {
        private final Map<String, String> keysAndValues = new LinkedHashMap<>();

        public Builder putString(String key, String value) {
            keysAndValues.put(key, value);
            return this;
        }

        public Builder putInt(String key, int value) {
            keysAndValues.put(key, Integer.toString(value));
            return this;
        }

        public CustomKeysAndValues build() {
            return new CustomKeysAndValues(new LinkedHashMap<>(keysAndValues));
        }
    }
}
