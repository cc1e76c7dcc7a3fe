/*
 * Delivery-note worker chooser settings: choose_worker title, brown title colour, navy item
 * resource, single- or multi-user.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs;

import com.pelnotia.farmwork.R;

public class DeliveryNoteConfigurations extends ChangeUserFragmentConfigurations {

    public DeliveryNoteConfigurations(boolean isMultiUser){
        super(false,R.string.choose_worker,R.color.brown, isMultiUser, R.color.navy);
    }
}
