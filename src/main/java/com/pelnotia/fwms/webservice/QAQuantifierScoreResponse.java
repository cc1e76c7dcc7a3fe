/*
 * Maps a scored quantifier returned by the service, with Id, Name, Type and Score, between SOAP
 * and public fields. loadFromSoap records the source and sends each child of a SoapObject through
 * loadProperty, which assigns the field whose name matches the element. getProperty,
 * getPropertyCount and getPropertyInfo present the same four fields at indices 0 to 3.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class QAQuantifierScoreResponse extends AttributeContainer implements KvmSerializable
{
    /**
     * Id and Score default to 0 and 0.0f, while Name and Type stay null when their elements are
     * missing.
     */
    public Integer Id = 0;
    public String Name;
    public String Type;
    public Float Score = 0.0f;

    private transient Object __source;

    public QAQuantifierScoreResponse(){}

    /**
     * A null source returns with no change, and a source that is not an AttributeContainer throws
     * ClassCastException. Properties are read only from a SoapObject.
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
                loadProperty(info, soapObject, __envelope);
            }
        }
    }



    /**
     * Each recognised name returns true whether or not its value could be used. A null value or a
     * type that matches neither branch leaves the field unchanged, and unknown names return false.
     */
    protected boolean loadProperty(PropertyInfo info, SoapObject soapObject,
                                   ExtendedSoapSerializationEnvelope __envelope) {

        Object value = info.getValue();

        if (info.name.equals("Id"))
        {

            if (value != null) {

                if (value.getClass().equals(SoapPrimitive.class)) {

                    SoapPrimitive primitive =(SoapPrimitive) value;

                    if (primitive.toString() != null) {
                        // Integer.parseInt rejects text such as "2.0" or "" with
                        // NumberFormatException, which propagates and stops the remaining
                        // properties from loading.
                        this.Id = Integer.parseInt(primitive.toString());              }
                } else if (value instanceof Integer) {
                    this.Id = (Integer) value;
                }
            }

            return true;
        }


        if (info.name.equals("Name")) {

            if (value != null) {

                if (value.getClass().equals(SoapPrimitive.class)) {

                    SoapPrimitive primitive = (SoapPrimitive) value;
                    if (primitive.toString() != null) {
                        // The string form of the primitive is taken as is, so an empty element
                        // gives whatever text the primitive holds rather than null.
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

        if (info.name.equals("Score")) {

            if (value != null) {
                if (value.getClass().equals(SoapPrimitive.class)) {

                    SoapPrimitive primitive = (SoapPrimitive) value;

                    if (primitive.toString() != null) {
                        // Float parsing trims whitespace and accepts forms such as "0.75" or
                        // "7e-1"; unparseable text throws NumberFormatException.
                        this.Score = new Float(primitive.toString());
                    }
                } else if (value instanceof Float) {

                    this.Score = (Float) value;
                }
            }

            return true;
        }

        return false;
    }

    public Object getOriginalXmlSource()
    {
        return __source;
    }

    @Override
    public Object getProperty(int propertyIndex)
    {

        // The index order Id, Name, Type, Score must match getPropertyInfo; any other index
        // returns null.
        if (propertyIndex == 0) {
            return Id;

        }

        if (propertyIndex == 1) {
            return Name;

        }

        if (propertyIndex == 2) {
            return Type;

        }

        if (propertyIndex == 3) {
            return Score;

        }


        return null;
    }

    @Override
    public int getPropertyCount() {
        // Four properties, matching indices 0 to 3 in both accessors.
        return 4;
    }

    /**
     * Writes into the supplied PropertyInfo; indices above 3 or below 0 leave it as passed in.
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
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Name";
            info.namespace= "";
        }

        if (propertyIndex == 2) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Type";
            info.namespace= "";
        }
        if (propertyIndex == 3) {
            info.type = Float.class;
            info.name = "Score";
            info.namespace= "";
        }

    }

    @Override
    public void setProperty(int propertyIndex, Object value) {

    }
}
