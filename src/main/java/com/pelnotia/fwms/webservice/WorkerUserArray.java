/*
 * Holds a list of worker records and converts it to and from SOAP array form. loadFromSoap accepts
 * either a Vector or a SoapObject, turns each usable item into a WorkerUser through the envelope,
 * and appends it to this list. For output, each element is one property named WorkerUser. Four
 * fixed attributes give the array's schema type, its element type and two namespace prefixes.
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

public class WorkerUserArray extends Vector<WorkerUser> implements KvmSerializable, HasAttributes {
    private transient Object __source;


    public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope envelope) {
        if (source == null) {
            return;
        }
        // The source is stored before any item is read, so getSourceObject returns it even if a
        // later cast or conversion throws.
        this.__source = source;
        if ((source instanceof Vector)) {
            Vector vector = (Vector) source;
            // Null entries are skipped, so the list can end up shorter than the source Vector.
            for (int i = 0; ; i++) {
                if (i >= vector.size()) {
                    return;
                }
                Object item = vector.get(i);
                if (item == null) {
                    continue;
                }
                addElement((WorkerUser) envelope.get(item, WorkerUser.class, false));
            }
        } else {
            // Any source that is not a Vector is cast to SoapObject, and other types throw
            // ClassCastException. Items that are null or not AttributeContainers, such as plain
            // primitive values, are skipped.
            SoapObject soapObject = (SoapObject) source;
            int count = soapObject.getPropertyCount();
            for (int i = 0; i < count; i++) {
                Object item = soapObject.getProperty(i);

                if (item == null || !(item instanceof AttributeContainer)) {
                    continue;
                }

                addElement((WorkerUser) envelope.get((AttributeContainer) soapObject.getProperty(i), WorkerUser.class, false));
            }

        }
    }

    public Object getSourceObject() {
        return this.__source;
    }

    public Object getProperty(int index) {
        // A null element is written as the library's nil marker rather than as null.
        return get(index) == null ? SoapPrimitive.NullNilElement : get(index);

    }

    public int getPropertyCount() {
        return size();
    }


    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "WorkerUser";
        info.type = WorkerUser.class;
        info.namespace = "urn:FMWS";
    }

    /**
     * Indexes 0 to 3 match getAttributeCount. The arrayType value uses prefix xx1 and the type
     * value uses xx2, and indexes 2 and 3 declare those two prefixes.
     */
    public void getAttributeInfo(int index, AttributeInfo info) {

        if (index == 0) {
            info.name = "type";
            info.namespace = "http://www.w3.org/2001/XMLSchema-instance";
            info.setValue("xx2:WorkerUserArray");
        }
        if (index == 1) {
            info.name = "arrayType";
            info.namespace = "http://schemas.xmlsoap.org/soap/encoding/";
            info.setValue("xx1:WorkerUser[]");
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

    public void getAttribute(int index, AttributeInfo info) {
    }

    public int getAttributeCount() {
        return 4;
    }

    public void setAttribute(AttributeInfo info) {
    }

    public void setProperty(int index, Object value) {
    }
}
