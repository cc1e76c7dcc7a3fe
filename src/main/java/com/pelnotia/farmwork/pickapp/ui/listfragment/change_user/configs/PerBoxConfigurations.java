/*
 * Per-box worker chooser settings, single- or multi-user, with choose_worker title, brown colour
 * and navy item resource.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs;

import com.pelnotia.farmwork.R;

public class PerBoxConfigurations extends ChangeUserFragmentConfigurations {

    public PerBoxConfigurations(boolean isMultiUser){
        super(false, R.string.choose_worker, R.color.brown, isMultiUser, R.color.navy);
    }
}
