// Stand-in for ksoap2's PropertyInfo (not served): name, namespace, declared type and value of one
// property of a SoapObject or KvmSerializable, as the generated types fill it in.
package com.pelnotia.org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class OBJECT_CLASS = Object.class;
    public static final Class STRING_CLASS = String.class;
    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class LONG_CLASS = Long.class;
    public static final Class BOOLEAN_CLASS = Boolean.class;
    public static final Class VECTOR_CLASS = java.util.Vector.class;

    public String name;
    public String namespace;
    /** A Class, or a "namespace^^name" String naming an xsd or registered type. */
    public Object type = OBJECT_CLASS;
    public boolean multiRef;
    protected Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    @Override
    public String toString() {
        return name + " : " + value;
    }
}
