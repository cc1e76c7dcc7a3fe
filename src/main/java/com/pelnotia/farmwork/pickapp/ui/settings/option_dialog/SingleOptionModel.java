/*
 * Maps a preference that holds one value to one boolean per candidate value. get marks the entries
 * equal to the stored value, and set stores the option at the first true position.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.option_dialog;

import com.pelnotia.preferences.Preference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SingleOptionModel<T> implements OptionsModel<T> {

    private final Preference<T> preference;
    private final List<T> options;


    public SingleOptionModel(Preference<T> preference, T[] options) {
        this(preference, Arrays.asList(options));
    }

    public SingleOptionModel(Preference<T> preference, List<T> options) {
        this.preference = preference;
        this.options = options;
    }

    @Override
    public void set(List<Boolean> selected) {
        // Example: [false, true, false] gives index 1, so options.get(1) is stored. If no entry is
        // true, indexOf returns -1 and options.get throws IndexOutOfBoundsException.
        int index = selected.indexOf(true);
        preference.set(options.get(index));
    }

    @Override
    public List<Boolean> get() {
        List<Boolean> checkedStates = new ArrayList<>(options.size());
        T current = preference.get();
        for (T option : options) {
            // If the stored value equals none of the options, every entry is false. A null stored
            // value throws a NullPointerException here.
            checkedStates.add(current.equals(option));
        }
        return checkedStates;
    }

    @Override
    public boolean isSingleSelection() {
        return true;
    }
}
