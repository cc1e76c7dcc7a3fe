/*
 * Observable state for one plain option row: label, index, checked flag and an optional click
 * listener. Single-selection rows get a listener that writes the choice and closes the dialog.
 * Multi-selection rows get none, and their states are read on OK.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.option_dialog;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import javax.annotation.Nullable;

public final class SimpleOption extends BaseObservable {

    private final String displayName;
    @Nullable
    private final SimpleOptionClickedListener listener;
    private final int index;
    private boolean isChecked;


    public SimpleOption(String displayName, @Nullable SimpleOptionClickedListener listener, int index, boolean checked) {
        this.displayName = displayName;
        this.listener = listener;
        this.index = index;
        isChecked = checked;
    }


    public String getDisplayName() {
        return displayName;
    }


    @Nullable
    public SimpleOptionClickedListener getListener() {
        return listener;
    }


    @Bindable
    public boolean isChecked() {
        return isChecked;
    }


    /**
     * Stores the state without sending a change notification. The dialog reads it back through
     * isChecked when OK is pressed.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getIndex() {
        return index;
    }
}
