/*
 * Wraps a list of Tree elements so the ksoap2 serializer can read and write it as a SOAP-encoded
 * array. loadFromSoap fills the list from a parsed response, converting each element to a Tree
 * through the envelope, and remembers the raw input for getSourceObject. When the list is sent,
 * the serializer walks getPropertyCount and getProperty, takes each element's name and type from
 * getPropertyInfo, and adds the four attributes given by getAttributeInfo.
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

public class TreesArray extends Vector<Tree> implements KvmSerializable, HasAttributes {

	//Holds a temporary instance-internal object of the deserialization source
	private transient Object __source; 	
		
	public TreesArray () {
	}
		
	public void loadFromSoap(Object soapObject, ExtendedSoapSerializationEnvelope __envelope) 
   {
      // A null source is ignored. New elements are appended to whatever the list already holds.
      if(soapObject==null)
          return;
          
       this.__source = soapObject;
      // When the input is already a Vector, each non-null entry is converted and added in its
      // original order.
      if(soapObject instanceof Vector<?>) {
      	Vector<?> _v = (Vector<?>)soapObject ;
    		for(int i=0;i<_v.size(); i++) {
    			Object next = _v.get(i);
          if(next != null)
          	this.add((Tree)__envelope.get(next, Tree.class, false));
    		}
      }
      else {
      // Non-Vector input must be a SoapObject or the cast throws. Properties that are not
      // AttributeContainer instances, such as plain primitives, are not added.
      SoapObject _v = (SoapObject)soapObject ;
    		int _cnt = _v.getPropertyCount();
        for(int i=0;i<_cnt; i++) {
        	Object propObject = _v.getProperty(i);
        	if (propObject != null && 
        		propObject instanceof AttributeContainer )
        	{
            this.add((Tree)__envelope.get((AttributeContainer) _v.getProperty(i), Tree.class, false));
        	}
        }
      }
   }
	
	public Object getSourceObject(){
		return __source;
	}
	
	
	@Override 
	public Object getProperty(int index) {
		// A null slot is written as the library's nil marker and is not dropped, so element
		// positions survive. An out-of-range index throws from get.
		if (get(index) != null)
			return get(index);
		
		return SoapPrimitive.NullNilElement;
    }
	
	@Override 
	public int getPropertyCount() {
        return this.size();
    }

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo propertyInfo) {
		// Every element is described alike, whatever the index.
		propertyInfo.name = "Tree";
		propertyInfo.type = Tree.class;
		propertyInfo.namespace = "urn:FMWS";		
	}

	@Override
	public void getAttributeInfo(int index, AttributeInfo info) {	
		// Only indices 0 to 3 fill info. This range must agree with getAttributeCount.
		if (index == 0)
		{
			info.name = "type";
			info.namespace = "http://www.w3.org/2001/XMLSchema-instance";
			info.setValue("xx2:TreesArray");
		}
		
		if (index == 1)
		{
			info.name = "arrayType";
			info.namespace = "http://schemas.xmlsoap.org/soap/encoding/";
			info.setValue("xx1:Tree[]");
		}

		if (index == 2)
		{
			// These two entries declare the prefixes that the values of entries 0 and 1 refer to,
			// both bound to one namespace.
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
