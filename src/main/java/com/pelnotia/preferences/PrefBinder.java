package com.pelnotia.preferences;

import android.widget.CheckBox;

/**
 * Binds a view to a preference both ways: the view shows the stored value and writes back what
 * the user changes.
 */
public class PrefBinder {

    public static void bind(final BooleanPreference preference, final CheckBox checkBox) {
        checkBox.setChecked(preference.get());
        checkBox.setOnCheckedChangeListener((view, isChecked) -> preference.set(isChecked));
        preference.addPreferenceListener((initialCall, changed) -> checkBox.setChecked(changed.get()), false);
    }
}
