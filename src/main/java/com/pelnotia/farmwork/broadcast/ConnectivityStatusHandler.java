/*
 * A process-wide singleton that tracks network connectivity and tells listeners when it changes.
 * init must run before getInstance, which otherwise returns null. The system CONNECTIVITY_CHANGE
 * receiver is registered only while listeners exist: the first register adds it, and the
 * unregister that empties the list removes it. Each system broadcast calls updateConnectivity,
 * which reads the active network and passes the result through setConnectivity, so listeners only
 * hear real changes.
 */
package com.pelnotia.farmwork.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnotia.farmwork.model.ListenersHandler;

public class ConnectivityStatusHandler {

    private static ConnectivityStatusHandler instance;
    private final Context context;

    /**
     * This stays NO_CONNECTION until updateConnectivity first runs, so an immediate notification
     * given before that reports NO_CONNECTION.
     */
    private ConnectivityStatus connectivityStatus = ConnectivityStatus.NO_CONNECTION;
    private final ConnectivityReceiver connectivityListener = new ConnectivityReceiver();
    public ListenersHandler<ConnectivityChangeListener> connectivityListeners = new ListenersHandler<>();

    private ConnectivityStatusHandler(Context context) {
        this.context = context;
    }

    static public void init(Context applicationContext) {
        instance = new ConnectivityStatusHandler(applicationContext);
    }

    public static ConnectivityStatusHandler getInstance() {
        return instance;
    }

    public void updateConnectivity() {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A network that is still connecting already counts as OK.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
            isConnected = true;
        if (!isConnected) {
            setConnectivity(ConnectivityStatus.NO_CONNECTION);
        } else {
            setConnectivity(ConnectivityStatus.OK);
        }
    }

    public ConnectivityStatus getConnectivity() {
        return instance.connectivityStatus;
    }

    public void setConnectivity(ConnectivityStatus connectivity) {
        ConnectivityStatus oldValue = connectivityStatus;
        connectivityStatus = connectivity;
        // Setting the same value again notifies nobody. oldValue is never null here, because the
        // field starts non-null.
        if (!oldValue.equals(connectivityStatus)) {
            for (ConnectivityChangeListener listener : connectivityListeners) {
                listener.onConnectivityChanged(oldValue, connectivityStatus);
            }
        }
    }

    public void register(ConnectivityChangeListener listener) {
        register(listener, true);
    }

    public void register(ConnectivityChangeListener listener, boolean notifyImmediately) {
        // The size is taken before adding, so the system receiver is registered only on the step
        // from zero listeners to one.
        int listenerCount = connectivityListeners.size();
        connectivityListeners.register(listener);
        if (listenerCount == 0) {
            instance.context.registerReceiver(instance.connectivityListener, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        if (notifyImmediately) {
            // The immediate call passes null as oldValue, so listeners must accept a null old
            // status.
            listener.onConnectivityChanged(null, connectivityStatus);
        }
    }

    public void unregister(ConnectivityChangeListener listener) {
        connectivityListeners.unregister(listener);

        if (connectivityListeners.size() == 0) {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered, for example on a second unregister after the list is already empty. It
            // is caught and printed here.
            try {
                instance.context.unregisterReceiver(instance.connectivityListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public interface ConnectivityChangeListener {
        void onConnectivityChanged(ConnectivityStatus oldValue, ConnectivityStatus value);
    }

    /**
     * An inner class so that each system broadcast refreshes the handler that owns it.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityStatusHandler.this.updateConnectivity();
        }
    }

}
