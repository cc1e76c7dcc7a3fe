/*
 * Holds one list row's key, chosen property value and check box state. PropertyContentManager
 * keeps these in a map by key and saves the map as JSON with Gson, so these fields are the stored
 * form of a row.
 */
package com.pelnotia.pickapp.delivery_note.legacy_properties;

/**
 * helper class that stores the state of each list view row
 */
class RowState {

    private String key;
    private String property;
    private boolean checkBoxState;

    //constructors
    public RowState(String key, String property) {
        this.setKey(key);
        this.setProperty(property);
    }

    /**
     * Leaves property null, so getPreferedValue returns null for this key until a value is set.
     */
    public RowState(String key, boolean checkBoxState) {
        this.setKey(key);
        this.setCheckBoxState(checkBoxState);
    }

    public RowState(String key, String property, boolean checkBoxState) {
        this.setKey(key);
        this.setProperty(property);
        this.setCheckBoxState(checkBoxState);
    }

    public final String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public final String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public final boolean getCheckBoxState() {
        return checkBoxState;
    }

    public void setCheckBoxState(boolean isChecked) {
        this.checkBoxState = isChecked;
    }

}
