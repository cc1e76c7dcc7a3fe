/*
 * Variant of the dialog whose layout adds a dont_show checkbox, which is bound to a boolean
 * preference named by key.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.pelnotia.farmwork.R;
import com.pelnotia.preferences.BooleanPreference;
import com.pelnotia.preferences.PrefBinder;

public class PickAppDialogDontShow extends  PickAppDialog {
    private String key;

    @Override
    protected void prepare(Bundle savedInstanceState, View viewBody) {
        // The key is restored before the binding below because it names the preference. For the
        // same reason, setKey must be called before the dialog is created.
        if (savedInstanceState != null) {
            key = savedInstanceState.getString("pref_key");
        }

        PrefBinder.bind(new BooleanPreference(key, false),
                (CheckBox) viewBody.findViewById(R.id.dont_show));

        super.prepare(savedInstanceState, viewBody);
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under pref_key next to the base class's entries.
        outState.putString("pref_key", key);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_layout_dont_show;
    }
}
