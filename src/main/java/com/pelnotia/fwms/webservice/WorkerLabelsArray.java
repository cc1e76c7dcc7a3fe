/*
 * Holds a list of WorkerLabels that is decoded from and encoded as a SOAP-encoded array.
 * loadFromSoap converts each child of the incoming message into a WorkerLabels through the
 * envelope and appends it. For encoding, every index reports the same element description, and
 * four attributes give the array type and declare the two namespace prefixes it uses.
 */
package com.pelnotia.fwms.webservice;

import java.util.Hashtable;
import java.util.Vector;

public class WorkerLabelsArray
    extends Vector<com.pelnotia.fwms.webservice.WorkerLabels>
    implements com.pelnotia.org.ksoap2.serialization.KvmSerializable,com.pelnotia.org.ksoap2.serialization.HasAttributes
{
	

    public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope envelope)
    {
        if (source == null)
            return;

        originalSource = source;

        // A source that is already a Vector has each non-null item converted, while null items are
        // dropped, so the list can end up shorter than the source.
        if (originalSource instanceof Vector)
        {
            Vector originalVector=(Vector)originalSource;
            for(int i=0;i<originalVector.size();i++)
            {
                Object obj =  originalVector.get(i);
                if (obj != null)
                {
                    Object vObj = obj;
                    WorkerLabels detail=(WorkerLabels)envelope.get(vObj, WorkerLabels.class,false);
                    // Items are appended without clearing the list first, so a second load adds to
                    // what is already held.
                    this.add(detail);
                }
            }
        }
        else
        {
            // Any source other than a Vector must be a SoapObject, or the cast throws
            // ClassCastException; only children that are AttributeContainers are converted.
            com.pelnotia.org.ksoap2.serialization.SoapObject soapObject=(com.pelnotia.org.ksoap2.serialization.SoapObject)originalSource;
            int propertyCount = soapObject.getPropertyCount();
            for(int i =0;i<propertyCount;i++)
            {
                Object obj =  soapObject.getProperty(i);
                if (obj != null && obj instanceof com.pelnotia.org.ksoap2.serialization.AttributeContainer)
                {
                    WorkerLabels detail=(WorkerLabels)envelope.get((com.pelnotia.org.ksoap2.serialization.AttributeContainer)(soapObject.getProperty(i)), WorkerLabels.class,false);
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
        // A null item is encoded through the NullNilElement marker rather than null; an index past
        // the end throws from Vector.get.
        return (get(propertyIndex) != null ? get(propertyIndex) : com.pelnotia.org.ksoap2.serialization.SoapPrimitive.NullNilElement);
    }

    public void setProperty(int propertyIndex, Object obj) {}
	
    public int getPropertyCount() {
        return this.size();
    }
	

    /**
     * Every item uses the same name, type and urn:FMWS namespace, whatever its index.
     */
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, com.pelnotia.org.ksoap2.serialization.PropertyInfo info) {
        info.name = "WorkerLabels";
        info.type = WorkerLabels.class;
        info.namespace = "urn:FMWS";
    }


	

    public void getAttribute(int i, com.pelnotia.org.ksoap2.serialization.AttributeInfo attributeInfo) {
		
    }

    /**
     * Must match the four indexes handled in getAttributeInfo.
     */
    public int getAttributeCount() {
        return 4;
    }

    public void setAttribute(com.pelnotia.org.ksoap2.serialization.AttributeInfo attributeInfo) {
    }

	
    /**
     * Index 0 sets the XML Schema instance type under prefix xx2, and index 1 sets the SOAP
     * encoding arrayType with the item type under prefix xx1. Indexes 2 and 3 declare both
     * prefixes for urn:FMWS, and other indexes leave attrs unchanged.
     */
    public void getAttributeInfo(int index, com.pelnotia.org.ksoap2.serialization.AttributeInfo attrs){
        if (index==0){
            attrs.name = "type";
            attrs.namespace = "http://www.w3.org/2001/XMLSchema-instance";
            attrs.setValue("xx2:WorkerLabelsArray");
        }
        if (index==1)
        {
            attrs.name = "arrayType";
            attrs.namespace = "http://schemas.xmlsoap.org/soap/encoding/";
            attrs.setValue("xx1:WorkerLabels[]");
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
