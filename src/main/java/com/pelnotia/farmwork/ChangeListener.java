/*
 * Single no-argument callback, onChanged, for being told that something has changed.
 */
package com.pelnotia.farmwork;

public interface ChangeListener {
    void onChanged();
}
