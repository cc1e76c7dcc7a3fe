// Stand-in for ksoap2's KvmSerializable (not served): an object the envelope writes property by
// property, in index order.
package com.pelnotia.org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
