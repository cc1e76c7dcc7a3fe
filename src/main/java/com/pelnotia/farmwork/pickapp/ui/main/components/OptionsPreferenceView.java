/*
 * A clickable settings row that shows an option's title and, for single-selection options, its
 * current value; tapping the row opens a PickAppOptionDialog. The constructors inflate the row
 * layout once. setOptions then fills it from a Configuration and installs the click handler, and
 * returns the view so calls can be chained. Nothing is shown and no click is handled until
 * setOptions is called.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.PickAppOptionDialog;

public class OptionsPreferenceView extends RelativeLayout {

    private View view;

    public OptionsPreferenceView(Context context) {
        // The one- and two-argument constructors chain into the three-argument one with a null
        // AttributeSet and defStyleAttr 0, so init runs exactly once.
        this(context, null);
    }

    public OptionsPreferenceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionsPreferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OptionsPreferenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setClickable(true);
        view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_options_preference, this, false);

        this.addView(view);
    }

    public OptionsPreferenceView setOptions(final PickAppOptionDialog.Configuration configuration) {
        ((TextView) view.findViewById(R.id.title)).setText(configuration.title);

        TextView currentValueTv = view.findViewById(R.id.current_value);
        if (configuration.optionsModel.isSingleSelection()) {
            // The shown text is strings at the index of the first true entry in the model's list.
            // At least one entry must be true: indexOf returns -1 otherwise, and the array access
            // throws.
            currentValueTv.setText(configuration.strings[configuration.optionsModel.get().indexOf(true)]);
        } else {
            // With multiple selection no single value can be shown, so the value field is hidden.
            currentValueTv.setVisibility(GONE);
        }

        setOnClickListener(view -> {
            // The row's context must be a FragmentActivity, because the dialog needs its support
            // fragment manager.
            FragmentActivity context = (FragmentActivity) OptionsPreferenceView.this.getContext();
            // A new dialog is created from the same configuration on every tap, and the title is
            // used as the fragment tag.
            PickAppOptionDialog.newInstance(configuration).show(context.getSupportFragmentManager(), configuration.title);
        });

        return this;
    }

}
