/*
 * Holds farmer timing and label settings read from a SOAP response, and exposes them to ksoap2
 * serialization by index. loadFromSoap walks each property of a SoapObject and passes it to
 * loadProperty, which matches the property by name and either parses SoapPrimitive text or accepts
 * an already-typed value. getProperty and getPropertyInfo describe the same seven fields in the
 * same order 0–6, and getPropertyCount must agree with them. setProperty ignores writes.
 */
package com.pelnotia.fwms.webservice;

import org.joda.time.LocalTime;
import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

/**
 * Numeric and boolean fields start at 0 and false; the strings and TimeToReset start null until
 * loaded.
 */
@SuppressWarnings("serial")
public class FarmerDetails extends AttributeContainer implements KvmSerializable {
	/**
	 * Local Attributes
	 */
	public Integer ReusePolicy=0;
	/**
	 * Parsed from text with Helper.ConvertFromWebServiceTime.
	 */
	public LocalTime TimeToReset;
	public Integer SecondsToReset=0;
	public Integer SecondsToClose=0;
	public Boolean IsTimingEnabled=false;
	public String TimeZone;
    public String StickerRegex;
	

	/**
	 * The raw object last passed to loadFromSoap, returned by getOriginalXmlSource. Being
	 * transient, it is left out of Java serialization.
	 */
	private transient Object __source;

	// Constructor default settings.
	public FarmerDetails() {
		super();

	}

	/**
	 * Load data from XML.
	 *
	 * @param xmlObject the xml object
	 * @param __envelope the envelope
	 */
	public void loadFromSoap(Object xmlObject,
			ExtendedSoapSerializationEnvelope __envelope) {

		// Null input leaves every field as it was.
		if (xmlObject == null) {
			return;
		}

		// Local Attributes values.
		AttributeContainer source = (AttributeContainer) xmlObject;
		// Stored before the SoapObject check, so a non-SoapObject source is still remembered.
		__source = xmlObject;
		
		// Load field values.
		if (source instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) source;
			int propertyCount = soapObject.getPropertyCount();
			for (int i = 0; i < propertyCount; i++) {
				PropertyInfo propertyInfo = soapObject.getPropertyInfo(i);

				// The returned flag is ignored, so unknown property names are simply skipped.
				loadProperty(propertyInfo, soapObject, __envelope);
			}
			return;
		}
	}



	/**
	 * Returns true for any of the seven known names, even when the value is null or of an
	 * unmatched type, in which case the field is unchanged. Integer.parseInt throws
	 * NumberFormatException on non-numeric text, and that exception propagates.
	 */
	protected boolean loadProperty(final PropertyInfo property,
			SoapObject soapObject,
			ExtendedSoapSerializationEnvelope __envelope) {
		
		Object value = property.getValue();

		// Load ReusePolicy.
		if ((property.name.equals("ReusePolicy")))
		{		
			if (value != null) {
				if (value.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) value;
					if (j.toString() != null) {
						// For example, the text "2" gives 2.
						this.ReusePolicy = Integer.parseInt(j.toString());
					}
				} else if (value instanceof Integer) {
					this.ReusePolicy = (Integer) value;
				}
			}

			return true;
		}
		
		// Load TimeToReset
		if ((property.name.equals("TimeToReset")))
		{		
			if (value != null) {
				if (value.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) value;
					if (j.toString() != null) {
						this.TimeToReset = Helper.ConvertFromWebServiceTime(j.toString());
					}
				} else if (value instanceof LocalTime) {
					this.TimeToReset = (LocalTime) value;
				}
			}

			return true;
		}
		
		// Load SecondsToReset
		if ((property.name.equals("SecondsToReset")))
		{		
			if (value != null) {
				if (value.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) value;
					if (j.toString() != null) {
						this.SecondsToReset = Integer.parseInt(j.toString());
					}
				} else if (value instanceof Integer) {
					this.SecondsToReset = (Integer) value;
				}
			}

			return true;
		}
		
		// Load TimeZone
		if ((property.name.equals("TimeZone")))
		{		
			if (value != null) {
				if (value.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) value;
					if (j.toString() != null) {
						this.TimeZone = j.toString();
					}
				} else if (value instanceof String) {
					this.TimeZone = (String) value;
				}
			}

			return true;
		}

        // Load StickerRegex
        if ((property.name.equals("StickerRegex")))
        {
            if (value != null) {
                if (value.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) value;
                    if (j.toString() != null) {
                        this.StickerRegex = j.toString();
                    }
                } else if (value instanceof String) {
                    this.StickerRegex = (String) value;
                }
            }

            return true;
        }
		
		// Load SecondsToClose
		if ((property.name.equals("SecondsToClose")))
		{		
			if (value != null) {
				if (value.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) value;
					if (j.toString() != null) {
						this.SecondsToClose = Integer.parseInt(j.toString());
					}
				} else if (value instanceof Integer) {
					this.SecondsToClose = (Integer) value;
				}
			}

			return true;
		}
		
		// Load IsTimingEnabled
		if ((property.name.equals("IsTimingEnabled")))
		{		
			if (value != null) {
				if (value.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) value;
					if (j.toString() != null) {
						// new Boolean(String) gives true only for "true", ignoring case; any other
						// text gives false.
						this.IsTimingEnabled = new Boolean(j.toString());
					}
				} else if (value instanceof Boolean) {
					this.IsTimingEnabled = (Boolean) value;
				}
			}

			return true;
		}

		return false;
	}


	public Object getOriginalXmlSource() {
		return __source;
	}

	@Override
	public Object getProperty(int index) {

		if (index == 0) { // ReusePolicy
			return ReusePolicy;
		}
		
		if (index == 1) { // TimeToReset
			// Sent as LocalTime's text form, for example "06:30:00.000", or as NullSkip when
			// unset.
			return TimeToReset!=null?TimeToReset.toString(): SoapPrimitive.NullSkip; 
		}
		
		if (index == 2) { // SecondsToReset
			return SecondsToReset;
		}
		
		if (index == 3) { // TimeZone
			return TimeZone;
		}

        if (index == 4) { // StickerRegex
            return StickerRegex;
        }
		
		if (index == 5) { // SecondsToClose
			return SecondsToClose;
		}
		
		if (index == 6) { // IsTimingEnabled
			return IsTimingEnabled;
		}


		// Indexes outside 0–6 give null.
		return null;
	}

	@Override
	public void getPropertyInfo(int __index, @SuppressWarnings("rawtypes") Hashtable __table,
			PropertyInfo __info) {

		// Fill field info by index order.
		
		if (__index == 0) {
			// Each index's type and name here must match what getProperty returns at the same
			// index.
			__info.type = PropertyInfo.INTEGER_CLASS;
			__info.name = "ReusePolicy";
			__info.namespace = "";
		}
		
		if (__index == 1) {
			__info.type = PropertyInfo.STRING_CLASS;
			__info.name = "TimeToReset";
			__info.namespace = "";
		}
		
		if (__index == 2) {
			__info.type = PropertyInfo.INTEGER_CLASS;
			__info.name = "SecondsToReset";
			__info.namespace = "";
		}
		
		if (__index == 3) {
			__info.type = PropertyInfo.STRING_CLASS;
			__info.name = "TimeZone";
			__info.namespace = "";
		}

        if (__index == 4) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "StickerRegex";
            __info.namespace = "";
        }
		
		if (__index == 5) {
			__info.type = PropertyInfo.INTEGER_CLASS;
			__info.name = "SecondsToClose";
			__info.namespace = "";
		}
		
		if (__index == 6) {
			__info.type = PropertyInfo.BOOLEAN_CLASS;
			__info.name = "IsTimingEnabled";
			__info.namespace = "";
		}
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of indexes handled in getProperty and getPropertyInfo.
		return 7;
	}

	/**
	 * Writes by index are ignored, so values enter only through loadFromSoap.
	 */
	@Override
	public void setProperty(int index, Object arg1) {
	}

}
