package com.pelnotia.preferences;

import com.pelnotia.farmwork.FarmWorkApplication;

import java.util.Arrays;

/**
 * A string limited to a list of allowed values, given as an array or as a string-array resource.
 * A stored value outside the list reads as the default; setting one throws.
 */
public class StringEnumPreference extends StringPreference {

    private final int allowedValuesResId;
    private String[] allowedValues;

    public StringEnumPreference(String key, String[] allowedValues, String defaultValue) {
        super(key, defaultValue);
        this.allowedValuesResId = 0;
        this.allowedValues = allowedValues;
    }

    public StringEnumPreference(String key, int allowedValuesResId, String defaultValue) {
        super(key, defaultValue);
        this.allowedValuesResId = allowedValuesResId;
    }

    public String[] getAllowedValues() {
        // A resource array is read on first use, once the application is running.
        if (allowedValues == null)
            allowedValues = FarmWorkApplication.context.getResources().getStringArray(allowedValuesResId);
        return allowedValues;
    }

    private boolean isAllowed(String value) {
        return Arrays.asList(getAllowedValues()).contains(value);
    }

    @Override
    public String get(String fallback) {
        String value = super.get(fallback);
        return value == null || isAllowed(value) ? value : fallback;
    }

    @Override
    public void set(String value) {
        if (value != null && !isAllowed(value))
            throw new IllegalArgumentException(value + " is not an allowed value of " + key);
        super.set(value);
    }
}
