/*
 * Contract between the dialog and a stored setting, with one boolean per option for the main and
 * the modifier states. Unless overridden, the modifier methods throw and selection is single.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.option_dialog;

import java.io.Serializable;
import java.util.List;

public interface OptionsModel<T> extends Serializable {
    List<Boolean> get();

    void set(List<Boolean> selected);

    default List<Boolean> getModifiers() {
        throw new UnsupportedOperationException();
    }

    default void setModifiers(List<Boolean> selected) {
        throw new UnsupportedOperationException();
    }

    default boolean hasModifiers() {
        return false;
    }

    default boolean isSingleSelection() {
        return true;
    }
}
