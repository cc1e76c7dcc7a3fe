/*
 * Maps three values, a WorkerLabels child, a boolean flag and an error string, between a SOAP
 * object and public fields. loadFromSoap walks the children of the incoming SoapObject and passes
 * each one to loadProperty, which matches it by name and converts the value, handing LabelText to
 * the envelope. getProperty and its companions describe the same fields by index 0 to 2 for
 * writing.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class LabelsResult extends AttributeContainer implements KvmSerializable {
	
	
	public LabelsResult()
	{
		super();
		
		// IsSaved starts false, so a reply without that child reads as not saved.
		IsSaved = false;
	}
    
	
	private transient Object __source;
	
	
	public WorkerLabels LabelText;

	public Boolean IsSaved;
	
	public String Error; 

	/**
	 * Loads this class from a Kvmserializable. This is blindly assuming that it's an inner type
	 * of the class. Better be!
	 */
	public void loadFromSoap(Object soapHolder, ExtendedSoapSerializationEnvelope envelope)
	{
		if (soapHolder == null)
			return;
		
		AttributeContainer soapObject = (AttributeContainer)soapHolder;
		
		__source = soapObject;
		
		// A holder that is not a SoapObject is kept as the source but sets no fields. A holder
		// that is not an AttributeContainer has already failed the cast above.
		if (soapObject instanceof SoapObject)
		{
			SoapObject propertyContainer = (SoapObject)soapObject;
			for(int j=0;j<propertyContainer.getPropertyCount();j++) 
			{
					loadProperty(propertyContainer.getPropertyInfo(j), propertyContainer,  envelope);
			}
		}
	}

	protected boolean loadProperty(PropertyInfo propertyInfo, SoapObject propertyContainer, ExtendedSoapSerializationEnvelope env)
	{
		Object mainProperty = propertyInfo.getValue();
		

		if (propertyInfo.name.equals("LabelText"))
		{
			// The envelope converts the nested object into a WorkerLabels. A null value leaves
			// LabelText null.
			if (mainProperty != null)
					LabelText = (WorkerLabels)env.get(mainProperty, WorkerLabels.class, false);

			return true;
		}
 
		else if (propertyInfo.name.equals("IsSaved"))
		{
			if (mainProperty != null)
			{
				if (mainProperty.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive kd = (SoapPrimitive)mainProperty;
					if (kd.toString() != null)
					{
							// new Boolean(text) yields true only for "true" in any letter case, so
							// "1" or "yes" give false.
							IsSaved = new Boolean(kd.toString());
					}
				}
				else if (mainProperty instanceof Boolean)
				{
					IsSaved = (Boolean)mainProperty;
				}
			}
			// True means the name matched, even if the value was null or of another type and the
			// field kept its value.
			return true;
		}

		else if (propertyInfo.name.equals("Error"))
		{
			if (mainProperty != null)
			{
				if (mainProperty.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive kd = (SoapPrimitive)mainProperty;
					if (kd.toString() != null)
					{
							Error = kd.toString();
					}
				}
				else if (mainProperty instanceof String)
				{
					Error = (String)mainProperty;
				}
			}
			return true;
		}

		// Unknown child names return false, which loadFromSoap ignores.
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
		// The index order must match getPropertyInfo: 0 is LabelText, 1 is IsSaved and 2 is Error,
		// and any other index gives null.
		if (index==0) return LabelText;
		if (index==1) return IsSaved;
		if (index==2) return Error;
		else return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo propInfo)
	{
		
		 if (index==0)
		 {
				propInfo.type = WorkerLabels.class;
				propInfo.name = "LabelText";
				propInfo.namespace = "";	
		 }
 
		 if (index==1)
		 {
				propInfo.type = PropertyInfo.BOOLEAN_CLASS;
				propInfo.name = "IsSaved";
				propInfo.namespace = "";	
		 }
 
		 if (index==2)
		 {
				propInfo.type = PropertyInfo.STRING_CLASS;
				propInfo.name = "Error";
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
