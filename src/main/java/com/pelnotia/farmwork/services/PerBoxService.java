/*
 * Per-box picking service built on PickService: it logs its creation to Firebase Analytics, names
 * itself "Per Box" with the PICKERS selection context, and allows several workers in timing mode
 * or when the farmer defaults are shared.
 */
package com.pelnotia.farmwork.services;

import android.os.Bundle;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.PerBoxConfigurations;
import com.pelnotia.preferences.pickapp.Prefs;

public class PerBoxService extends PickService {
    @Override
    public void onCreate() {
        Bundle safeguard = new Bundle();
        safeguard.putString("service", "PerBoxService");
        FarmWorkApplication.mFirebaseAnalytics.logEvent("service_onCreate", safeguard);

        super.onCreate();
    }

    @Override
    protected boolean isMultiUser() {
        return Prefs.isInTimingMode.get() || FarmerDefaults.isShared();
    }

    @Override
    protected ChangeUserFragmentConfigurations getWorkerUserConfig() {
        // The picker configuration follows only the shared default, not timing mode, unlike
        // isMultiUser.
        return new PerBoxConfigurations(FarmerDefaults.isShared());
    }

    @Override
    protected String getName() {
        return "Per Box";
    }

    @Override
    protected String getUserSelectionContext() {
        return "PICKERS";
    }
}
