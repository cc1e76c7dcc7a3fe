/*
 * Holds one action record that is exchanged with a SOAP service through the ksoap2 KvmSerializable
 * contract. To read, loadFromSoap walks every child property of an incoming SoapObject and hands
 * each one to loadProperty. loadProperty matches the child by element name and turns either a
 * SoapPrimitive's text or an already typed value into the matching public field; it ignores names
 * it does not know. To write, the serializer asks getPropertyCount, then calls getPropertyInfo and
 * getProperty for each index from 0 to 5, so those three methods must keep the same index order.
 */
package com.pelnotia.fwms.webservice;

import org.joda.time.DateTime;
import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class ActionDetails extends AttributeContainer implements KvmSerializable {

    /**
     * ActionId starts at 0 and IsShared at false, so an element missing from the response leaves
     * these values. Name and both times stay null.
     */
    public Integer ActionId = 0;
    public IntArray QuantifiersIds = new IntArray();
    public String Name;
    public DateTime StartTime;
    public DateTime EndTime;
    public Boolean IsShared =  false;

    //private members
    private transient Object __source;

    public ActionDetails()
    {
    }

    /**
     * The input must be an AttributeContainer, or the cast throws ClassCastException. A container
     * that is not a SoapObject is stored as the source but loads no fields.
     */
    public void loadFromSoap(Object paramSoapObject, ExtendedSoapSerializationEnvelope context)
    {
        if (paramSoapObject == null)
            return;
        AttributeContainer inObj = (AttributeContainer) paramSoapObject;

        // Keeps the raw input so that getOriginalXmlSource can return it later.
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
     * Returns true for each of the six known names even when the value is null, and false for any
     * other name; loadFromSoap ignores the result. Matching uses equals, so it is case-sensitive.
     */
    protected boolean loadProperty(PropertyInfo propertyInfo, SoapObject soapObject, ExtendedSoapSerializationEnvelope context) {
        Object obj = propertyInfo.getValue();

        if (propertyInfo.name.equals("ActionId")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        // Integer.parseInt turns "12" into 12. Empty or non-numeric text throws
                        // NumberFormatException, which stops loadFromSoap from loading the
                        // properties that follow.
                        ActionId = Integer.parseInt(primitive.toString());
                    }
                }
                else if (obj instanceof Integer){
                    ActionId =(Integer) obj;
                }
            }
            return true;
        } else if (propertyInfo.name.equals("QuantifiersIds")) {
            if (obj != null) {
                // The nested array is converted by the envelope's context.get as an IntArray, not
                // parsed here.
                QuantifiersIds = (IntArray) context.get(obj, IntArray.class, false);
            }
            return true;
        } else if (propertyInfo.name.equals("Name")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        Name = primitive.toString();
                    }
                }
                else if (obj instanceof String) {
                    Name = (String) obj;
                }
            }
            return true;
        } else if (propertyInfo.name.equals("StartTime")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        // The text timestamp is converted by Helper.ConvertFromWebService. An
                        // already typed DateTime is taken as it is.
                        StartTime = Helper.ConvertFromWebService(primitive.toString());
                    }
                }
                else if (obj instanceof DateTime) {
                    StartTime = (DateTime) obj;
                }
            }
            return true;
        } else if (propertyInfo.name.equals("EndTime")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        EndTime = Helper.ConvertFromWebService(primitive.toString());
                    }
                }
                else if (obj instanceof DateTime) {
                    EndTime =(DateTime) obj;
                }
            }
            return true;
        } else if (propertyInfo.name.equals("IsShared")) {
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive =(SoapPrimitive) obj;
                    if(primitive.toString() != null) {
                        // new Boolean(String) is true only for "true" in any letter case, so
                        // "TRUE" gives true and "1" gives false.
                        IsShared = new Boolean(primitive.toString());
                    }
                }
                else if (obj instanceof Boolean) {
                    IsShared =(Boolean) obj;
                }
            }
            return true;
        }
        return false;
    }

    public Object getOriginalXmlSource() {
        return __source;
    }

    public Object getProperty(int propertyIndex) {
        if (propertyIndex == 0) {
            return this.ActionId;
        }
        if (propertyIndex == 1) {
            return this.QuantifiersIds;
        }
        if (propertyIndex == 2) {
            return this.Name;
        }
        if (propertyIndex == 3) {
            // Times go out as the text of Joda's DateTime.toString. A null time returns the
            // SoapPrimitive.NullSkip marker rather than null.
            DateTime time = this.StartTime;
            return time != null ? time.toString() : SoapPrimitive.NullSkip;
        }
        if (propertyIndex == 4) {
            DateTime time = this.EndTime;
            return time != null ? time.toString() : SoapPrimitive.NullSkip;
        }
        if (propertyIndex == 5) {
            return this.IsShared;
        }
        // Any index outside 0 to 5 gives null.
        return null;
    }

    /**
     * Must equal the number of indexes handled in getProperty and getPropertyInfo.
     */
    public int getPropertyCount() {
        return 6;
    }

    /**
     * This method directly references the element names of the service.
     */
    @SuppressWarnings("deprecation")
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo propertyInfo) {
        // StartTime and EndTime are declared STRING_CLASS because getProperty hands them over as
        // text, not as DateTime.
        if (propertyIndex == 0) {
            propertyInfo.type = PropertyInfo.INTEGER_CLASS;
            propertyInfo.name = "ActionId";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 1) {
            propertyInfo.type = PropertyInfo.VECTOR_CLASS;
            propertyInfo.name = "QuantifiersIds";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 2) {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "Name";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 3) {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "StartTime";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 4) {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "EndTime";

            propertyInfo.namespace = "";
        }
        if (propertyIndex == 5) {
            propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
            propertyInfo.name = "IsShared";

            propertyInfo.namespace = "";
        }

    }

    public void setProperty(int arg0, Object arg1) {
    }
}
