// Stand-in for ksoap2's HeaderProperty (not served): one HTTP header, name and value.
package com.pelnotia.org.ksoap2;

public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
