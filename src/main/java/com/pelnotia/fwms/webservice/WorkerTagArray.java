/*
 * Holds a list of WorkerTag objects decoded from or encoded as a SOAP-encoded array. Each child of
 * the incoming message is converted through the envelope and appended to the list. On the way out,
 * every index reports the same element description, and four attributes give the array type and
 * bind its two prefixes.
 */
package com.pelnotia.fwms.webservice;

import java.util.Hashtable;
import java.util.Vector;

public class WorkerTagArray
    extends Vector<com.pelnotia.fwms.webservice.WorkerTag>
    implements com.pelnotia.org.ksoap2.serialization.KvmSerializable,com.pelnotia.org.ksoap2.serialization.HasAttributes
{
	

    public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope envelope)
    {
        if (source == null)
            return;

        originalSource = source;

        // Null items in a Vector source are skipped, so the list may hold fewer items than the
        // source.
        if (originalSource instanceof Vector)
        {
            Vector originalVector=(Vector)originalSource;
            for(int i=0;i<originalVector.size();i++)
            {
                Object obj =  originalVector.get(i);
                if (obj != null)
                {
                    Object vObj = obj;
                    WorkerTag detail=(WorkerTag)envelope.get(vObj, WorkerTag.class,false);
                    this.add(detail);
                }
            }
        }
        else
        {
            // A source that is not a Vector must be a SoapObject, or the cast throws; only
            // children that are AttributeContainers are converted.
            com.pelnotia.org.ksoap2.serialization.SoapObject soapObject=(com.pelnotia.org.ksoap2.serialization.SoapObject)originalSource;
            int propertyCount = soapObject.getPropertyCount();
            for(int i =0;i<propertyCount;i++)
            {
                Object obj =  soapObject.getProperty(i);
                if (obj != null && obj instanceof com.pelnotia.org.ksoap2.serialization.AttributeContainer)
                {
                    WorkerTag detail=(WorkerTag)envelope.get((com.pelnotia.org.ksoap2.serialization.AttributeContainer)(soapObject.getProperty(i)), WorkerTag.class,false);
                    // Nothing is cleared first, so loading twice appends a second copy.
                    this.add(detail);
                }
            }
        }
    }

    private transient Object originalSource;
    public Object getSourceObject()
    {
        if (originalSource != null)
            return originalSource;
	
        return null;
    }


	
    public Object getProperty(int propertyIndex) {
        // Null items are encoded through NullNilElement, and an index at or past size() throws
        // from Vector.get.
        return (get(propertyIndex) != null ? get(propertyIndex) : com.pelnotia.org.ksoap2.serialization.SoapPrimitive.NullNilElement);
    }

    public void setProperty(int propertyIndex, Object obj) {}
	
    public int getPropertyCount() {
        return this.size();
    }
	

    /**
     * The same name, type and urn:FMWS namespace apply to every index.
     */
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, com.pelnotia.org.ksoap2.serialization.PropertyInfo info) {
        info.name = "WorkerTag";
        info.type = WorkerTag.class;
        info.namespace = "urn:FMWS";
    }


	

    public void getAttribute(int i, com.pelnotia.org.ksoap2.serialization.AttributeInfo attributeInfo) {
		
    }

    /**
     * Matches the four indexes that getAttributeInfo fills.
     */
    public int getAttributeCount() {
        return 4;
    }

    public void setAttribute(com.pelnotia.org.ksoap2.serialization.AttributeInfo attributeInfo) {
    }

	
    /**
     * Indexes 0 and 1 give the instance type and the SOAP encoding arrayType, using prefixes xx2
     * and xx1, and indexes 2 and 3 bind both prefixes to urn:FMWS. Other indexes leave attrs
     * unchanged.
     */
    public void getAttributeInfo(int index, com.pelnotia.org.ksoap2.serialization.AttributeInfo attrs){
        if (index==0){
            attrs.name = "type";
            attrs.namespace = "http://www.w3.org/2001/XMLSchema-instance";	
            attrs.setValue("xx2:WorkerTagArray");
        }
        if (index==1)
        {
            attrs.name = "arrayType";
            attrs.namespace = "http://schemas.xmlsoap.org/soap/encoding/";	
            attrs.setValue("xx1:WorkerTag[]");
        }
        if (index==2) {
            attrs.name = "xmlns:xx1";
            attrs.namespace = "";	
            attrs.setValue("urn:FMWS");
        }
        if (index==3) {
            attrs.name = "xmlns:xx2";
            attrs.namespace = ""; 
            attrs.setValue("urn:FMWS");
        }
    }
}
