// Stand-in for ksoap2's SoapObject (not served): an XML element with child properties in order;
// the request wrappers FMWSBinding builds, and the complex elements read from a reply.
package com.pelnotia.org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject extends AttributeContainer {
    protected String namespace;
    protected String name;
    protected List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo info) {
        properties.add(info);
        return this;
    }

    /**
     * The type stays OBJECT_CLASS here, where ksoap2 sets it to the value's class, so with
     * implicitTypes on the envelope still writes xsi:type for these values.
     */
    public SoapObject addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.setValue(value);
        return addProperty(info);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    public boolean hasProperty(String name) {
        return indexOf(name) >= 0;
    }

    /** Throws when no property has this name. */
    public Object getProperty(String name) {
        int i = indexOf(name);
        if (i < 0) throw new RuntimeException("illegal property: " + name);
        return getProperty(i);
    }

    private int indexOf(String name) {
        for (int i = 0; i < properties.size(); i++) {
            if (name.equals(properties.get(i).name)) return i;
        }
        return -1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (PropertyInfo p : properties) sb.append(p.name).append('=').append(p.getValue()).append("; ");
        return sb.append('}').toString();
    }
}
