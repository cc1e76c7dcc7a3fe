/*
 * Holds a key constant visible to this settings package and to subclasses.
 */
package com.pelnotia.farmwork.pickapp.ui.settings;

public class Keys {
    protected static final String CURRENT_LOCATION = "CURRENT_LOCATION";
}
