/*
 * Reports barcode input that was not accepted: the original input event, a message, a type tag and
 * optional Serializable extra information. The four constructors cover each combination of a
 * custom type and extra info.
 */
package com.pelnotia.farmwork.broadcasts.types;

import com.pelnotia.farmwork.broadcasts.Broadcast;

import java.io.Serializable;

public class InvalidInputBroadcast extends Broadcast {
    public final static String INVALID = "INVALID";
    public final static String ALREADY_EXISTS = "ALREADY_EXISTS";
    public final BarcodeInputBroadcast data;
    public final String mssg;
    /**
     * Defaults to INVALID in constructors that take no type; ALREADY_EXISTS is the other tag
     * defined here, though any string is accepted.
     */
    public String type = INVALID;
    public Serializable extraInfo;

    public InvalidInputBroadcast(BarcodeInputBroadcast data, String mssg) {
        this.data = data;
        this.mssg = mssg;
    }

    public InvalidInputBroadcast(BarcodeInputBroadcast data, String mssg, Serializable extraInfo) {
        this.data = data;
        this.mssg = mssg;
        this.extraInfo = extraInfo;
    }

    public InvalidInputBroadcast(BarcodeInputBroadcast data, String mssg, String type) {
        this.data = data;
        this.mssg = mssg;
        this.type = type;
    }

    public InvalidInputBroadcast(BarcodeInputBroadcast data, String mssg, String type, Serializable extraInfo) {
        this.data = data;
        this.mssg = mssg;
        this.type = type;
        this.extraInfo = extraInfo;
    }
}
