/*
 * Represents a SOAP-encoded array of BoxLabel as a Vector. loadFromSoap accepts either a Vector or
 * a SoapObject and turns each element into a BoxLabel through the envelope's get, which resolves
 * shared references and uses the element's mapped class. When the array is written, every item is
 * described as a BoxLabel element in urn:FMWS. Four attributes declare the xsi:type and the
 * SOAP-encoding arrayType.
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

public class BoxLabelArray extends Vector<BoxLabel> implements KvmSerializable ,HasAttributes {

    /**
     * Kept out of Java serialization; holds the raw object from the last non-null load.
     */
    private transient Object __source;
    
	public void loadFromSoap(Object soapObject, ExtendedSoapSerializationEnvelope context) {
		if(soapObject == null)
			return;
		__source = soapObject;
 		// Two input shapes are handled: a Vector of items, or a SoapObject whose properties are
 		// the items.
 		if(soapObject instanceof Vector){
			Vector vt = (Vector)soapObject;
			for (int ii = 0; ii < vt.size(); ii ++){
	    		Object j=  vt.get(ii);
	    		// Null items are skipped, so this list can end up shorter than the input. A null
	    		// returned by context.get is still added.
	    		if(j != null){
	    			BoxLabel obj = (BoxLabel) context.get(j, BoxLabel.class,false);
	    			add(obj);
	    		}
	    	}
 		}
 		else{
	 		SoapObject j =(SoapObject) soapObject;
			int cc =  j.getPropertyCount();
			Object value = null;
			for (int ii = 0; ii < cc; ii ++){
					value = j.getProperty(ii);
			    	// Only container values are converted; primitive values in the array are
			    	// dropped. The instanceof test already excludes null.
			    	if(value != null && value instanceof AttributeContainer){
			    		BoxLabel  tmp= (BoxLabel)context.get((AttributeContainer)j.getProperty(ii), BoxLabel.class,false);
			    		this.add(tmp);
			    	}
			}
 		}
	}
	

    
    public Object getSourceObject() {
    	return __source;
    }

	@Override
	public Object getProperty(int index) {
		// A null element is returned as NullNilElement, which the envelope's writeProperty writes
		// as a nil element. An index out of range throws from Vector.get.
		return this.get(index) != null ? this.get(index) : SoapPrimitive.NullNilElement;
	}

	@Override
	public int getPropertyCount() {
		return this.size();
	}

	/**
	 * Each index gets the same description: a BoxLabel element in urn:FMWS.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		info.name = "BoxLabel";
		info.type = BoxLabel.class;
		info.namespace  = "urn:FMWS";
	}



	@Override
	public void setProperty(int arg0, Object arg1) {
	}


	/**
	 * Indexes 0 to 3 correspond to getAttributeCount's 4. Prefixes xx1 and xx2 are both bound to
	 * urn:FMWS, so xsi:type "xx2:BoxLabelArray" and arrayType "xx1:BoxLabel[]" resolve to that
	 * namespace.
	 */
	@Override
	public void getAttributeInfo(int arg0, AttributeInfo info) {
		if (arg0 == 0) {
			info.name = "type";
			info.namespace = "http://www.w3.org/2001/XMLSchema-instance";
			info.setValue("xx2:BoxLabelArray");
		}
		if (arg0 == 1) {
			info.name = "arrayType";
			info.namespace = "http://schemas.xmlsoap.org/soap/encoding/";
			info.setValue("xx1:BoxLabel[]");
		}
		if (arg0 == 2) {
			info.name = "xmlns:xx1";
			info.namespace = "";
			info.setValue("urn:FMWS");
		}
		if (arg0 == 3) {
			info.name = "xmlns:xx2";
			info.namespace = "";
			info.setValue("urn:FMWS");
		}
	}


	@Override
	public void getAttribute(int arg0, AttributeInfo arg1) {
	}


	@Override
	public int getAttributeCount() {
		return 4;
	}


	@Override
	public void setAttribute(AttributeInfo arg0) {
	}
}
