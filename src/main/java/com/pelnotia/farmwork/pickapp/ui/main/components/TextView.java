/*
 * Text view that can mirror a setting in two ways. An XML preferenceKey attribute ties it to a key
 * in the application's shared preferences, and bind ties it to a Preference through a Transformer.
 * For the shared-preference key, stored values are mapped to display strings, and an empty result
 * hides the view. Both kinds of listener are removed when the view leaves the window and
 * registered again, with a refresh, when it returns.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.preferences.Preference;
import com.pelnotia.utils.collection_utils.Transformer;

import java.util.ArrayList;

public class TextView extends AppCompatTextView {
    /**
     * Holds one entry per bind call: detachRunnable removes that call's listener and
     * attachRunnable adds it back.
     */
    private ArrayList<Runnable> detachRunnable = new ArrayList<>();
    private ArrayList<Runnable> attachRunnable = new ArrayList<>();
    /**
     * Set on detach. It lets onAttachedToWindow skip the first attach, because the listeners are
     * already registered during construction.
     */
    private boolean detached;

    private String boundKey;
    private SharedPreferences.OnSharedPreferenceChangeListener mListener;

    public TextView(Context context) {
        super(context);
        init(context, null);
    }


    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Views built in code without attributes have no preference key and stay unbound.
        if (attrs == null)
            return;

        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextView);
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int index = a.getIndex(i);
                switch (index) {
                    case R.styleable.TextView_preferenceKey:
                        boundKey = a.getString(index);
                        break;
                }
            }
            a.recycle();

            if (boundKey != null) {
                bindToPreference(boundKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindToPreference(String key) {
        FarmWorkApplication.dsp.registerOnSharedPreferenceChangeListener(mListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
                    // Only changes to this view's own key are shown. A removed key is ignored,
                    // which leaves the last text in place.
                    if (boundKey.equals(s) && FarmWorkApplication.dsp.contains(s)) {
                        String text = FarmWorkApplication.dsp.getAll().get(s).toString();
                        text = getNameForPrefValue(text);
                        if (text.length() == 0) {
                            setVisibility(View.GONE);
                        } else {
                            setVisibility(View.VISIBLE);
                            setText(text);
                        }
                    }
                }
            }
        );



        try {
            // Initial fill: if the key is absent, get returns null and toString throws. The catch
            // only logs this, so the view keeps its inflated text and visibility.
            String text = FarmWorkApplication.dsp.getAll().get(key).toString();
            text = getNameForPrefValue(text);
            if (text.length() == 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                setText(text);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Maps known stored values to localized strings; for example, "10 Seconds" becomes the
     * seconds_10 resource. Any other value, including an empty string, is returned unchanged.
     */
    private String getNameForPrefValue(String text) {
        switch (text) {
            case "BARCODE_READER":
                return FarmWorkApplication.context.getString(R.string
                        .barcode_reader);
            case "LIST_TAGS_TOGGLE":
                return FarmWorkApplication.context.getString(R.string
                        .list_tags_toggle);
            case "TAGS_ONLY":
                return FarmWorkApplication.context.getString(R.string.tags_only);
            case "LIST_ONLY":
                return FarmWorkApplication.context.getString(R.string.list_only);
            case "Unlimited":
                return FarmWorkApplication.context.getString(R.string.unlimited);
            case "5 Seconds":
                return FarmWorkApplication.context.getString(R.string.seconds_5);
            case "10 Seconds":
                return FarmWorkApplication.context.getString(R.string.seconds_10);
            case "15 Seconds":
                return FarmWorkApplication.context.getString(R.string.seconds_15);
            case "20 Seconds":
                return FarmWorkApplication.context.getString(R.string.seconds_20);
            case "30 Seconds":
                return FarmWorkApplication.context.getString(R.string.seconds_30);
            case "SCAN_OPTION":
                return FarmWorkApplication.context.getString(R.string.scan);
        }
        return text;
    }

    public <T> void bind(final Preference<T> pref,
                         final Transformer<T, String> transformer) {
        final Preference.PreferenceListener<T> listener =
                new Preference.PreferenceListener<T>() {
                    @Override
                    public void onValueChanged(boolean firstAttachment,
                                               Preference<T> preference) {
                        setText(transformer.transform(preference.get()));
                    }
                };
        // The listener is registered now and is also removed and re-added through the runnable
        // lists. Calling bind twice for one preference therefore leaves two listeners.
        pref.addPreferenceListener(listener, true);

        detachRunnable.add(new Runnable() {
            @Override
            public void run() {
                pref.removePreferenceListener(listener);
            }
        });
        attachRunnable.add(new Runnable() {
            @Override
            public void run() {
                pref.addPreferenceListener(listener, true);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Nothing is registered again on the first attach. Only after a detach are the
        // shared-preference listener and every bound listener added back.
        if (!detached)
            return;
        detached = false;

        if (mListener != null) {
            FarmWorkApplication.dsp.registerOnSharedPreferenceChangeListener(mListener);
            // Calling the listener directly with boundKey refreshes the text with any change made
            // while the view was detached, when no callback was registered.
            mListener.onSharedPreferenceChanged(FarmWorkApplication.dsp, boundKey);
        }

        for (Runnable r : attachRunnable) {
            r.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;

        if (mListener != null) {
            FarmWorkApplication.dsp.unregisterOnSharedPreferenceChangeListener(mListener);
        }

        for (Runnable r : detachRunnable) {
            r.run();
        }
    }
}
