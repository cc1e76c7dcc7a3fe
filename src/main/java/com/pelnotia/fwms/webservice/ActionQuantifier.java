/*
 * Holds one quantifier record of an action and maps it to and from SOAP through the ksoap2
 * KvmSerializable contract. loadFromSoap walks the children of an incoming SoapObject and passes
 * each one to loadProperty. loadProperty matches the element name and converts either a
 * SoapPrimitive's text or an already typed value into one of ten public fields. To write, the
 * serializer reads getPropertyCount, then getPropertyInfo and getProperty for indexes 0 to 9,
 * which must all follow the same field order. Its only constructor is the implicit no-argument
 * one.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class ActionQuantifier extends AttributeContainer implements KvmSerializable {

    /**
     * The integer fields start at 0, the flags at false and the floats at 0f, so elements missing
     * from the response keep these defaults. Name and Type stay null.
     */
    public Integer Id =0;
    public Integer QuantifierOrder =0;
    public Integer ActionId =0;
    public String Name;
    public String Type;
    public Boolean isMandatory = false;
    public Boolean isDefault = false;
    public Float DefaultValue = 0f;
    public Float MinVal = 0f;
    public Float MaxVal = 0f;

    //private members
    private transient Object __source;

    /**
     * The input must be an AttributeContainer, or the cast throws. A container that is not a
     * SoapObject is recorded as the source, but no fields load.
     */
    public void loadFromSoap(Object paramSoapObject, ExtendedSoapSerializationEnvelope context)
    {
        if (paramSoapObject == null)
            return;
        AttributeContainer inObj = (AttributeContainer) paramSoapObject;

        // Keeps the raw input for getOriginalXmlSource.
        this.__source = inObj;
        if (inObj instanceof SoapObject)
        {
            SoapObject soapObject = (SoapObject)inObj;
            int cnt = soapObject.getPropertyCount();
            for (int i = 0; i < cnt; i++)
                loadProperty(soapObject.getPropertyInfo(i), soapObject, context);

        }
    }

    /**
     * Matching uses equals and is case-sensitive. An element named "IsMandatory" would not match
     * "isMandatory", so this returns false and the field keeps its default. Known names return
     * true even when their value is null.
     */
    protected boolean loadProperty(PropertyInfo propertyInfo, SoapObject soapObject, ExtendedSoapSerializationEnvelope context) {
        Object obj = propertyInfo.getValue();

        if (propertyInfo.name.equals("Id")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        // Integer.parseInt turns "7" into 7. Non-numeric text throws
                        // NumberFormatException, which aborts loadFromSoap and leaves any later
                        // properties unloaded.
                        this.Id = Integer.parseInt(primitive.toString());
                    }
                }
                else if (obj instanceof Integer){
                    this.Id =(Integer) obj;
                }
            }
            return true;
        } else if (propertyInfo.name.equals("QuantifierOrder")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        this.QuantifierOrder = Integer.parseInt(primitive.toString());
                    }
                }
                else if (obj instanceof Integer){
                    this.QuantifierOrder =(Integer) obj;
                }
            }
            return true;
        } else if (propertyInfo.name.equals("ActionId")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        this.ActionId = Integer.parseInt(primitive.toString());
                    }
                }
                else if (obj instanceof Integer){
                    this.ActionId =(Integer) obj;
                }
            }
            return true;
        } else if (propertyInfo.name.equals("Name")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        this.Name = primitive.toString();
                    }
                }
                else if (obj instanceof String) {
                    this.Name = (String) obj;
                }
            }
            return true;
        } else if (propertyInfo.name.equals("Type")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        this.Type = primitive.toString();
                    }
                }
                else if (obj instanceof String) {
                    this.Type = (String) obj;
                }
            }
            return true;
        } else if (propertyInfo.name.equals("isMandatory")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        // new Boolean(String) is true only for "true" in any letter case; "yes" or
                        // "1" gives false.
                        this.isMandatory = new Boolean(primitive.toString());
                    }
                }
                else if (obj instanceof Boolean) {
                    this.isMandatory =(Boolean) obj;
                }
            }
            return true;
        } else if (propertyInfo.name.equals("isDefault")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        this.isDefault = new Boolean(primitive.toString());
                    }
                }
                else if (obj instanceof Boolean) {
                    this.isDefault =(Boolean) obj;
                }
            }
            return true;
        } else if (propertyInfo.name.equals("DefaultValue")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        // new Float("2.5") gives 2.5f, and text such as "abc" throws
                        // NumberFormatException. An already typed value is taken only if it is a
                        // Float, so a Double value falls through and the field keeps its previous
                        // value.
                        this.DefaultValue = new Float(primitive.toString());
                    }
                }
                else if (obj instanceof Float) {
                    this.DefaultValue =(Float) obj;
                }
            }
            return true;
        } else if (propertyInfo.name.equals("MinVal")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        this.MinVal = new Float(primitive.toString());
                    }
                }
                else if (obj instanceof Float) {
                    this.MinVal =(Float) obj;
                }
            }
            return true;
        } else if (propertyInfo.name.equals("MaxVal")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        this.MaxVal = new Float(primitive.toString());
                    }
                }
                else if (obj instanceof Float) {
                    this.MaxVal =(Float) obj;
                }
            }
            return true;
        }
        return false;
    }


    public Object getOriginalXmlSource() {
        return __source;
    }

    /**
     * Indexes 0 to 9 follow the same order as getPropertyInfo, and any other index gives null.
     * Values are returned as they are, including null Name or Type.
     */
    public Object getProperty(int propertyIndex) {
        if (propertyIndex == 0) {
            return this.Id;
        }
        if (propertyIndex == 1) {
            return this.QuantifierOrder;
        }
        if (propertyIndex == 2) {
            return this.ActionId;
        }
        if (propertyIndex == 3) {
            return this.Name;
        }
        if (propertyIndex == 4) {
            return this.Type;
        }
        if (propertyIndex == 5) {
            return this.isMandatory;
        }
        if (propertyIndex == 6) {
            return this.isDefault;
        }
        if (propertyIndex == 7) {
            return this.DefaultValue;
        }
        if (propertyIndex == 8) {
            return this.MinVal;
        }
        if (propertyIndex == 9) {
            return this.MaxVal;
        }
        return null;
    }

    /**
     * Must equal the number of indexes handled in getProperty and getPropertyInfo.
     */
    public int getPropertyCount() {
        return 10;
    }

    /**
     * This method directly references the element names of the service.
     */
    @SuppressWarnings("deprecation")
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo propertyInfo) {
        if (propertyIndex == 0) {
            propertyInfo.type = PropertyInfo.INTEGER_CLASS;
            propertyInfo.name = "Id";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 1) {
            propertyInfo.type = PropertyInfo.INTEGER_CLASS;
            propertyInfo.name = "QuantifierOrder";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 2) {
            propertyInfo.type = PropertyInfo.INTEGER_CLASS;
            propertyInfo.name = "ActionId";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 3) {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "Name";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 4) {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "Type";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 5) {
            propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
            propertyInfo.name = "isMandatory";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 6) {
            propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
            propertyInfo.name = "isDefault";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 7) {
            // The three float fields are declared with Float.class. This matches the Float objects
            // that getProperty returns for indexes 7 to 9.
            propertyInfo.type = Float.class;
            propertyInfo.name = "DefaultValue";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 8) {
            propertyInfo.type = Float.class;
            propertyInfo.name = "MinVal";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 9) {
            propertyInfo.type = Float.class;
            propertyInfo.name = "MaxVal";

            propertyInfo.namespace = "";
        }

    }

    public void setProperty(int arg0, Object arg1) {
    }
}
