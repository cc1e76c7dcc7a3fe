/*
 * Single-user inspector chooser settings, with change_inspector title and qc_color for both title
 * and item resource.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs;

import com.pelnotia.farmwork.R;

public class QCConfigurations extends ChangeUserFragmentConfigurations {

    public QCConfigurations(){
        super(false,R.string.change_inspector, R.color.qc_color, false, R.color.qc_color);
    }
}
