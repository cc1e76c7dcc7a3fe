/*
 * Single- or multi-user worker-choosing list settings, titled with choose_worker in brown, with
 * navy as the item resource.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs;

import com.pelnotia.farmwork.R;

public class ActionConfigurations extends ChangeUserFragmentConfigurations {
    public ActionConfigurations(boolean isMultiUser) {
        super(false, R.string.choose_worker, R.color.brown, isMultiUser, R.color.navy);
    }
}
