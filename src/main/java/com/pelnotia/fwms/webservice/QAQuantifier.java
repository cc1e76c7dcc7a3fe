/*
 * Maps one quantifier record between a SOAP message and plain Java fields. loadFromSoap keeps the
 * incoming container in __source. It then walks each child property of a SoapObject and hands it
 * to loadProperty, which matches the child by name and copies its value into the public field of
 * that name. On the outbound side, getProperty, getPropertyCount and getPropertyInfo describe the
 * same nine fields by index 0 to 8. The order of those indices must stay the same in all three
 * methods.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class QAQuantifier extends AttributeContainer implements KvmSerializable
{
    /**
     * Numeric and flag fields start at non-null defaults, so a message that omits an element
     * leaves 0, false or 0.0f rather than null; Name and Type stay null when absent.
     */
    public Integer Id = 0;
    public Integer QuantifierOrder = 0;
    public String Name;
    public String Type;
    public Boolean isMandatory=false,isDefault=false;
    public Float DefaultValue = 0.0f,MinVal= 0.0f,MaxVal = 0.0f;

    /**
     * Not serialized with the object; set only by loadFromSoap and read back through
     * getOriginalXmlSource.
     */
    private transient Object __source;

    public QAQuantifier(){}

    /**
     * A null source returns at once and leaves every field at its current value. A non-null source
     * that is not an AttributeContainer fails the cast with ClassCastException. A container that
     * is not a SoapObject is stored in __source, but no fields are loaded from it.
     */
    public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {

        if (source == null)
            return;
        AttributeContainer inObj = (AttributeContainer) source;

        __source = inObj;

        if(inObj instanceof SoapObject)
        {
            SoapObject soapObject = (SoapObject)inObj;
            int size = soapObject.getPropertyCount();
            for (int i0=0;i0< size;i0++)
            {
                PropertyInfo info=soapObject.getPropertyInfo(i0);
                // The boolean result is ignored, so children with names this class does not know
                // are skipped silently.
                loadProperty(info, soapObject, __envelope);
            }
        }
    }



    /**
     * Matches on the exact, case-sensitive element name. A matched name returns true even when the
     * value is null or of an unexpected type; the field then keeps its old value. Only an unknown
     * name returns false.
     */
    protected boolean loadProperty(PropertyInfo info, SoapObject soapObject,
                                   ExtendedSoapSerializationEnvelope __envelope) {

        Object value = info.getValue();

        if (info.name.equals("Id")) {

            if (value != null) {

                // This is an exact class test, so a subclass of SoapPrimitive is not handled here
                // and falls through to the instanceof check below.
                if (value.getClass().equals(SoapPrimitive.class)) {

                    SoapPrimitive primitive =(SoapPrimitive) value;

                    if (primitive.toString() != null) {
                        // Integer.parseInt accepts only plain integer text, so "7" gives 7, while
                        // "7.0", " 7" or "" throw NumberFormatException. That exception escapes
                        // loadFromSoap, and later properties are not loaded.
                        this.Id = Integer.parseInt(primitive.toString());              }
                } else if (value instanceof Integer) {
                    this.Id = (Integer) value;
                }
            }

            return true;
        }
        if (info.name.equals("QuantifierOrder")) {

            if (value != null) {

                if (value.getClass().equals(SoapPrimitive.class)) {

                    SoapPrimitive primitive = (SoapPrimitive) value;

                    if (primitive.toString() != null) {
                        this.QuantifierOrder = Integer.parseInt(primitive.toString());
                    }
                } else if (value instanceof Integer) {
                    this.QuantifierOrder = (Integer) value;
                }
            }

            return true;
        }
        if (info.name.equals("Name")) {

            if (value != null) {

                if (value.getClass().equals(SoapPrimitive.class)) {

                    SoapPrimitive primitive = (SoapPrimitive) value;
                    if (primitive.toString() != null) {
                        this.Name = primitive.toString();
                    }

                } else if (value instanceof String) {
                    this.Name = (String) value;
                }
            }
            return true;
        }


        if (info.name.equals("Type")) {

            if (value != null) {

                if (value.getClass().equals(SoapPrimitive.class)) {

                    SoapPrimitive primitive = (SoapPrimitive) value;

                    if (primitive.toString() != null) {
                        this.Type = primitive.toString();

                    }
                } else if (value instanceof String) {
                    this.Type = (String) value;

                }
            }

            return true;
        }


        if (info.name.equals("isMandatory")) {

            if (value != null) {

                if (value.getClass().equals(SoapPrimitive.class)) {

                    SoapPrimitive primitive =(SoapPrimitive) value;

                    if (primitive.toString() != null) {
                        // new Boolean(String) gives true only for "true" in any letter case; "1",
                        // "yes" or "" all give false and do not throw.
                        this.isMandatory = new Boolean(primitive.toString());
                    }

                } else if (value instanceof Boolean) {
                    this.isMandatory = (Boolean) value;
                }
            }

            return true;
        }

        if (info.name.equals("isDefault")) {

            if (value != null) {

                if (value.getClass().equals(SoapPrimitive.class)) {

                    SoapPrimitive primitive =(SoapPrimitive) value;

                    if (primitive.toString() != null) {
                        this.isDefault = new Boolean(primitive.toString());
                    }

                } else if (value instanceof Boolean) {
                    this.isDefault = (Boolean) value;
                }
            }

            return true;
        }

        if (info.name.equals("DefaultValue")) {

            if (value != null) {

                if (value.getClass().equals(SoapPrimitive.class))
                {
                    SoapPrimitive primitive =(SoapPrimitive) value;

                    if (primitive.toString() != null)
                    {
                        // The text is parsed as by Float.parseFloat, so "2.5" and "1e3" both work
                        // and surrounding whitespace is trimmed. Non-numeric text throws
                        // NumberFormatException, which ends the load.
                        this.DefaultValue = new Float(primitive.toString());
                    }

                } else if (value instanceof Float) {
                    this.DefaultValue = (Float) value;
                }
            }

            return true;
        }

        if (info.name.equals("MinVal")) {

            if (value != null)
            {

                if (value.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) value;

                    if (primitive.toString() != null) {
                        // The same parsing rules as DefaultValue apply; nothing here checks that
                        // MinVal is no greater than MaxVal.
                        this.MinVal = new Float(primitive.toString());
                    }

                } else if (value instanceof Float) {
                    this.MinVal = (Float) value;
                }
            }

            return true;
        }

        if (info.name.equals("MaxVal")) {

            if (value != null) {

                if (value.getClass().equals(SoapPrimitive.class)) {

                    SoapPrimitive primitive = (SoapPrimitive) value;
                    if (primitive.toString() != null) {
                        this.MaxVal = new Float(primitive.toString());
                    }

                } else if (value instanceof Float) {
                    this.MaxVal = (Float) value;
                }
            }

            return true;
        }


        // Reached only when the name matches none of the nine fields above.
        return false;
    }

    public Object getOriginalXmlSource()
    {
        return __source;
    }

    /**
     * An index outside 0 to 8 returns null instead of throwing.
     */
    @Override
    public Object getProperty(int propertyIndex) {

        if (propertyIndex == 0) {
            return Id;

        }

        if (propertyIndex == 1) {
            return QuantifierOrder;

        }

        if (propertyIndex == 2) {
            return Name;

        }

        if (propertyIndex == 3) {
            return Type;

        }

        if (propertyIndex == 4) {
            return isMandatory;

        }
        if (propertyIndex == 5) {
            return isDefault;

        }

        if (propertyIndex == 6) {
            return DefaultValue;

        }

        if (propertyIndex == 7) {
            return MinVal;

        }

        if (propertyIndex == 8) {
            return MaxVal;

        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of indices handled by getProperty and getPropertyInfo. Raising it
        // without adding matching branches would send nulls and unfilled PropertyInfo objects to
        // the serializer.
        return 9;
    }

    /**
     * Fills the caller's PropertyInfo in place; for an index outside 0 to 8 it is left unchanged.
     * The Float fields use Float.class as their type because no PropertyInfo constant is used for
     * floats here.
     */
    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable __tt,
                                PropertyInfo info) {

        if (propertyIndex == 0) {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "Id";
            info.namespace= "";
        }
        if (propertyIndex == 1) {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "QuantifierOrder";
            info.namespace= "";
        }
        if (propertyIndex == 2) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Name";
            info.namespace= "";
        }
        if (propertyIndex == 3) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Type";
            info.namespace= "";
        }
        if (propertyIndex == 4) {
            info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "isMandatory";
            info.namespace= "";
        }
        if (propertyIndex == 5) {
            info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "isDefault";
            info.namespace= "";
        }

        if (propertyIndex == 6) {
            info.type = Float.class;
            info.name = "DefaultValue";
            info.namespace= "";
        }

        if (propertyIndex == 7) {
            info.type = Float.class;
            info.name = "MinVal";
            info.namespace= "";
        }

        if (propertyIndex == 8) {
            info.type = Float.class;
            info.name = "MaxVal";
            info.namespace= "";
        }
    }

    @Override
    public void setProperty(int propertyIndex, Object value) {

    }
}
