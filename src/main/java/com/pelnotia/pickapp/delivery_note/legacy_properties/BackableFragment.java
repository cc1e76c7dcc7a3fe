/*
 * Registers the fragment as a back listener on its hosting FunctionalActivity in onResume and
 * removes it in onPause, so it hears back presses only while resumed; the host must be a
 * FunctionalActivity.
 */
package com.pelnotia.pickapp.delivery_note.legacy_properties;

import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;

public abstract class BackableFragment
        extends Fragment
        implements FunctionalActivity.BackListener {

    @Override
    public void onResume() {
        super.onResume();
        FunctionalActivity activity = (FunctionalActivity) getActivity();
        activity.addBackListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FunctionalActivity activity = (FunctionalActivity) getActivity();
        activity.removeBackListener(this);
    }
}
