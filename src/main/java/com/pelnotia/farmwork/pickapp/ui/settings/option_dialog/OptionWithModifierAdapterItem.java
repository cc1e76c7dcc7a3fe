/*
 * Groupie list item that binds one OptionWithModifier to the option-with-modifier row layout. The
 * dialog builds one of these per option when its model has modifiers.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.option_dialog;

import androidx.annotation.NonNull;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.databinding.ListItemOptionWithModifierBinding;
import com.xwray.groupie.databinding.BindableItem;

public final class OptionWithModifierAdapterItem extends BindableItem<ListItemOptionWithModifierBinding> {
    private final OptionWithModifier simpleOption;


    public OptionWithModifierAdapterItem(OptionWithModifier simpleOption) {
        this.simpleOption = simpleOption;
    }


    @Override
    public void bind(@NonNull ListItemOptionWithModifierBinding viewBinding, int position) {
        // Binds the very instance the dialog keeps, so the row shows the object whose states the
        // OK handler later reads.
        viewBinding.setItem(simpleOption);
    }


    @Override
    public int getLayout() {
        return R.layout.list_item_option_with_modifier;
    }
}
