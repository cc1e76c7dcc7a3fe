/*
 * Callback pair receiving a PickAppDialog when it is cancelled or confirmed.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

public interface DialogListener {

    void onCancel(PickAppDialog dialog);

    void onOk(PickAppDialog dialog);

}
