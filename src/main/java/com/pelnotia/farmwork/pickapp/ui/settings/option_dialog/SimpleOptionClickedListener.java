/*
 * Callback carrying an option's index and checked state.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.option_dialog;

public interface SimpleOptionClickedListener {
    void onOptionClicked(int index, boolean checked);
}
