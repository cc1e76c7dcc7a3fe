/*
 * Holds a list of ShippingDelivery records and converts it to and from a SOAP-encoded array.
 * loadFromSoap takes either a Vector or a SoapObject and appends each element after the envelope
 * converts it. The property methods expose the elements by index for writing, and getAttributeInfo
 * supplies four array attributes.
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

public class ShippingDeliveryArray extends Vector<ShippingDelivery> implements KvmSerializable,HasAttributes {

    private transient Object __source;

    /**
     * New elements are appended without clearing first, so a second load into the same instance
     * repeats entries. Null Vector entries are dropped, and SoapObject children that are not
     * AttributeContainers, such as bare primitives, are dropped too.
     */
    public void loadFromSoap(Object paramObject,ExtendedSoapSerializationEnvelope __envelope) {
        if (paramObject == null) {
            return;
        }
        __source=paramObject;
        if(paramObject instanceof Vector)
        {
         Vector inObj = (Vector)paramObject;
         for(int i = 0; i<inObj.size(); i++) {
          Object j = inObj.get(i);
          if (j != null) {
               add((ShippingDelivery)__envelope.get(j,ShippingDelivery.class,false));
           }
          }
        }
        else
        {
        SoapObject inObj = (SoapObject)paramObject;
        int size = inObj.getPropertyCount();
         for(int i = 0;i<size;i++)
         {
          Object j = inObj.getProperty(i);
          if (j!= null  && j instanceof AttributeContainer) {
              add((ShippingDelivery)__envelope.get(((AttributeContainer) inObj.getProperty(i)),ShippingDelivery.class,false));
             }
         }
        }
    }

    public Object getSourceObject() {
        return __source;
    }

    public Object getProperty(int idx)
    {
        // A null element becomes the NullNilElement marker. An index at or beyond size throws from
        // Vector.get.
        return get(idx)!=null?get(idx):SoapPrimitive.NullNilElement;
    }

    public int getPropertyCount() {
        return this.size();
    }

    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
        // The answer does not depend on the index: each element is written as a ShippingDelivery
        // entry in urn:FMWS.
        info.name = "ShippingDelivery";
        info.type = ShippingDelivery.class;
        info.namespace = "urn:FMWS";
    }

    public void setProperty(int index, Object value) {
    }

    public void getAttributeInfo(int index , AttributeInfo info)
    {
    // Index 0 is the schema-instance type, 1 the SOAP-encoding arrayType, and 2 and 3 declare
    // prefixes xx1 and xx2 as urn:FMWS. Indices 0 and 1 use those prefixes in their values, so
    // getAttributeCount must stay 4.
    if(index==0)
    {
    info.name="type";
    info.namespace="http://www.w3.org/2001/XMLSchema-instance";
    info.setValue("xx2:ShippingDeliveryArray");
    }
    if(index==1)
    {
    info.name="arrayType";
    info.namespace="http://schemas.xmlsoap.org/soap/encoding/";
    info.setValue("xx1:ShippingDelivery[]");
    }
    if(index==2)
    {
    info.name="xmlns:xx1";
    info.namespace="";
    info.setValue("urn:FMWS");
    }
    if(index==3)
    {
    info.name="xmlns:xx2";
    info.namespace="";
    info.setValue("urn:FMWS");
    }
}
public int getAttributeCount() {
    return 4;
}

public void getAttribute(int index , AttributeInfo info)
{
}

public void setAttribute(AttributeInfo info)
{
                         }

}
