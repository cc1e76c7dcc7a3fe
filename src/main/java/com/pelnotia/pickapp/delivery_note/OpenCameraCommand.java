package com.pelnotia.pickapp.delivery_note;

import com.pelnotia.farmwork.broadcasts.Broadcast;

/**
 * A request to open the device camera to scan barcodes
 */
public class OpenCameraCommand extends Broadcast {
}
