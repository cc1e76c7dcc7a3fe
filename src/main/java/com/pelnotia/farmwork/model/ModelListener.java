/*
 * Callback pair for Model: onModelSet on every set, and onModelChanged only when the value
 * differs.
 */
package com.pelnotia.farmwork.model;

public interface ModelListener<T> {
    void onModelSet(T oldModel,T newModel);
    void onModelChanged(T oldModel,T newModel);
}
