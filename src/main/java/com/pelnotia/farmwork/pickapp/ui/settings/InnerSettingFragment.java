/*
 * Base for settings screens whose layout has a logo and a header view. It looks both up once the
 * view is created, and gives subclasses helpers to fill them and to tie check boxes to boolean
 * preferences.
 */
package com.pelnotia.farmwork.pickapp.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.R;
import com.pelnotia.preferences.BooleanPreference;

public class InnerSettingFragment extends Fragment {

    private ImageView logo;
    private TextView header;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logo = view.findViewById(R.id.logo);
        header = view.findViewById(R.id.header);
    }

    /**
     * Only valid after super.onViewCreated has run; before that, logo and header are null.
     */
    protected void setHeader(int logoRes,int headerText) {
        header.setText(headerText);
        logo.setImageResource(logoRes);
    }

    /**
     * Binds the boolean preference against the check box by the id.
     */
    protected void bindBoolean(int checkBoxId, BooleanPreference booleanPreference) {
        // The stored value is applied before the listener is attached, so loading it never writes
        // it back.
        CheckBox view = (CheckBox) getView().findViewById(checkBoxId);
        view.setChecked(booleanPreference.get());
        view.setOnCheckedChangeListener((check_box_view, checked) -> booleanPreference.set(checked));
    }
}
