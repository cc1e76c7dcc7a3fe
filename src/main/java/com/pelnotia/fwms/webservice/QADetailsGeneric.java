/*
 * Carries one QA record in both directions of a SOAP exchange: farmer, label text, scanner ids,
 * scan time, action, comments, quantifier scores and pictures. loadFromSoap walks the children of
 * an incoming SoapObject and passes each to loadProperty, which matches the child by name and
 * converts its value into the field of that name. For output, getPropertyCount, getProperty and
 * getPropertyInfo describe the nine fields in a fixed index order, 0 FarmerId to 8 Pictures, and
 * the index maps must agree. The raw input is kept for getOriginalXmlSource.
 */
package com.pelnotia.fwms.webservice;

import org.joda.time.DateTime;
import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class QADetailsGeneric extends AttributeContainer implements KvmSerializable
{
	public Integer FarmerId;
	public String LabelText;
	public Integer QAScannerId;
	public DateTime QAScannedTimeStamp;
	public Integer ScannerId;
	public Integer ActionId;
	public String Comments;
	public QAQuantifierScoreArray QAQuantifiersScores;
	public String Pictures;
	
	/**
	 * Raw node from the last load; transient, so Java serialization skips it.
	 */
	private transient Object __source;

	/**
	 * Integer ids start at 0 and the score list starts empty, so a new object sends zeros and an
	 * empty list rather than nulls. The string fields and the timestamp start null.
	 */
	public QADetailsGeneric()
	{
		FarmerId = 0;
		QAScannerId = 0;
		ScannerId = 0;
		ActionId = 0;		
		QAQuantifiersScores = new QAQuantifierScoreArray();
	}
	public void loadFromSoap(Object soapObject, ExtendedSoapSerializationEnvelope envelope)
	{
		// A null input returns at once and leaves every field as it was.
		if (soapObject == null)
			return;

		// The input must be an AttributeContainer or the cast throws. Only a SoapObject has
		// children to read; any other container is only recorded as the source.
		AttributeContainer inObj=(AttributeContainer) soapObject;
		this.__source = inObj;
        if (inObj instanceof SoapObject)
		{
			SoapObject soapNode = (SoapObject)inObj;
			int count = soapNode.getPropertyCount();
			for (int i=0;i< count; i++)
			{
				PropertyInfo propertyInfo = soapNode.getPropertyInfo(i);
				// The boolean result is not used here. Fields absent from the node keep their
				// constructor or earlier values.
				loadProperty(propertyInfo, soapNode, envelope);
			}
		}
	}
    
	/**
	 * Returns true when the name is one of the nine fields, even if the value was null or of an
	 * unhandled type. Returns false for any other name.
	 */
	protected boolean loadProperty(PropertyInfo propertyInfo, SoapObject soapObject, ExtendedSoapSerializationEnvelope envelope)
	{
		Object value = propertyInfo.getValue();
		if (propertyInfo.name.equals("FarmerId"))
		{
			if (value != null)
			{
				// The exact-class test means a subclass of SoapPrimitive fails it and also fails
				// the Integer test, so its value is ignored. Text is parsed: "42" sets FarmerId to
				// 42, while non-numeric text throws NumberFormatException out of the whole load.
				if (value.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j =(SoapPrimitive)value;
					if(j.toString()!= null)
						this.FarmerId = Integer.parseInt(j.toString());
				} 
				else if (value instanceof Integer)
					this.FarmerId = (Integer)value;
			}
			return true;
		}
		else if (propertyInfo.name.equals("LabelText"))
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
		else if (propertyInfo.name.equals("QAScannedTimeStamp"))
		{
			if (value != null)
			{
				// Text timestamps go through Helper.ConvertFromWebService; a value that is already
				// a DateTime is taken as it is.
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
		else if (propertyInfo.name.equals("ActionId"))
		{
			if (value != null)
			{
				if (value.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j =(SoapPrimitive)value;
					if(j.toString()!= null)
						this.ActionId = Integer.parseInt(j.toString());
				} 
				else if (value instanceof Integer)
					this.ActionId = (Integer)value;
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
			// The envelope builds the score list from the raw node. A null value keeps the empty
			// list from the constructor.
			if (value != null)
			{
				this.QAQuantifiersScores = (QAQuantifierScoreArray)envelope.get(
                        value, QAQuantifierScoreArray.class, false);
			}
			return true;
		}
		else if (propertyInfo.name.equals("Pictures"))
		{
			if (value != null)
			{
				if (value.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j =(SoapPrimitive)value;
					if(j.toString()!= null)
						this.Pictures = j.toString();
				} 
				else if (value instanceof String)
					this.Pictures = (String)value;
			}
			return true;
		}
		
		// Reached only by names that match none of the fields above.
		return false;
	}
	
	public Object getOriginalXmlSource()
	{
		return __source;
	}	
	
	public Object getProperty(int propertyId)
	{
		// The index order here fixes the order of the output elements and must match
		// getPropertyInfo. A null timestamp is returned as SoapPrimitive.NullSkip, and a set one
		// as its DateTime toString text. Other null fields are returned as null. Any index outside
		// 0 to 8 returns null.
		if (propertyId == 0)
			return this.FarmerId;
		else if (propertyId == 1)
			return this.LabelText;
		else if (propertyId == 2)
			return this.QAScannerId;
		else if (propertyId == 3)
			return this.QAScannedTimeStamp != null ? this.QAScannedTimeStamp.toString() : SoapPrimitive.NullSkip;
		else if (propertyId == 4)
			return this.ScannerId;
		else if (propertyId == 5)
			return this.ActionId;
		else if (propertyId == 6)
			return this.Comments;
		else if (propertyId == 7)
			return this.QAQuantifiersScores;
		else if (propertyId == 8)
			return this.Pictures;
		return null;
	}

	public int getPropertyCount()
	{
		// Matches indexes 0 to 8 of getProperty and getPropertyInfo.
		return 9;
	}
    
	/**
	 * Does nothing; incoming data is applied only through loadFromSoap.
	 */
	public void setProperty(int index, Object value)
	{
	}

	public void getPropertyInfo(int propertyId, Hashtable arg1, PropertyInfo info)
	{
		// Each index sets a type, the same name that loadProperty matches, and an empty namespace.
		// The timestamp is typed as a string because getProperty returns it as text, and the
		// scores are typed as a vector.
		if (propertyId == 0)
		{
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "FarmerId";
			info.namespace= "";
		}
		if (propertyId == 1)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LabelText";
			info.namespace= "";
		}
		if (propertyId == 2)
		{
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "QAScannerId";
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
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ScannerId";
			info.namespace= "";
		}
		if (propertyId == 5)
		{
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ActionId";
			info.namespace= "";
		}
		if (propertyId == 6)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Comments";
			info.namespace= "";
		}
		if (propertyId == 7)
		{
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "QAQuantifiersScores";
			info.namespace= "";
		}
		if (propertyId == 8)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Pictures";
			info.namespace= "";
		}		
	}
}
