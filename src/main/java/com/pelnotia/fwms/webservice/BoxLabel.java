/*
 * Holds one box-label record for the SOAP service and converts it in both directions. loadFromSoap
 * walks the properties of a parsed SoapObject and passes each one to loadProperty, which sets the
 * matching public field. For output, the serializer reads the same six fields by index through
 * getPropertyCount, getProperty and getPropertyInfo, so each index must name the same field in
 * both methods. The object it was loaded from is kept and can be read back through
 * getOriginalXmlSource.
 */
package com.pelnotia.fwms.webservice;

import org.joda.time.LocalTime;
import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class BoxLabel extends AttributeContainer implements KvmSerializable{
	
   	public String LabelText;
   	/**
   	 * The Integer fields start at 0, so a reply that lacks one of these elements leaves 0 rather
   	 * than null, and getProperty writes 0 for it.
   	 */
   	public Integer ReusePolicy = 0;
   	public LocalTime TimeToReset;
   	public Integer SecondsToReset = 0;
   	public Integer SecondsToClose = 0;
   	public Integer OwnerId = 0;

    
    /**
     * Kept out of Java serialization; it holds the object given to the last non-null loadFromSoap
     * call.
     */
    private transient Object __source;


    public BoxLabel()
    {
       	
    }
	
	/**
	 * A non-null argument must be an AttributeContainer or the cast throws ClassCastException.
	 * Only a SoapObject has its properties read; any other container is recorded as the source and
	 * the fields stay unchanged.
	 */
	public void loadFromSoap(Object soapObject, ExtendedSoapSerializationEnvelope context) {
		if(soapObject == null)
			return;
		AttributeContainer container = (AttributeContainer)soapObject;
		__source = soapObject;
 		if (container instanceof SoapObject) {
			SoapObject soapObj = (SoapObject) container;
			int sz = soapObj.getPropertyCount();
			// Properties are applied in document order, so if a name appears twice the later value
			// wins.
			for (int i = 0; i < sz; i++) {
				PropertyInfo property = soapObj.getPropertyInfo(i);
				loadProperty(property, soapObj, context);
			}
		}
	}

	/**
	 * Returns true whenever the name matches one of the six fields, even when the value is null or
	 * of an unhandled type and nothing is assigned. Unknown names return false.
	 */
	protected boolean loadProperty(PropertyInfo property, SoapObject soapObj,
			ExtendedSoapSerializationEnvelope context) {
		Object value = property.getValue();
		if (property.name.equals("LabelText")) {
			if (value != null) {
				// This is an exact class test, so a subclass of SoapPrimitive does not take this
				// branch and falls through to the instanceof test below.
				if (value.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) value;
					String result = j.toString();
					if (result != null)
						this.LabelText = result;
				} else if (value instanceof String) {
					this.LabelText = (String) value;
				} 

			}
			return true;
		}
		if (property.name.equals("ReusePolicy")) {
			if (value != null) {
				if (value.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) value;
					String result = j.toString();
					// Integer.parseInt throws NumberFormatException on text such as "" or "abc".
					// Nothing here catches it, so it ends loadFromSoap, and fields loaded earlier
					// keep their new values.
					if (result != null)
						this.ReusePolicy = Integer.parseInt(result);
				} else if (value instanceof Integer) {
					this.ReusePolicy = (Integer) value;
				} 

			}
			return true;
		}
		if (property.name.equals("TimeToReset")) {
			if (value != null) {
				if (value.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) value;
					String result = j.toString();
					// Text from the wire is converted by Helper.ConvertFromWebServiceTime. A value
					// that is already a LocalTime is taken as it is.
					if (result != null)
						this.TimeToReset = Helper.ConvertFromWebServiceTime(result);
				} else if (value instanceof LocalTime) {
					TimeToReset = (LocalTime) value;
				} 

			}
			return true;
		}
		if (property.name.equals("SecondsToReset")) {
			if (value != null) {
				if (value.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) value;
					String result = j.toString();
					if (result != null)
						this.SecondsToReset = Integer.parseInt(result);
				} else if (value instanceof Integer) {
					this.SecondsToReset = (Integer) value;
				} 

			}
			return true;
		}
		if (property.name.equals("SecondsToClose")) {
			if (value != null) {
				if (value.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) value;
					String result = j.toString();
					if (result != null)
						this.SecondsToClose = Integer.parseInt(result);
				} else if (value instanceof Integer) {
					this.SecondsToClose = (Integer) value;
				} 

			}
			return true;
		}
		if (property.name.equals("OwnerId")) {
			if (value != null) {
				if (value.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) value;
					String result = j.toString();
					if (result != null)
						this.OwnerId = Integer.parseInt(result);
				} else if (value instanceof Integer) {
					this.OwnerId = (Integer) value;
				} 

			}
			return true;
		}
		return false;
	}

	public void setProperty(int arg0, Object arg1) {
	}

	/**
	 * Returns null until loadFromSoap has been called with a non-null object.
	 */
	public Object getOriginalXmlSource()
    {
        return this.__source;
    }



	/**
	 * The index order 0 to 5 must match getPropertyInfo and the count of 6 in getPropertyCount.
	 */
	@Override
	public Object getProperty(int propertyIndex) {
		if (propertyIndex == 0) {
			return LabelText;
		}
		if (propertyIndex == 1) {
			return ReusePolicy;
		}
		if (propertyIndex == 2) {
			// The time is sent as its toString text, which matches the STRING_CLASS type declared
			// for index 2. A null time returns the NullSkip marker instead of null.
			return TimeToReset != null ? TimeToReset.toString() : SoapPrimitive.NullSkip;
		}
		if (propertyIndex == 3) {
			return SecondsToReset;
		}
		if (propertyIndex == 4) {
			return SecondsToClose;
		}
		if (propertyIndex == 5) {
			return OwnerId;
		}
		// Any index outside 0 to 5 yields null, which writeProperty in the envelope writes as a
		// nil element.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 6;
	}

	/**
	 * Fills the supplied info in place. An index outside 0 to 5 leaves info untouched. Every
	 * element is unqualified because each branch sets an empty namespace.
	 */
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable arg1,
			PropertyInfo info) {
		if (propertyIndex == 0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LabelText";
			info.namespace = "";
		}
		if (propertyIndex == 1) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ReusePolicy";
			info.namespace = "";
		}
		if (propertyIndex == 2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "TimeToReset";
			info.namespace = "";
		}
		if (propertyIndex == 3) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "SecondsToReset";
			info.namespace = "";
		}
		if (propertyIndex == 4) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "SecondsToClose";
			info.namespace = "";
		}
		if (propertyIndex == 5) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "OwnerId";
			info.namespace = "";
		}
	}



}
