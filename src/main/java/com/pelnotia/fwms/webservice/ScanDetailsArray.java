/*
 * Holds a list of ScanDetails and converts it to and from a SOAP-encoded array. loadFromSoap
 * accepts either a Vector or a SoapObject and appends each converted element. getPropertyCount,
 * getPropertyInfo and getProperty expose the elements for writing, and getAttributeInfo supplies
 * the four array attributes.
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

public class ScanDetailsArray extends Vector<ScanDetails> implements KvmSerializable,HasAttributes {

    private transient Object __source;

    /**
     * Appends to the current contents without clearing them, so loading twice into one instance
     * duplicates entries. Null Vector entries are skipped. SoapObject children that are not
     * AttributeContainers, such as bare primitive values, are also skipped.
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
               add((ScanDetails)__envelope.get(j,ScanDetails.class,false));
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
              add((ScanDetails)__envelope.get(((AttributeContainer) inObj.getProperty(i)),ScanDetails.class,false));
             }
         }
        }
    }

    public Object getSourceObject() {
        return __source;
    }

    public Object getProperty(int idx)
    {
        // Null elements are written as the NullNilElement marker instead of null. An index at or
        // past size throws from Vector.get.
        return get(idx)!=null?get(idx):SoapPrimitive.NullNilElement;
    }

    public int getPropertyCount() {
        return this.size();
    }

    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
        // Every index gets the same name, class and namespace, so each element is written as a
        // ScanDetails entry in urn:FMWS.
        info.name = "ScanDetails";
        info.type = ScanDetails.class;
        info.namespace = "urn:FMWS";
    }

    public void setProperty(int index, Object value) {
    }

    public void getAttributeInfo(int index , AttributeInfo info)
    {
    // Indices 0 to 3 give the schema-instance type, the SOAP-encoding arrayType, and the two
    // declarations binding prefixes xx1 and xx2 to urn:FMWS. The first two values use those
    // prefixes, and getAttributeCount must stay 4 to cover all four.
    if(index==0)
    {
    info.name="type";
    info.namespace="http://www.w3.org/2001/XMLSchema-instance";
    info.setValue("xx2:ScanDetailsArray");
    }
    if(index==1)
    {
    info.name="arrayType";
    info.namespace="http://schemas.xmlsoap.org/soap/encoding/";
    info.setValue("xx1:ScanDetails[]");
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
