/*
 * Callback that receives a state change as its old and new int values.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

public interface OnStateChangedListener {
    void onStateChanged(int oldState, int newState);
}
