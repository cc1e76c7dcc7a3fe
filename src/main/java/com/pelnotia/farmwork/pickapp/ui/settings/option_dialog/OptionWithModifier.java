/*
 * Observable state for one row that has a main checkbox and a secondary modifier. The dialog's OK
 * handler reads both values back from these objects, and the modifier cannot stay set once the
 * main option is unchecked.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.option_dialog;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class OptionWithModifier extends BaseObservable {

    private final String displayName;
    private final int index;
    private boolean isChecked;
    private boolean isCheckedSecondary;

    public OptionWithModifier(String displayName, int index, boolean isChecked, boolean isCheckedSecondary) {
        this.displayName = displayName;
        this.index = index;
        this.isChecked = isChecked;
        this.isCheckedSecondary = isCheckedSecondary;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getIndex() {
        return index;
    }

    @Bindable
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        // Unchecking also clears the modifier (false & anything is false), but checking again
        // leaves the modifier as it was.
        isCheckedSecondary &= isChecked;
        notifyPropertyChanged(1);
        notifyPropertyChanged(2);
    }

    @Bindable
    public boolean isCheckedSecondary() {
        return isCheckedSecondary;
    }

    /**
     * Stores the modifier as given. The only link between the two fields is the one made in
     * setChecked.
     */
    public void setCheckedSecondary(boolean checkedSecondary) {
        isCheckedSecondary = checkedSecondary;
    }
}
