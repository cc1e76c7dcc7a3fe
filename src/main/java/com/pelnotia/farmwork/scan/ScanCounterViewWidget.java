/*
 * Text view that shows a scan count stored under SCAN_COUNTER_COUNT_KEY in
 * FarmWorkApplication.dsp. It refreshes through a preference change listener while attached to a
 * window. A first tap shows a reset label for one second; a second tap within that second sets the
 * count to zero, and otherwise the view returns to the count. inc adds one to the stored count,
 * and an attached widget picks up the change through its listener.
 */
package com.pelnotia.farmwork.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.preferences.pickapp.Prefs;

public class ScanCounterViewWidget extends androidx.appcompat.widget.AppCompatTextView
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String SCAN_COUNTER_COUNT_KEY = "SCAN_COUNTER_COUNT_KEY";
    private Handler handler;
    private boolean isInResetMode;
    /**
     * Posted one second after entering reset mode. It restores the count display and clears
     * isInResetMode.
     */
    Runnable regularRunnable = new Runnable() {
        @Override
        public void run() {
            regularMode();
        }
    };

    public ScanCounterViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ScanCounterViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanCounterViewWidget(Context context) {
        super(context);
        init();
    }

    private void init() {
        handler = new Handler();
        setOnClickListener(new OnClickListener() {
            @SuppressLint("UseCompatLoadingForColorStateLists")
            @Override
            public void onClick(View v) {
                // Each tap flips the mode. A tap in reset mode is the one that confirms the reset.
                isInResetMode = !isInResetMode;
                if (isInResetMode) {
                    setBackgroundResource(R.drawable.oval_navy);
                    setText(getContext().getString(R.string.reset));
                    int color = getResources().getColor(R.color.white);

                    setTextColor(color);
                    handler.postDelayed(regularRunnable, 1000);
                } else {
                    // Cancels the pending revert so it does not run after the reset has already
                    // redrawn the view.
                    handler.removeCallbacks(regularRunnable);

                    // commit() writes synchronously, so regularMode on the next line reads the
                    // zero.
                    FarmWorkApplication.dsp.edit().putInt(SCAN_COUNTER_COUNT_KEY, 0).commit();
                    regularMode();
                }
            }
        });
    }

    @SuppressLint("UseCompatLoadingForColorStateLists")
    protected void regularMode() {
        setBackgroundResource(R.drawable.oval_white);
        int color = getResources().getColor(R.color.navy);
        setTextColor(color);
        // Reads the stored count again rather than keeping a cached value.
        setScanCountText();
        isInResetMode = false;
    }

    protected void setScanCountText() {
        // Wraps the count in bold HTML, so a stored 7 displays as a bold "7". A missing key shows
        // 0.
        Spanned spanned = Html.fromHtml("<html><b>" +
                FarmWorkApplication.dsp.getInt(SCAN_COUNTER_COUNT_KEY, 0) + "</b></html>");
        setText(spanned);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // When the counter setting is disabled, the view is hidden but still registers its
            // listener. Turning the setting on later shows it through onSharedPreferenceChanged.
            if (!Prefs.scanCounterEnabled.get()) setVisibility(View.GONE);
            regularMode();
            FarmWorkApplication.dsp.registerOnSharedPreferenceChangeListener(this);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FarmWorkApplication.dsp.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // A count change redraws only the text; the "scan_counter_enabled" key toggles visibility.
        if (key.equals(SCAN_COUNTER_COUNT_KEY))
            setScanCountText();
        else if (key.equals("scan_counter_enabled")) {
            setVisibility(Prefs.scanCounterEnabled.get() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Read-modify-write on the given preferences. A stored 4 becomes 5, and a missing key goes
     * from 0 to 1.
     */
    public static void inc(SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putInt(SCAN_COUNTER_COUNT_KEY,
                sharedPreferences.getInt(SCAN_COUNTER_COUNT_KEY, 0) + 1).commit();
    }
}
