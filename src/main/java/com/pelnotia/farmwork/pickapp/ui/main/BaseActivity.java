/*
 * Lets any activity built on this class be closed from the broadcast bus: a StopBroadcast makes it
 * call finish(). The monitor is created together with the activity and adds a lifecycle observer
 * in its constructor. That observer calls start() on ON_CREATE and stop() on ON_DESTROY, so the
 * monitor only listens between those two events.
 */
package com.pelnotia.farmwork.pickapp.ui.main;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.broadcasts.BroadcastMonitor;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Carries no data; the type alone routes it to the monitor below.
     */
    public static class StopBroadcast extends Broadcast {

    }

    /**
     * Close this activity by the command broadcast bus
     */
    private StopBroadcastMonitor stopBroadcastMonitor = new StopBroadcastMonitor(this);

    private static class StopBroadcastMonitor extends BroadcastMonitor<StopBroadcast> {

        private class HelperLifecycleObserver implements LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            public void subscribe() {
                StopBroadcastMonitor.this.start();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void unsubscribe() {
                StopBroadcastMonitor.this.stop();
            }
        }

        private final HelperLifecycleObserver observer = new HelperLifecycleObserver();

        private final ComponentActivity activity;

        public StopBroadcastMonitor(AppCompatActivity activity) {
            super(StopBroadcast.class);
            this.activity = activity;
            // This runs from a field initializer while the activity is still being constructed, so
            // the observer is in place before ON_CREATE is dispatched and subscribe() is not
            // missed.
            activity.getLifecycle().addObserver(observer);
        }

        @Override
        public boolean onReceive(StopBroadcast broadcast) {
            activity.finish();
            return false;
        }
    }
}
