/*
 * Holds a list of QADetailsGeneric for SOAP exchange. loadFromSoap fills it from either a Vector
 * or a SoapObject, converting each usable child through the envelope, and keeps the raw input for
 * getSourceObject. On output, getPropertyCount, getProperty and getPropertyInfo give one
 * QADetailsGeneric element per entry. getAttributeInfo adds four fixed attributes that declare the
 * SOAP-encoded array type and bind its prefixes.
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

public class QADetailsGenericArray extends Vector<QADetailsGeneric> implements KvmSerializable , HasAttributes
{
	/**
	 * Raw input from the last loadFromSoap call; transient, so Java serialization of the list
	 * skips it.
	 */
	private transient Object __source;
	
	public void loadFromSoap(Object paramObject, ExtendedSoapSerializationEnvelope envelope)
	{
		// A null input changes nothing. Items are appended to the existing entries, because the
		// list is never cleared first.
		if(paramObject==null)
			return;
		this.__source= (Object)paramObject;
        // A Vector is read element by element; anything else is cast to SoapObject, so an input of
        // another type throws ClassCastException.
        if(paramObject instanceof Vector)
		{
			Vector vector = (Vector)paramObject;
			for(int i=0;i<vector.size(); i++)
			{
				Object obj = vector.get(i);
				if(obj==null)
					continue;
				QADetailsGeneric detail= (QADetailsGeneric)envelope.get(obj, QADetailsGeneric.class, false);
				add(detail);
			}
		}else
		{
			SoapObject soapObject = (SoapObject) paramObject;
			int count = soapObject.getPropertyCount();
			for(int i=0;i< count; i++)
			{
				Object obj = soapObject.getProperty(i);
				if (obj==null)
					continue;
				// Children that are not AttributeContainer instances are skipped without error.
				if(obj instanceof AttributeContainer)
				{
					QADetailsGeneric detail= (QADetailsGeneric)envelope.get((AttributeContainer)soapObject.getProperty(i), QADetailsGeneric.class, false);
					add(detail);
				}
			}
		}
				
	}
	
	public Object getSourceObject() 
	{
		return __source;
	}
	

	public Object getProperty(int index)
	{
		// A null entry is returned as SoapPrimitive.NullNilElement instead of null.
		return get(index)!=null?get(index) : SoapPrimitive.NullNilElement;
	}
	
	public int getPropertyCount() 
	{
		return size();
	}
	
	public void getPropertyInfo(int i, Hashtable hashTable, PropertyInfo pi)
	{
		// Every index gets the same element name, type and namespace, because all entries share
		// one type.
		pi.name = "QADetailsGeneric";
		pi.type = QADetailsGeneric.class;
		pi.namespace="urn:FMWS";
	}
	
	public void getAttributeInfo(int index, AttributeInfo info)
	{
		// Index 0 sets the xsi type and index 1 the SOAP-encoding arrayType. Both use the xx1 and
		// xx2 prefixes that indexes 2 and 3 bind to urn:FMWS. Any other index leaves info
		// untouched.
		if (index==0)
		{
			info.name="type";
			info.namespace="http://www.w3.org/2001/XMLSchema-instance";
			info.setValue("xx2:QADetailsGenericArray");
		}

		if (index==1)
		{
			info.name="arrayType";
			info.namespace="http://schemas.xmlsoap.org/soap/encoding/";
			info.setValue("xx1:QADetailsGeneric[]");
		}

		if (index==2)
		{
			info.name="xmlns:xx1";
			info.namespace="";
			info.setValue("urn:FMWS");
		}

		if (index==3)
		{
			info.name="xmlns:xx2";
			info.namespace="";
			info.setValue("urn:FMWS");
		}
	}
	
	public void getAttribute(int index, AttributeInfo info)
	{
	}
	
	public int getAttributeCount()
	{
		// Must equal the number of indexes that getAttributeInfo handles, 0 to 3.
		return 4;
	}
	
	public void setAttribute(AttributeInfo info) 
	{
	}
	
	/**
	 * Does nothing, so entries change only through the Vector methods or loadFromSoap.
	 */
	public void setProperty(int index,Object arg)
	{
	}
}
