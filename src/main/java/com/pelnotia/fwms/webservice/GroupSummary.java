/*
 * Maps one group record, made of an integer id, a name and a code, between a SOAP object and
 * public fields. loadFromSoap walks the children of the incoming SoapObject and hands each one to
 * loadProperty, which matches it by name and converts its value. getProperty, getPropertyInfo and
 * getPropertyCount describe the same three fields by index 0 to 2 for writing.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class GroupSummary extends AttributeContainer implements KvmSerializable {
	
	
	public GroupSummary()
	{
		super();
		
		// GroupId starts at 0, so it is not null when the reply omits that child.
		GroupId = 0;
	}
    
	
	private transient Object __source;
	
	
	public Integer GroupId;

	public String Name;
	
	public String Code; 

	/**
	 * Loads this class from a Kvmserializable. This is blindly assuming that it's an inner type
	 * of the class. Better be!
	 */
	public void loadFromSoap(Object soapHolder, ExtendedSoapSerializationEnvelope envelope)
	{
		if (soapHolder == null)
			return;
		
		// A holder that is not an AttributeContainer fails this cast. One that is not a SoapObject
		// is recorded as the source but leaves every field as it was.
		AttributeContainer soapObject = (AttributeContainer)soapHolder;
		
		__source = soapObject;
		
		if (soapObject instanceof SoapObject)
		{
			SoapObject propertyContainer = (SoapObject)soapObject;
			for(int j=0;j<propertyContainer.getPropertyCount();j++) 
			{
					// The boolean result is ignored, so children with unknown names are dropped
					// without notice.
					loadProperty(propertyContainer.getPropertyInfo(j), propertyContainer,  envelope);
			}
		}
	}

	protected boolean loadProperty(PropertyInfo propertyInfo, SoapObject propertyContainer, ExtendedSoapSerializationEnvelope env)
	{
		Object mainProperty = propertyInfo.getValue();
		

		if (propertyInfo.name.equals("GroupId"))
		{
			if (mainProperty != null)
			{
				// This is an exact class check, so a SoapPrimitive subclass falls through to the
				// Integer test instead. Text such as "42" becomes 42, while non-numeric text
				// throws NumberFormatException out of loadFromSoap and keeps the fields set by
				// earlier children.
				if (mainProperty.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive kd = (SoapPrimitive)mainProperty;
					if (kd.toString() != null)
					{
							GroupId = Integer.parseInt(kd.toString());
					}
				}
				else if (mainProperty instanceof Integer)
				{
					GroupId = (Integer)mainProperty;
				}
			}
			// True means the name matched, even when a null or unexpected value left the field
			// unchanged.
			return true;
		}

		else if (propertyInfo.name.equals("Name"))
		{
			if (mainProperty != null)
			{
				if (mainProperty.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive kd = (SoapPrimitive)mainProperty;
					if (kd.toString() != null)
					{
							Name = kd.toString();
					}
				}
				else if (mainProperty instanceof String)
				{
					Name = (String)mainProperty;
				}
			}
			return true;
		}

		else if (propertyInfo.name.equals("Code"))
		{
			if (mainProperty != null)
			{
				if (mainProperty.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive kd = (SoapPrimitive)mainProperty;
					if (kd.toString() != null)
					{
							Code = kd.toString();
					}
				}
				else if (mainProperty instanceof String)
				{
					Code = (String)mainProperty;
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * The original object that this class was loaded from if available.
	 */
	public Object getOriginalXmlSource()
	{
		return __source;
	}
	
	/**
	 * Returns an individual child object from this object.
	 */
	@Override
	public Object getProperty(int index)
	{
		// The index order must match getPropertyInfo: 0 is GroupId, 1 is Name and 2 is Code, and
		// any other index gives null.
		if (index==0) return GroupId;
		if (index==1) return Name;
		if (index==2) return Code;
		else return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo propInfo)
	{
		
		 if (index==0)
		 {
				propInfo.type = PropertyInfo.INTEGER_CLASS;
				propInfo.name = "GroupId";
				propInfo.namespace = "";	
		 }
 
		 if (index==1)
		 {
				propInfo.type = PropertyInfo.STRING_CLASS;
				propInfo.name = "Name";
				propInfo.namespace = "";	
		 }
 
		 if (index==2)
		 {
				propInfo.type = PropertyInfo.STRING_CLASS;
				propInfo.name = "Code";
				propInfo.namespace = "";	
		 }
	}

	@Override
	public int getPropertyCount() 
	{
		return 3;
	}


	@Override
	public void setProperty(int index, Object value)
	{
 
	}
}
