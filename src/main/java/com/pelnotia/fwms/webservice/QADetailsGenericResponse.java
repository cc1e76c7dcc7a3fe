/*
 * Carries one QA result record for SOAP exchange: label text, two scanner ids, scan time, comments
 * and a list of quantifier score responses. loadFromSoap walks the children of an incoming
 * SoapObject and passes each to loadProperty, which matches the child by name and converts its
 * value into the field of that name. For output, getPropertyCount, getProperty and getPropertyInfo
 * describe the six fields in a fixed index order, 0 LabelText to 5 QAQuantifiersScores, and the
 * index maps must agree.
 */
package com.pelnotia.fwms.webservice;

import org.joda.time.DateTime;
import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class QADetailsGenericResponse extends AttributeContainer implements KvmSerializable
{
	public String LabelText;
	public Integer QAScannerId;
	public Integer ScannerId;
	public DateTime QAScannedTimeStamp;
	public String Comments;
	public QAQuantifierScoreResponseArray QAQuantifiersScores;
	
	/**
	 * Raw node from the last load, returned by getOriginalXmlSource; transient, so Java
	 * serialization skips it.
	 */
	private transient Object __source;

	/**
	 * Both scanner ids start at 0 and the score list starts empty. LabelText, Comments and the
	 * timestamp start null.
	 */
	public QADetailsGenericResponse()
	{
		ScannerId = QAScannerId = 0;
		QAQuantifiersScores = new QAQuantifierScoreResponseArray();
	}
	public void loadFromSoap(Object soapObject, ExtendedSoapSerializationEnvelope envelope)
	{
		// A null input returns at once and leaves every field as it was.
		if (soapObject == null)
			return;

		// A non-AttributeContainer input makes the cast throw. A container that is not a
		// SoapObject is only stored as the source.
		AttributeContainer inObj=(AttributeContainer) soapObject;
		this.__source = inObj;
        if (inObj instanceof SoapObject)
		{
			SoapObject soapNode = (SoapObject)inObj;
			int count = soapNode.getPropertyCount();
			for (int i=0;i< count; i++)
			{
				PropertyInfo propertyInfo = soapNode.getPropertyInfo(i);
				// Fields absent from the node keep their current values; the boolean result is not
				// used here.
				loadProperty(propertyInfo, soapNode, envelope);
			}
		}
	}
    
	/**
	 * Returns true for any of the six known names, even when the value was null or of an unhandled
	 * type, and false for any other name.
	 */
	protected boolean loadProperty(PropertyInfo propertyInfo, SoapObject soapObject, ExtendedSoapSerializationEnvelope envelope)
	{
		Object value = propertyInfo.getValue();
		if (propertyInfo.name.equals("LabelText"))
		{
			if (value != null)
			{
				if (value.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j =(SoapPrimitive)value;
					if(j.toString()!= null)
						this.LabelText = j.toString();
				} 
				else if (value instanceof String)
					this.LabelText = (String)value;
			}
			return true;
		}
		else if (propertyInfo.name.equals("QAScannerId"))
		{
			if (value != null)
			{
				// The exact-class test sends a SoapPrimitive subclass past both branches, so its
				// value is ignored. Text such as "7" becomes 7; non-numeric text throws
				// NumberFormatException and stops the whole load.
				if (value.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j =(SoapPrimitive)value;
					if(j.toString()!= null)
						this.QAScannerId = Integer.parseInt(j.toString());
				} 
				else if (value instanceof Integer)
					this.QAScannerId = (Integer)value;
			}
			return true;
		}
		else if (propertyInfo.name.equals("ScannerId"))
		{
			if (value != null)
			{
				if (value.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j =(SoapPrimitive)value;
					if(j.toString()!= null)
						this.ScannerId = Integer.parseInt(j.toString());
				} 
				else if (value instanceof Integer)
					this.ScannerId = (Integer)value;
			}
			return true;
		}
		else if (propertyInfo.name.equals("QAScannedTimeStamp"))
		{
			if (value != null)
			{
				// Text goes through Helper.ConvertFromWebService; a value that is already a
				// DateTime is used as it is.
				if (value.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j =(SoapPrimitive)value;
					if(j.toString()!= null)
						this.QAScannedTimeStamp = Helper.ConvertFromWebService(j.toString());
				} 
				else if (value instanceof DateTime)
					this.QAScannedTimeStamp = (DateTime)value;
			}
			return true;
		}
		else if (propertyInfo.name.equals("Comments"))
		{
			if (value != null)
			{
				if (value.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j =(SoapPrimitive)value;
					if(j.toString()!= null)
						this.Comments = j.toString();
				} 
				else if (value instanceof String)
					this.Comments = (String)value;
			}
			return true;
		}
		else if (propertyInfo.name.equals("QAQuantifiersScores"))
		{
			// The envelope converts the raw node into the score list. A null value keeps the empty
			// list from the constructor.
			if (value != null)
			{
				this.QAQuantifiersScores = (QAQuantifierScoreResponseArray)envelope.get(
                        value, QAQuantifierScoreResponseArray.class, false);
			}
			return true;
		}
		
		// Reached only by names that match none of the six fields.
		return false;
	}
	
	public Object getOriginalXmlSource()
	{
		return __source;
	}	
	
	public Object getProperty(int propertyId)
	{
		// Index order fixes the output order and must match getPropertyInfo. A null timestamp is
		// returned as SoapPrimitive.NullSkip, a set one as its toString text. Other nulls are
		// returned as they are, and any index outside 0 to 5 gives null.
		if (propertyId == 0)
			return this.LabelText;
		else if (propertyId == 1)
			return this.QAScannerId;
		else if (propertyId == 2)
			return this.ScannerId;
		else if (propertyId == 3)
			return this.QAScannedTimeStamp != null ? this.QAScannedTimeStamp.toString() : SoapPrimitive.NullSkip;
		else if (propertyId == 4)
			return this.Comments;
		else if (propertyId == 5)
			return this.QAQuantifiersScores;
		return null;
	}

	public int getPropertyCount()
	{
		// Matches indexes 0 to 5 of getProperty and getPropertyInfo.
		return 6;
	}
    
	/**
	 * Does nothing; incoming values arrive only through loadFromSoap.
	 */
	public void setProperty(int index, Object value)
	{
	}

	public void getPropertyInfo(int propertyId, Hashtable arg1, PropertyInfo info)
	{
		// Names match those in loadProperty. The timestamp is typed as a string because
		// getProperty returns text, and the score list is typed as a vector.
		if (propertyId == 0)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LabelText";
			info.namespace= "";
		}
		if (propertyId == 1)
		{
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "QAScannerId";
			info.namespace= "";
		}
		if (propertyId == 2)
		{
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ScannerId";
			info.namespace= "";
		}
		if (propertyId == 3)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "QAScannedTimeStamp";
			info.namespace= "";
		}
		if (propertyId == 4)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Comments";
			info.namespace= "";
		}
		if (propertyId == 5)
		{
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "QAQuantifiersScores";
			info.namespace= "";
		}
	}
}
