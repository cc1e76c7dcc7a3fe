/*
 * Marker broadcast with no data; DeliveryNoteFragment reacts to it by leaving scanning mode.
 */
package com.pelnotia.pickapp.delivery_note;

import com.pelnotia.farmwork.broadcasts.Broadcast;

public class CloseCameraCommand extends Broadcast {
}
