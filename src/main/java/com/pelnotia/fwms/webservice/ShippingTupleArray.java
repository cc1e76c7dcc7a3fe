/*
 * Holds a list of ShippingTuple records and maps it to and from a SOAP-encoded array. loadFromSoap
 * appends one record per non-null entry, converting each entry through the envelope. getProperty,
 * getPropertyCount and getPropertyInfo present the stored elements as the array's items.
 * getAttributeInfo and getAttributeCount supply the four attributes that declare the array's type.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.AttributeInfo;
import com.pelnotia.org.ksoap2.serialization.HasAttributes;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;
import java.util.Vector;

public class ShippingTupleArray extends Vector<ShippingTuple> implements KvmSerializable, HasAttributes {

    private transient Object __source;

    /**
     * Accepts either a Vector of items or a SoapObject whose child properties are the items; any
     * other non-null type throws ClassCastException. Records are added after the existing
     * elements, so loading twice keeps both sets. In the SoapObject branch, children that are not
     * AttributeContainer instances, such as primitives, are skipped.
     */
    public void loadFromSoap(Object container, ExtendedSoapSerializationEnvelope envelope) {
        if (container == null) return;
        this.__source = container;
        ShippingTuple inst;
        if (container instanceof Vector) {
            Vector<Object> src = (Vector<Object>) container;
            for (int i = 0; i < src.size(); i++) {
                Object cur = src.get(i);

                if (cur != null) {
                    inst = (ShippingTuple) envelope.get(cur, ShippingTuple.class, false);
                    this.add(inst);
                }
            }
        } else {
            SoapObject structArray = (SoapObject) container;
            for (int j = 0; j < structArray.getPropertyCount(); j++) {
                Object cur = structArray.getProperty(j);


                if (cur != null && cur instanceof AttributeContainer) {
                    inst = (ShippingTuple) envelope.get((AttributeContainer) structArray.getProperty(j), ShippingTuple.class, false);
                    this.add(inst);
                }
            }
        }
    }

    public Object getSourceObject() {
        return this.__source;
    }

    /**
     * A null element is written as SoapPrimitive.NullNilElement rather than null; an index outside
     * the list makes Vector.get throw ArrayIndexOutOfBoundsException.
     */
    public Object getProperty(int index) {
        return ((Object) this.get(index) != null ? this.get(index) : SoapPrimitive.NullNilElement);
    }

    public int getPropertyCount() {
        return this.size();
    }

    /**
     * Every index gets the same description, since all items share one element name, Java type and
     * namespace.
     */
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "ShippingTuple";
        info.type = ShippingTuple.class;
        info.namespace = "urn:FMWS";
    }

    /**
     * Indexes 0 to 3 give, in order, the XML Schema instance type, the SOAP encoding array type,
     * and the declarations of the two prefixes those first two values use; both prefixes are bound
     * to the same namespace.
     */
    public void getAttributeInfo(int index, AttributeInfo info) {
        if (index == 0) {
            info.name = "type";
            info.namespace = "http://www.w3.org/2001/XMLSchema-instance";
            info.setValue("xx2:ShippingTupleArray");
        }
        if (index == 1) {
            info.name = "arrayType";
            info.namespace = "http://schemas.xmlsoap.org/soap/encoding/";
            info.setValue("xx1:ShippingTuple[]");
        }
        if (index == 2) {
            info.name = "xmlns:xx1";
            info.namespace = "";
            info.setValue("urn:FMWS");
        }
        if (index == 3) {
            info.name = "xmlns:xx2";
            info.namespace = "";
            info.setValue("urn:FMWS");
        }
    }

    /**
     * Four, matching the indexes that getAttributeInfo fills.
     */
    public int getAttributeCount() {
        return 1 + 1 + 1 + 1;
    }

    public void setAttribute(AttributeInfo info) {
    }

    public void getAttribute(int index, AttributeInfo info) {
    }

    public void setProperty(int i, Object object) {
    }
}
