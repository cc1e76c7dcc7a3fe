/*
 * Maps a score record, an Id and a Score, between a SOAP message and public fields. loadFromSoap
 * stores the source and passes each child of a SoapObject to loadProperty, which copies the value
 * by element name. getProperty and getPropertyInfo expose the two fields at indices 0 and 1 for
 * serialization.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class QAQuantifierScore extends AttributeContainer implements KvmSerializable
{
    /**
     * Both fields start non-null, so an element missing from the message leaves Id at 0 and Score
     * at 0.0f.
     */
    public Integer Id = 0;
    public Float Score = 0.0f;
    private transient Object __source;

    public QAQuantifierScore(){}

    /**
     * A null source leaves the fields unchanged, and a non-AttributeContainer source throws
     * ClassCastException. Only a SoapObject has its children read.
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
     * Returns true for "Id" or "Score" even when the value is null or of an unhandled type, which
     * leaves the field as it was; any other name returns false and is ignored by the caller.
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
                        // Non-integer text such as "3.5" throws NumberFormatException out of
                        // loadFromSoap, and any properties after it are not loaded.
                        this.Id = Integer.parseInt(primitive.toString());              }
                } else if (value instanceof Integer) {
                    this.Id = (Integer) value;
                }
            }

            return true;
        }
        if (info.name.equals("Score")) {

            if (value != null) {
                if (value.getClass().equals(SoapPrimitive.class)) {

                    SoapPrimitive primitive = (SoapPrimitive) value;

                    if (primitive.toString() != null) {
                        // Accepts decimal or exponent text such as "4.25" or "1e2"; other text
                        // throws NumberFormatException.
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

        if (propertyIndex == 0) {
            return Id;

        }

        if (propertyIndex == 1) {
            return Score;

        }


        // Indices other than 0 and 1 yield null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable __tt,
                                PropertyInfo info) {

        if (propertyIndex == 0) {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "Id";
            info.namespace= "";
        }

        // Index 1 must describe Score, to match getProperty; the count of 2 in getPropertyCount
        // relies on both indices being handled.
        if (propertyIndex == 1) {
            info.type = Float.class;
            info.name = "Score";
            info.namespace= "";
        }
    }

    @Override
    public void setProperty(int propertyIndex, Object value) {

    }
}
