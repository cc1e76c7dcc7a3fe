// Stand-in for ksoap2's AttributeContainer (not served): the attributes of an XML element, base of
// SoapObject, SoapPrimitive and the generated types.
package com.pelnotia.org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class AttributeContainer implements HasAttributes {
    private final List<AttributeInfo> attributes = new ArrayList<>();

    public void addAttribute(String namespace, String name, Object value) {
        AttributeInfo info = new AttributeInfo();
        info.namespace = namespace;
        info.name = name;
        info.setValue(value);
        attributes.add(info);
    }

    /** Value of the attribute with this name, or null. */
    public Object getAttribute(String name) {
        for (AttributeInfo info : attributes) {
            if (info.name.equals(name)) return info.getValue();
        }
        return null;
    }

    @Override
    public int getAttributeCount() {
        return attributes.size();
    }

    @Override
    public void getAttributeInfo(int index, AttributeInfo info) {
        AttributeInfo a = attributes.get(index);
        info.name = a.name;
        info.namespace = a.namespace;
        info.setValue(a.getValue());
    }

    @Override
    public void getAttribute(int index, AttributeInfo info) {
        getAttributeInfo(index, info);
    }

    @Override
    public void setAttribute(AttributeInfo info) {
        addAttribute(info.namespace, info.name, info.getValue());
    }
}
