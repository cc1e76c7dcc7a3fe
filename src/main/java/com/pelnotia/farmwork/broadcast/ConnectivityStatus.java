/*
 * Connectivity levels. updateConnectivity only yields NO_CONNECTION or OK, so LOW arrives only
 * through setConnectivity.
 */
package com.pelnotia.farmwork.broadcast;

public enum ConnectivityStatus {
    NO_CONNECTION, OK, LOW
}
