/*
 * Marker broadcast that carries no data; ReaderFragment's pen button sends it.
 */
package com.pelnotia.farmwork.scan;

import com.pelnotia.farmwork.broadcasts.Broadcast;

public class OpenManualBroadcast extends Broadcast {
}
