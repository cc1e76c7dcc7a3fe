package com.datalogic.decode;

/**
 * Stands for the Datalogic scanner SDK's DecodeException (the SDK ships on Datalogic devices
 * only).
 */
public class DecodeException extends Exception {
    public DecodeException(String message) {
        super(message);
    }
}
