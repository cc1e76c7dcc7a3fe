/*
 * Holds a list of strings read from a SOAP reply and written back out as a SOAP-encoded string
 * array. loadFromSoap copies each child's text into the list and keeps the raw input. The
 * KvmSerializable methods expose each element as a child named string, and the four attributes
 * give the array type and declare the two prefixes it uses.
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

public class GroupArray extends Vector<String> implements KvmSerializable , HasAttributes{

	private transient Object __source;
	
	/**
	 * Loads this class from a Kvmserializable. This is blindly assuming that it's an inner type
	 * of the class. Better be!
	 */
	public void loadFromSoap(Object soapHolder, ExtendedSoapSerializationEnvelope envelope)
	{
		// A null holder returns before anything is recorded, so any earlier source and elements
		// stay as they were.
		if (soapHolder == null)
			return;
		
		__source = soapHolder;
		
		// Elements are appended rather than replaced, so loading twice into one instance repeats
		// them. A holder that is neither a Vector nor a SoapObject fails the cast below.
		if (soapHolder instanceof Vector)
		{
			Vector v = (Vector)soapHolder;
			for(int i=0;i<v.size();i++)
			{
				Object vv = v.get(i);
				if (vv != null) add(vv.toString());
			}
		}
		else
		{
			SoapObject soapArray = (SoapObject)soapHolder;
			for(int i=0;i<soapArray.getPropertyCount();i++)
			{
				Object o =  soapArray.getProperty(i);
				if (o==null) continue;
				// Only AttributeContainer children are kept, and each is stored as its toString
				// text.
				if (o instanceof AttributeContainer)
				{
					add(((AttributeContainer)soapArray.getProperty(i)).toString());
				}
			}
		}
		
	}

	/**
	 * The original object that this class was loaded from if available.
	 */
	public Object getSourceObject()
	{
		return __source;
	}
	
	@Override
	public Object getProperty(int index)
	{
		// An out-of-range index throws from Vector.get. A null element, which loadFromSoap never
		// adds, is reported as the nil marker.
		return get(index) != null ? get(index) : SoapPrimitive.NullNilElement;
	}

	@Override
	public int getPropertyCount()
	{
		return size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info)
	{
		info.name = "string";
		info.type = PropertyInfo.STRING_CLASS;
		info.namespace = "http://www.w3.org/2001/XMLSchema";
	}

	@Override
	public void getAttributeInfo(int index, AttributeInfo info)
	{
		// Indexes 0 to 3 match getAttributeCount. Attributes 0 and 1 use the prefixes xx2 and xx1,
		// which attributes 3 and 2 declare, and any other index leaves info unchanged.
		if (index==0)
		{
			info.name="type";info.namespace="http://www.w3.org/2001/XMLSchema-instance";info.setValue("xx2:GroupArray");
		}
		if (index==1)
		{
			info.name="arrayType";info.namespace="http://schemas.xmlsoap.org/soap/encoding/";info.setValue("xx1:string[]");
		}
		if (index==2)
		{
			info.name="xmlns:xx1";info.namespace="";info.setValue("http://www.w3.org/2001/XMLSchema");
		}
		if (index==3)
		{
			info.name="xmlns:xx2";info.namespace="";info.setValue("urn:FMWS");
		}
	}

	@Override
	public void setProperty(int arg0, Object arg1)
	{
		
	}

	@Override
	public void getAttribute(int arg0, AttributeInfo v2) {
 
		
	}

	@Override
	public int getAttributeCount() {
		return 4; 
	}

	@Override
	public void setAttribute(AttributeInfo arg0) {
 		
	}
}
