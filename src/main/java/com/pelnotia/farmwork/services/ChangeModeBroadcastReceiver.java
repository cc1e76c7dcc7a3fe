/*
 * Switches the app mode preference to "Per Box" whenever any intent reaches this receiver,
 * ignoring the intent's contents.
 */
package com.pelnotia.farmwork.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnotia.preferences.pickapp.Prefs;

public class ChangeModeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Prefs.appMode.set("Per Box");
    }

}
