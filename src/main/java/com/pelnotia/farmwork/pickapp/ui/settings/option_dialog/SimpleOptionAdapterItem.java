/*
 * Groupie list item that binds one SimpleOption to the plain option row layout. It is used for
 * both the single-selection and the multi-selection lists.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.option_dialog;

import androidx.annotation.NonNull;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.databinding.ListItemOptionBinding;
import com.xwray.groupie.databinding.BindableItem;

public final class SimpleOptionAdapterItem extends BindableItem<ListItemOptionBinding> {

    private final SimpleOption simpleOption;


    public SimpleOptionAdapterItem(SimpleOption simpleOption) {
        this.simpleOption = simpleOption;
    }


    @Override
    public void bind(@NonNull ListItemOptionBinding viewBinding, int position) {
        // Binds the dialog's own instance, so OK reads the same objects the rows show.
        viewBinding.setItem(simpleOption);
    }


    @Override
    public int getLayout() {
        return R.layout.list_item_option;
    }
}
