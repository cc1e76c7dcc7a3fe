/*
 * Holds a list of GroupSummary records read from a SOAP reply and written back out as a
 * SOAP-encoded array of them. loadFromSoap has the envelope convert each child into a GroupSummary
 * and keeps the raw input. The KvmSerializable methods expose each element as a GroupSummary
 * child, and the four attributes give the array type and declare its prefixes.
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

public class GroupSummaryArray extends Vector<GroupSummary> implements KvmSerializable , HasAttributes{

	private transient Object __source;
	
	/**
	 * Loads this class from a Kvmserializable. This is blindly assuming that it's an inner type
	 * of the class. Better be!
	 */
	public void loadFromSoap(Object soapHolder, ExtendedSoapSerializationEnvelope envelope)
	{
		if (soapHolder == null)
			return;
		
		__source = soapHolder;
		
		// Unlike GroupArray, conversion goes through envelope.get, so envelope must be non-null
		// whenever the holder has elements. New records are appended to any already present.
		if (soapHolder instanceof Vector)
		{
			Vector v = (Vector)soapHolder;
			for(int i=0;i<v.size();i++)
			{
				Object vv = v.get(i);
				// If envelope.get returns null, the null is added and getProperty later reports it
				// as the nil marker.
				if (vv != null) add((GroupSummary)envelope.get(vv, GroupSummary.class, false));
			}
		}
		else
		{
			SoapObject soapArray = (SoapObject)soapHolder;
			for(int i=0;i<soapArray.getPropertyCount();i++)
			{
				Object o =  soapArray.getProperty(i);
				if (o==null) continue;
				if (o instanceof AttributeContainer)
				{
					add((GroupSummary)envelope.get(((AttributeContainer)soapArray.getProperty(i)), GroupSummary.class, false));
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
		// Every index gets the same description: a child named GroupSummary in the service
		// namespace.
		info.name = "GroupSummary";
		info.type = GroupSummary.class;
		info.namespace = "urn:FMWS";
	}

	@Override
	public void getAttributeInfo(int index, AttributeInfo info)
	{
		if (index==0)
		{
			info.name="type";info.namespace="http://www.w3.org/2001/XMLSchema-instance";info.setValue("xx2:GroupSummaryArray");
		}
		if (index==1)
		{
			// Both prefixes xx1 and xx2 are declared below with the same service namespace.
			info.name="arrayType";info.namespace="http://schemas.xmlsoap.org/soap/encoding/";info.setValue("xx1:GroupSummary[]");
		}
		if (index==2)
		{
			info.name="xmlns:xx1";info.namespace="";info.setValue("urn:FMWS");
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
