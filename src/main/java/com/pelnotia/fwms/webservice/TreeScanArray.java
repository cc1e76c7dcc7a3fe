/*
 * Reads a SOAP array of TreeScan items into this vector through loadFromSoap, converting each one
 * with the given envelope, and exposes the vector to ksoap2 for writing. Every item is written
 * under the same name, type and namespace whatever its index. The attributes declare the element a
 * SOAP-encoded TreeScan array.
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

/**
 * Vector of TreeScan that ksoap2 writes as a SOAP-encoded array.
 */
public class TreeScanArray extends Vector<TreeScan> implements KvmSerializable, HasAttributes {

	//Holds a temporary instance-internal object of the deserialization source
	private transient Object __source; 	
		
	public TreeScanArray () {
	}
		
	/**
	 * Items are added after any already present; with a null source nothing changes, and the
	 * previous source object is kept.
	 */
	public void loadFromSoap(Object soapObject, ExtendedSoapSerializationEnvelope __envelope) 
   {
      if(soapObject==null)
          return;
          
       this.__source = soapObject;
      // Null entries of a Vector source are dropped rather than converted.
      if(soapObject instanceof Vector<?>) {
      	Vector<?> _v = (Vector<?>)soapObject ;
    		for(int i=0;i<_v.size(); i++) {
    			Object next = _v.get(i);
          if(next != null)
          	this.add((TreeScan)__envelope.get(next, TreeScan.class, false));
    		}
      }
      else {
      SoapObject _v = (SoapObject)soapObject ;
    		int _cnt = _v.getPropertyCount();
        for(int i=0;i<_cnt; i++) {
        	Object propObject = _v.getProperty(i);
        	// Children that are not AttributeContainer, such as primitives, are skipped instead of
        	// failing the whole array.
        	if (propObject != null && 
        		propObject instanceof AttributeContainer )
        	{
            this.add((TreeScan)__envelope.get((AttributeContainer) _v.getProperty(i), TreeScan.class, false));
        	}
        }
      }
   }
	
	public Object getSourceObject(){
		return __source;
	}
	
	
	@Override 
	public Object getProperty(int index) {
		// Null items stay in place as nil elements, keeping the written items at their indexes.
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
		propertyInfo.name = "TreeScan";
		propertyInfo.type = TreeScan.class;
		propertyInfo.namespace = "urn:FMWS";		
	}

	@Override
	public void getAttributeInfo(int index, AttributeInfo info) {	
		// Attributes 2 and 3 declare the xx1 and xx2 prefixes used by the type values at 0 and 1;
		// getAttributeCount returns 4 to cover exactly these.
		if (index == 0)
		{
			info.name = "type";
			info.namespace = "http://www.w3.org/2001/XMLSchema-instance";
			info.setValue("xx2:TreeScanArray");
		}
		
		if (index == 1)
		{
			info.name = "arrayType";
			info.namespace = "http://schemas.xmlsoap.org/soap/encoding/";
			info.setValue("xx1:TreeScan[]");
		}

		if (index == 2)
		{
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
