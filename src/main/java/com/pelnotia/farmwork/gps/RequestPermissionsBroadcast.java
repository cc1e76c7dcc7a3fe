/*
 * A broadcast type that adds no members to Broadcast.
 */
package com.pelnotia.farmwork.gps;

import com.pelnotia.farmwork.broadcasts.Broadcast;

public class RequestPermissionsBroadcast extends Broadcast {
}
