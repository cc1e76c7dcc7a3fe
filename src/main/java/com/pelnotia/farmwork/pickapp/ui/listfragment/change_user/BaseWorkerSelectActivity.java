/*
 * Base class for worker-selection screens. On first creation, onCreate reads a
 * ChangeUserFragmentConfigurations from the intent and puts the container fragment that
 * ChangeUserFactory picks into the level-two container. A cancel event from that factory closes
 * the activity. While resumed, the activity watches preferences and forwards each
 * SelectWorkersBroadcast worker list to the subclass through onWorkersReceived. Subclasses build
 * their launch intent with createIntent, which stores the config under the key that onCreate
 * reads.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.BroadcastMonitor;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.services.SelectWorkersBroadcast;

import java.util.List;

public abstract class BaseWorkerSelectActivity extends FunctionalActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String KEY_CHANGE_USER_CONFIG = "KEY_CHANGE_USER_CONFIG";
    protected BroadcastMonitor<SelectWorkersBroadcast> br;
    private ChangeUserFragmentConfigurations config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // config is assigned only on first creation, so after recreation it stays null.
            config = getIntent().getParcelableExtra(KEY_CHANGE_USER_CONFIG);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.container_level2,
                            ChangeUserFactory.createSuitableChangeUserFragmentContainer(config)
                    )
                    .commit();
        }
        // Each ChangeUserCanceledBroadcast event delivered to this observer closes the activity.
        PickAppBroadcastManager.getLiveEvent(ChangeUserFactory.ChangeUserCanceledBroadcast.class).observe(
                this,
                c -> finish()
        );
    }


    @Override
    public void onStart() {
        super.onStart();
        // The status line stays hidden from onStart until onStop.
        statusBarController.hideStatusLine();
    }

    @Override
    public void onStop() {
        super.onStop();
        statusBarController.showStatusLine();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is paired with unregistration in onPause, so preference changes are only
        // handled while resumed.
        FarmWorkApplication.dsp.registerOnSharedPreferenceChangeListener(this);
        // A new monitor is built on each resume and stopped in onPause, so only one is listening
        // at a time.
        br = new BroadcastMonitor<SelectWorkersBroadcast>(SelectWorkersBroadcast.class) {
            @Override
            public boolean onReceive(SelectWorkersBroadcast rw) {
                rw.consume();
                onWorkersReceived(rw.workers);
                return true;
            }
        };
        br.start(1);
    }

    /**
     * Receives the worker list carried by each SelectWorkersBroadcast that arrives while the
     * activity is resumed.
     */
    protected abstract void onWorkersReceived(List<WorkerUser> workers);

    @Override
    protected void onPause() {
        super.onPause();
        FarmWorkApplication.dsp.unregisterOnSharedPreferenceChangeListener(this);
        br.stop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the "mode" key closes the screen; other keys are ignored, and a null key never
        // matches.
        if ("mode".equals(key)) {
            finish();
        }
    }


    /**
     * clazzActivity can be any subclass, and the config is stored under the same key that onCreate
     * reads.
     */
    protected static Intent createIntent(Context c, Class<? extends BaseWorkerSelectActivity> clazzActivity, ChangeUserFragmentConfigurations config) {
        Intent it = new Intent(c, clazzActivity);
        it.putExtra(KEY_CHANGE_USER_CONFIG, config);
        return it;
    }


}
