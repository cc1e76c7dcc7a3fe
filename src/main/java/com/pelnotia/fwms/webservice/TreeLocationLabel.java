/*
 * loadFromSoap walks the child properties of a SoapObject and copies each text value into the
 * field of the same name. For writing, getProperty and getPropertyInfo expose the same three
 * fields at indexes 0 to 2, which must stay in step with getPropertyCount. setProperty ignores
 * what it is given.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

/**
 * One tree location label made by GenerateTreeLocationLabels: the label text and the row and
 * column of the tree it marks, all as text like Tree's.
 */
public class TreeLocationLabel extends AttributeContainer implements KvmSerializable {
    public String LabelText;
    public String Row;
    public String Col;

    /**
     * The last object passed to loadFromSoap, returned by getOriginalXmlSource; transient, so it
     * isn't serialized.
     */
    private transient Object __source;

    public TreeLocationLabel() {
    }

    public void loadFromSoap(Object soap, ExtendedSoapSerializationEnvelope __envelope) {
        if (soap == null) {
            return;
        }
        // A source that is not an AttributeContainer throws ClassCastException here. Only a
        // SoapObject has its children read; any other container only becomes the source.
        AttributeContainer __soap = (AttributeContainer) soap;
        __source = __soap;
        if (__soap instanceof SoapObject) {
            SoapObject __rootSoap = (SoapObject) __soap;
            for (int i0 = 0; i0 < __rootSoap.getPropertyCount(); i0++) {
                loadProperty(__rootSoap.getPropertyInfo(i0), __rootSoap, __envelope);
            }
        }
    }

    protected boolean loadProperty(PropertyInfo __info, SoapObject __rootSoap, ExtendedSoapSerializationEnvelope __envelope) {
        Object __soap = __info.getValue();
        // Text comes from a SoapPrimitive's toString or from a plain String. Any other value
        // leaves text null, so the field keeps its earlier value while the name still counts as
        // recognized.
        String text = __soap != null && __soap.getClass().equals(SoapPrimitive.class) ? __soap.toString() : null;
        if (text == null && __soap instanceof String) text = (String) __soap;
        if (__info.name.equals("LabelText")) {
            if (text != null) this.LabelText = text;
            return true;
        }
        if (__info.name.equals("Row")) {
            if (text != null) this.Row = text;
            return true;
        }
        if (__info.name.equals("Col")) {
            if (text != null) this.Col = text;
            return true;
        }
        // loadFromSoap ignores this result, so unknown names are skipped.
        return false;//property name not recognized
    }

    public Object getOriginalXmlSource() {
        return __source;
    }

    @Override
    public Object getProperty(int __index) {
        if (__index == 0) return this.LabelText;
        if (__index == 1) return this.Row;
        if (__index == 2) return this.Col;
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void getPropertyInfo(int __index, Hashtable __table, PropertyInfo __info) {
        // Every index is written as a string with an empty namespace; an index above 2 gets no
        // name.
        __info.type = PropertyInfo.STRING_CLASS;
        __info.namespace = "";
        if (__index == 0) __info.name = "LabelText";
        if (__index == 1) __info.name = "Row";
        if (__index == 2) __info.name = "Col";
    }

    public void setProperty(int index, Object value) {

    }
}
