/*
 * Maps an int preference that holds bit flags to one checked state per listed option flag, for a
 * multi-selection list. get reads each flag's state from the preference, and set rewrites only the
 * listed flags, so any bits not in the list keep their stored value.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.option_dialog;

import com.pelnotia.preferences.FlagsIntPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Integer preference, in which every number flag one option
 */
public class IntFlagsOptionModel implements OptionsModel<Integer> {

    private final FlagsIntPreference preference;
    private final List<Integer> options;

    /**
     * @param options flags, every flag one option
     */
    public IntFlagsOptionModel(FlagsIntPreference preference, List<Integer> options) {
        this.preference = preference;
        this.options = options;
    }


    @Override
    public List<Boolean> get() {
        return convertFlagsToBooleans(options);
    }

    @Override
    public void set(List<Boolean> selected) {
        setBooleansToFlags(options, selected);
    }

    /**
     * Entry i of the result is preference.isOn(flags.get(i)), so the result has the same order and
     * length as flags.
     */
    protected List<Boolean> convertFlagsToBooleans(List<Integer> flags) {
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < flags.size(); i++) {
            Integer flag = flags.get(i);
            checked.add(preference.isOn(flag));
        }
        return checked;
    }

    /**
     * First clears every listed flag, then ORs back the flags whose entry is true. Example: stored
     * 0b1011, flags [1, 2], selected [false, true]: clearing gives 0b1000, OR 2 gives 0b1010.
     * selected must be at least as long as flags.
     */
    protected void setBooleansToFlags(List<Integer> flags, List<Boolean> selected) {
        int newValues = preference.get();
        for (Integer flag : flags) {
            newValues &= ~flag;
        }
        for (int i = 0; i < flags.size(); i++) {
            if (selected.get(i)) {
                newValues |= flags.get(i);
            }
        }
        preference.set(newValues);
    }

    @Override
    public boolean isSingleSelection() {
        return false;
    }
}
