package com.datalogic.decode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands for the Datalogic scanner SDK's BarcodeManager (the SDK and its scan engine exist only
 * on Datalogic devices): it keeps the read listeners; with no scan engine no read ever arrives.
 */
public class BarcodeManager {
    private final List<ReadListener> listeners = new ArrayList<>();

    public void addReadListener(ReadListener listener) throws DecodeException {
        listeners.add(listener);
    }

    public void removeReadListener(ReadListener listener) throws DecodeException {
        listeners.remove(listener);
    }
}
