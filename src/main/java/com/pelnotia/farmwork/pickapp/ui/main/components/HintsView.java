/*
 * A strip of four hint icons whose visibility follows UserHintsBroadcast events. init inflates the
 * layout, finds the icons and subscribes the observer through the broadcast manager's live event.
 * The subscription is tied to the context's lifecycle, so each broadcast sets all four icons at
 * once and observing stops with that lifecycle.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.UserHintsBroadcast;

public class HintsView extends FrameLayout {

    private ImageView box, location, worker, time;
    /**
     * Each icon is tied to one value passed to isOn: location 1, worker 2, box 4 and time 8. Each
     * icon is VISIBLE when its value is on and GONE otherwise.
     */
    Observer<UserHintsBroadcast> userHintsBroadcastObserver = broadcast -> {
        box.setVisibility(broadcast.isOn(4) ? View.VISIBLE : View.GONE);
        location.setVisibility(broadcast.isOn(1) ? View.VISIBLE : View.GONE);
        worker.setVisibility(broadcast.isOn(2) ? View.VISIBLE : View.GONE);
        time.setVisibility(broadcast.isOn(8) ? View.VISIBLE : View.GONE);
    };

    public HintsView(Context context) {
        super(context);
        init();
    }

    public HintsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HintsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HintsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        addView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_user_hints, this, false));
        box = findViewById(R.id.box);
        location = findViewById(R.id.location);
        // The worker icon is the view with the id change_user.
        worker = findViewById(R.id.change_user);
        time = findViewById(R.id.time);
        // The context is cast to LifecycleOwner, so the view must be created with a
        // lifecycle-owning context such as an AppCompat activity, or the cast throws.
        PickAppBroadcastManager.getLiveEvent(UserHintsBroadcast.class).observe((LifecycleOwner) getContext(), userHintsBroadcastObserver);
    }

}
