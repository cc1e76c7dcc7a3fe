package com.pelnotia.preferences;

/**
 * An int whose bits are separate flags.
 */
public class FlagsIntPreference extends IntPreference {

    public FlagsIntPreference(String key, int defaultValue) {
        super(key, defaultValue);
    }

    /**
     * @return true when every bit of flag is set in the value
     */
    public boolean isOn(int flag) {
        return (get() & flag) == flag;
    }
}
