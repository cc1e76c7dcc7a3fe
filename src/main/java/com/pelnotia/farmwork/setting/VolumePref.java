/*
 * Presents an integer setting as a seek bar from 0 to 100 with a percentage label beside it. The
 * bar and label are looked up each time the row is bound, and the bar starts at the stored value
 * or 50. Every progress change is saved at once and echoed in the label. A separate key handler
 * reports volume up and down presses as handled.
 */
package com.pelnotia.farmwork.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnotia.farmwork.R;

public class VolumePref extends Preference implements SeekBar.OnSeekBarChangeListener,Preference.OnPreferenceChangeListener {
    private SeekBar seekBar;
    private TextView text;

    Preference pref;

    private SharedPreferences sharedPref;


    public VolumePref(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public VolumePref(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VolumePref(Context context) {
        super(context);
        initView();
    }

    private void initView()
    {
        setLayoutResource(R.layout.custom_seek_bar);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

    }

    //Called when the preference is to be shown.
    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
        seekBar = (SeekBar)view.findViewById(R.id.change_seekbar);
        text = (TextView) view.findViewById(R.id.progress_text);
        // The listener is attached before the progress is set, so the initial setProgress can
        // already update the label and storage when it moves the bar.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(100);
        //get persisted value or the default value (param)
        seekBar.setProgress(getPersistedInt(50));
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Saves on every step rather than when the drag stops, so sliding to 75 stores 75 and
        // shows "75%".
        persistInt(progress);
        this.text.setText(progress + "%");
    }


    //Consumes volume key events
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int action = event.getKeyCode();

        if (action == KeyEvent.KEYCODE_VOLUME_UP || action == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }
}
