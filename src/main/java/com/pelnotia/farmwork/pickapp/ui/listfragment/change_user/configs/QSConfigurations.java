/*
 * Single-user inspector chooser settings, with change_inspector title and qs_color for both title
 * and item resource.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs;

import com.pelnotia.farmwork.R;

public class QSConfigurations extends ChangeUserFragmentConfigurations {

    public QSConfigurations(){
        super(false,R.string.change_inspector, R.color.qs_color, false, R.color.qs_color);
    }
}
