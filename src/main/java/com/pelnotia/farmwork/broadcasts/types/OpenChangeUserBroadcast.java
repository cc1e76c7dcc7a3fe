/*
 * Broadcast carrying a ChangeUserFragmentConfigurations object, final and set at construction, for
 * whichever receiver handles it.
 */
package com.pelnotia.farmwork.broadcasts.types;

import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;

public class OpenChangeUserBroadcast extends Broadcast {
    public final ChangeUserFragmentConfigurations config;

    public OpenChangeUserBroadcast(ChangeUserFragmentConfigurations config) {
        this.config = config;
    }
}
