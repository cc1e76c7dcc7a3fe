/*
 * A small banner that shows the current container and is hidden unless the app is in per-box,
 * personal or QS mode. init inflates the layout and subscribes the same refresh routine to two
 * preferences: the app mode and the current container type id. The refresh does a database lookup
 * on a background thread and then posts the visibility and text change back to the main looper.
 * Both listeners are kept in fields so onDetachedFromWindow can unregister the exact instances it
 * registered.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Container;
import com.pelnotia.preferences.Preference;
import com.pelnotia.preferences.pickapp.Prefs;

public class ContainerMonitorView extends RelativeLayout {

    private TextView tvContainer;
    private Preference.PreferenceListener<String> appModeListener;
    private Preference.PreferenceListener<Integer> containerListener;

    public ContainerMonitorView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Uses the same listener objects created in init; removal needs the registered instances,
        // so fresh lambdas here would not detach anything.
        Prefs.currentContainerTypeId.removePreferenceListener(containerListener);
        Prefs.appMode.removePreferenceListener(appModeListener);
    }

    private void init() {
        addView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_container_monitor, this, false));
        // Starts hidden, so nothing shows until updateContainer has decided what to display.
        this.setVisibility(View.GONE);
        tvContainer = findViewById(R.id.tvContainer);
        // Either preference changing leads to the same full refresh, because visibility depends on
        // both the mode and the container id.
        appModeListener = (value, preference) -> updateContainer();
        Prefs.appMode.addPreferenceListener(appModeListener, true);
        containerListener = (value, preference) -> updateContainer();
        Prefs.currentContainerTypeId.addPreferenceListener(containerListener, true);
    }

    private void updateContainer() {
        // Outside the three listed modes the view is hidden at once, and no thread or database
        // work is started.
        if (!(FarmWorkApplication.isPerBoxMode() || FarmWorkApplication.isPersonal() || FarmWorkApplication.isQSMode()))
            setVisibility(View.GONE);
        else
            new Thread(() -> {
                Integer containerTypeId = Prefs.currentContainerTypeId.get();
                // An id of 0 means no container is selected, so the lookup is skipped and the
                // banner is hidden.
                Container container = containerTypeId == 0 ? null : FarmWorkDatabase.getInstance().getContainer(containerTypeId);
                // Both containerTypeId and container are captured by this block, so the UI step
                // sees the values read on the background thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (containerTypeId == 0) {
                        setVisibility(View.GONE);
                    } else {
                        tvContainer.setText(container.toString());
                        setVisibility(View.VISIBLE);
                    }
                });
            }).start();
    }


    public ContainerMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainerMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ContainerMonitorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

}
