/*
 * On any received intent, whatever its content, sends one stop broadcast for flow services and
 * another for base activities through the app's broadcast manager.
 */
package com.pelnotia.farmwork.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.pickapp.ui.main.BaseActivity;

public class StopBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PickAppBroadcastManager.send(new FlowService.StopBroadcast());
        PickAppBroadcastManager.send(new BaseActivity.StopBroadcast());
    }
}
