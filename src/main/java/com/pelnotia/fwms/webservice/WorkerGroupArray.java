/*
 * Wraps a list of WorkerGroup elements so the ksoap2 serializer can handle it as a SOAP-encoded
 * array. loadFromSoap fills the list from a parsed response, converting each element to a
 * WorkerGroup with the envelope's get, and keeps the raw input for getSourceObject. To send the
 * list, the serializer uses getPropertyCount and getProperty for the elements and getPropertyInfo
 * for their shared name and type. It takes the array's four attributes from getAttributeInfo.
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

public class WorkerGroupArray extends Vector<WorkerGroup> implements KvmSerializable, HasAttributes {

	//Holds a temporary instance-internal object of the deserialization source
	private transient Object __source; 	
		
	public WorkerGroupArray () {
	}
		
	public void loadFromSoap(Object soapObject, ExtendedSoapSerializationEnvelope __envelope) 
   {
      // Null input is a no-op. Loaded elements are appended, so a second load adds to the earlier
      // ones.
      if(soapObject==null)
          return;
          
       this.__source = soapObject;
      // Vector input is copied entry by entry, with null entries left out.
      if(soapObject instanceof Vector<?>) {
      	Vector<?> _v = (Vector<?>)soapObject ;
    		for(int i=0;i<_v.size(); i++) {
    			Object next = _v.get(i);
          if(next != null)
          	this.add((WorkerGroup)__envelope.get(next, WorkerGroup.class, false));
    		}
      }
      else {
      // Other input is cast to SoapObject and throws if it is not one. Only AttributeContainer
      // properties are converted, and primitive ones are skipped.
      SoapObject _v = (SoapObject)soapObject ;
    		int _cnt = _v.getPropertyCount();
        for(int i=0;i<_cnt; i++) {
        	Object propObject = _v.getProperty(i);
        	if (propObject != null && 
        		propObject instanceof AttributeContainer )
        	{
            this.add((WorkerGroup)__envelope.get((AttributeContainer) _v.getProperty(i), WorkerGroup.class, false));
        	}
        }
      }
   }
	
	public Object getSourceObject(){
		return __source;
	}
	
	
	@Override 
	public Object getProperty(int index) {
		// A null element is sent as the library's nil marker so the array keeps its length.
		// Indices past the end throw from get.
		if (get(index) != null)
			return get(index);
		
		return SoapPrimitive.NullNilElement;
    }
	
	@Override 
	public int getPropertyCount() {
        // The count follows the list's current size, so it covers elements added after loading.
        return this.size();
    }

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo propertyInfo) {
		// The same name, type and namespace apply at every index.
		propertyInfo.name = "WorkerGroup";
		propertyInfo.type = WorkerGroup.class;
		propertyInfo.namespace = "urn:FMWS";		
	}

	@Override
	public void getAttributeInfo(int index, AttributeInfo info) {	
		// Indices beyond 3 fill nothing, in line with getAttributeCount returning 4.
		if (index == 0)
		{
			info.name = "type";
			info.namespace = "http://www.w3.org/2001/XMLSchema-instance";
			info.setValue("xx2:WorkerGroupArray");
		}
		
		if (index == 1)
		{
			info.name = "arrayType";
			info.namespace = "http://schemas.xmlsoap.org/soap/encoding/";
			info.setValue("xx1:WorkerGroup[]");
		}

		if (index == 2)
		{
			// Entries 2 and 3 declare the prefixes that entries 0 and 1 use, both bound to the
			// same namespace.
			info.name = "xmlns:xx1";
			info.namespace = "";
			info.setValue("urn:FMWS");
		}
		
		if (index == 3)
		{
			info.name = "xmlns:xx2";
			info.namespace = "";
			info.setValue("urn:FMWS");
		}
	}


	@Override
	public int getAttributeCount() {
		return 4;
	}

	@Override
	public void setAttribute(AttributeInfo info)
	{
		//noop
	}

	@Override
	public void getAttribute(int index, AttributeInfo info) {
	}

	@Override
	public void setProperty(int index, Object value) {
	} 
}
