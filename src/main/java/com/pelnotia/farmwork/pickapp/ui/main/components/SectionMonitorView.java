/*
 * Shows the text representation of the tree whose location code is stored in the current-location
 * preference. It hides itself when there is no code, no matching tree, or QC mode is on. It
 * listens to the location and app-mode preferences only while attached, and each change calls
 * updateSection. updateSection looks the tree up on a background thread and applies the result on
 * the main thread.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicInteger;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Tree;
import com.pelnotia.preferences.Preference;
import com.pelnotia.preferences.pickapp.Prefs;

public class SectionMonitorView extends RelativeLayout {
    private Preference.PreferenceListener<String> prefsListener;
    private android.widget.TextView section;

    /**
     * Counts updateSection calls so that a lookup can tell whether a newer update started while it
     * ran.
     */
    private final AtomicInteger updateGeneration = new AtomicInteger();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Prefs.currentTreeLocationCode.addPreferenceListener(prefsListener, true);
        Prefs.appMode.addPreferenceListener(prefsListener, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Prefs.currentTreeLocationCode.removePreferenceListener(prefsListener);
        Prefs.appMode.removePreferenceListener(prefsListener);
    }

    private void init() {
        // Inflated without attaching and then added as a child. The view starts hidden until the
        // first update decides its visibility.
        addView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_section_monitor, this, false));
        setVisibility(View.GONE);
        section = findViewById(R.id.section);

        prefsListener = new Preference.PreferenceListener<String>() {
            @Override
            public void onValueChanged(boolean valueChanged, Preference<String> preference) {
                updateSection();
            }
        };
    }

    private void updateSection() {
        // Only the latest request may touch the views. If lookup 1 is slow and a preference change
        // starts lookup 2, lookup 1's posted result sees gen 1 against counter 2 and is dropped,
        // so an older tree never overwrites a newer one.
        final int gen = updateGeneration.incrementAndGet();
        String currentLoc = Prefs.currentTreeLocationCode.get();
        if (FarmWorkApplication.isQCMode()) {
            setVisibility(View.GONE);
        } else {
            if (currentLoc != null) {
                new Thread(() -> {
                    // The database query runs off the main thread; visibility and text change only
                    // inside the Runnable posted to the main looper.
                    Tree t = FarmWorkDatabase.getInstance().getTreeForCode(currentLoc);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (gen != updateGeneration.get()) {
                            return;
                        }
                        if (t != null) {
                            setVisibility(View.VISIBLE);
                            section.setText(t.getTextRepresentation());
                        } else {
                            setVisibility(View.GONE);
                        }
                    });
                }).start();
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    // Boilerplate

    public SectionMonitorView(Context context) {
        super(context);
        init();
    }

    public SectionMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SectionMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SectionMonitorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
}
