/*
 * Holds a list of sync replies as a SOAP-encoded array. The two-argument constructor accepts
 * either a Vector of items or a SoapObject whose children are items, and builds each SyncResponse
 * through the envelope. The KvmSerializable methods expose the list entries as same-named
 * properties, and four fixed attributes mark the element as a typed array.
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

public class SyncResponseArray extends Vector<SyncResponse> implements KvmSerializable, HasAttributes {

    public SyncResponseArray() {
        super();
    }


    /**
     * A null source gives an empty list. Null Vector entries are skipped, as are SoapObject
     * children that are null or not AttributeContainers, so the list can be shorter than the
     * source. For example, three children with one null child give two entries.
     */
    public SyncResponseArray(Object soapObject, ExtendedSoapSerializationEnvelope envelope) {
        super();
        if (soapObject == null)
            return;
        Object item = null;
        if (soapObject instanceof Vector) {
            Vector soapArray = (Vector) soapObject;
            for (int i = 0; i < soapArray.size(); i++) {
                item = soapArray.get(i);
                if (item != null) {
                    this.add((SyncResponse) envelope.get(item, SyncResponse.class, false));
                }
            }
        } else {
            SoapObject _soapObject = (SoapObject) soapObject;

            for (int i = 0, length = _soapObject.getPropertyCount(); i < length; i++) {
                item = _soapObject.getProperty(i);
                if (item != null && item instanceof AttributeContainer) {
                    add((SyncResponse) envelope.get(((AttributeContainer) (_soapObject.getProperty(i))), SyncResponse.class, false));
                }
            }
        }
    }


    @Override
    public Object getProperty(int __index) {
        // A null entry is sent as NullNilElement. An index past the end throws from Vector.get.
        return get(__index) != null ? get(__index) : SoapPrimitive.NullNilElement;
    }

    @Override
    public int getPropertyCount() {
        return size();
    }

    @Override
    public void getPropertyInfo(int __index, Hashtable properties, PropertyInfo info) {
        // Every entry shares the same element name, class and namespace, whatever the index.
        info.name = "SyncResponse";
        info.type = SyncResponse.class;
        info.namespace = "urn:FMWS";
    }


    @Override
    public void getAttributeInfo(int index, AttributeInfo attributeInfo) {
        // Attributes 0 and 1 give the schema type and the encoding arrayType using prefixes xx2
        // and xx1, which attributes 2 and 3 then declare. getAttributeCount must stay at 4 to
        // cover all of them.
        if (index == 0) {
            attributeInfo.name = "type";
            attributeInfo.namespace = "http://www.w3.org/2001/XMLSchema-instance";
            attributeInfo.setValue("xx2:SyncResponseArray");
        }
        if (index == 1) {
            attributeInfo.name = "arrayType";
            attributeInfo.namespace = "http://schemas.xmlsoap.org/soap/encoding/";
            attributeInfo.setValue("xx1:SyncResponse[]");
        }
        if (index == 2) {
            attributeInfo.name = "xmlns:xx1";
            attributeInfo.namespace = "";
            attributeInfo.setValue("urn:FMWS");
        }
        if (index == 3) {
            attributeInfo.name = "xmlns:xx2";
            attributeInfo.namespace = "";
            attributeInfo.setValue("urn:FMWS");
        }
    }

    @Override
    public void getAttribute(int index, AttributeInfo info) {

    }

    @Override
    public int getAttributeCount() {
        return 4;
    }

    @Override
    public void setAttribute(AttributeInfo info) {

    }

    @Override
    public void setProperty(int index, Object value) {

    }


}
