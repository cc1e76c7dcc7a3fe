/*
 * Pick flow for personal mode: it runs the PickService states with the personal user configuration
 * and the "SCANNER" selection context. Several selected users are allowed only while timing mode
 * is on. Creation is logged to Firebase Analytics before the base setup runs.
 */
package com.pelnotia.farmwork.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.PersonalConfigurations;
import com.pelnotia.preferences.pickapp.Prefs;

public class PersonalService extends PickService {

    @Override
    public void onCreate() {
        Bundle b = new Bundle();
        b.putString("service", "PersonalService");
        FarmWorkApplication.mFirebaseAnalytics.logEvent("service_onCreate", b);

        super.onCreate();

    }

    @Override
    protected ChangeUserFragmentConfigurations getWorkerUserConfig() {
        return new PersonalConfigurations();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    protected String getName() {
        return "Personal";
    }

    @Override
    protected boolean isMultiUser() {
        // Read from preferences on each call rather than cached.
        return Prefs.isInTimingMode.get();
    }

    @Override
    protected String getUserSelectionContext() {
        return "SCANNER";
    }
}
