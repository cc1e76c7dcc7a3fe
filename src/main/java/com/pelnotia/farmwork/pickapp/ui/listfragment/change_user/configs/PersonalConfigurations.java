/*
 * Worker chooser settings fixed to single-user, with choose_worker title, brown colour and navy
 * item resource.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs;

import com.pelnotia.farmwork.R;

public class PersonalConfigurations extends ChangeUserFragmentConfigurations {

    public PersonalConfigurations(){
        super(false, R.string.choose_worker, R.color.brown, false, R.color.navy);
    }
}
