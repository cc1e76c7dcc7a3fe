/*
 * Shows a list preference in a custom row layout whose text field displays the stored choice. The
 * field is found when the row is bound and refreshed whenever a new value is set, so the row
 * follows selections made from the list dialog.
 */
package com.pelnotia.farmwork.setting;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.farmwork.R;

public class ScanPreference extends ListPreference {

    private TextView myTextView;

    ListPreference p;


    public ScanPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.layout_scan_pref);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        myTextView = (TextView) view.findViewById(R.id.chosen);
        myTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        if (myTextView != null) {
            // Shows the stored value string, not the entry label, and an empty string when nothing
            // is saved yet.
            myTextView.setText(getPersistedString(""));
        }
    }

    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // Null until the row has been bound once, so a value set before then is only persisted.
        if (myTextView != null)
            myTextView.setText(getPersistedString(""));
    }
}
