/*
 * Receives GCM broadcasts. Error and deletion notices are only printed. For a normal data message
 * it copies the group name and the minimum and newest app versions into shared preferences, and
 * that commit fires VersionUpdateHandler's preference listener if it is running.
 */
package com.pelnotia.farmwork.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelnotia.farmwork.FarmWorkApplication;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        String messageType = gcm.getMessageType(intent);
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                System.out.println("MESSAGE_TYPE_SEND_ERROR");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                System.out.println("MESSAGE_TYPE_DELETED");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                String appNewVer = extras.getString("AppNewVer");
                String appMinVer = extras.getString("AppMinVer");
                String groupName = extras.getString("GroupName");
                SharedPreferences.Editor edit = FarmWorkApplication.dsp.edit();
                // Only extras that are present get written, so a missing key keeps its previously
                // stored value.
                if (groupName != null)
                    edit.putString("GroupName", groupName);
                if (appMinVer != null)
                    edit.putString(VersionUpdateHandler.APP_MIN_VER_PROPERTY, appMinVer);
                if (appNewVer != null)
                    edit.putString(VersionUpdateHandler.APP_NEW_VER_PROPERTY, appNewVer);
                // A single commit saves all the keys; it still runs when none of the three extras
                // was present.
                edit.commit();
            }
        }
    }
}
