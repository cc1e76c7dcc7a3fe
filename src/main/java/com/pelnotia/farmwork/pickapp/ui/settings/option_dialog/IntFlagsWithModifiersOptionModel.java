package com.pelnotia.farmwork.pickapp.ui.settings.option_dialog;

import com.pelnotia.preferences.FlagsIntPreference;

import java.util.List;

/**
 * Integer preference, in which every number flag one option, with each option has its modifier
 */
public class IntFlagsWithModifiersOptionModel extends IntFlagsOptionModel {

    private final List<Integer> modifiers;

    /**
     * @param options flags, every flag one option
     */
    public IntFlagsWithModifiersOptionModel(FlagsIntPreference preference, List<Integer> options, List<Integer> modifiers) {
        super(preference, options);
        this.modifiers = modifiers;
    }


    @Override
    public List<Boolean> getModifiers() {
        return convertFlagsToBooleans(modifiers);
    }


    @Override
    public void setModifiers(List<Boolean> selected) {
        setBooleansToFlags(modifiers, selected);
    }


    @Override
    public boolean hasModifiers() {
        return true;
    }
}
