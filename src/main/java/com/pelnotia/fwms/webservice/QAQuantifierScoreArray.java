/*
 * Holds a list of QAQuantifierScore items as a Vector and maps it to and from a SOAP-encoded
 * array. Input is either a Vector of SoapObjects or one SoapObject whose container children become
 * items; each item is built through the envelope. Output exposes each element as a property named
 * QAQuantifierScore. It also adds four fixed attributes that give the array type and declare the
 * prefixes those attribute values use.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.AttributeInfo;
import com.pelnotia.org.ksoap2.serialization.HasAttributes;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;
import java.util.Vector;

public class QAQuantifierScoreArray extends Vector<QAQuantifierScore> implements  KvmSerializable,HasAttributes {


    private transient Object  __source;

    public QAQuantifierScoreArray() {


    }
    /**
     * The source is kept in __source, and the new items are added after any that are already in
     * the list.
     */
    public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {

        if (source == null)
            return;


        __source = source;

        if( source instanceof Vector)
        {

            Vector<SoapObject> objects = (Vector<SoapObject>) source;
            for (int i = 0; i < objects.size(); i++) {
                if (objects.get(i) != null)
                {

                    // Each non-null entry is converted by the envelope into a QAQuantifierScore;
                    // the cast assumes that get returns that class for this target.
                    this.add((QAQuantifierScore)__envelope.get(objects.get(i), QAQuantifierScore.class,false));
                }
            }
        }
        else
        {
            SoapObject inObj = (SoapObject) source;

            int size = inObj.getPropertyCount();

            for (int i0=0;i0< size;i0++)
            {
                // Only AttributeContainer children become items; anything else is skipped without
                // error.
                if ((inObj.getProperty(i0) != null) && (inObj.getProperty(i0) instanceof AttributeContainer))
                {
                    QAQuantifierScore __item = ((QAQuantifierScore)__envelope.get(
                            (AttributeContainer) inObj.getProperty(i0), QAQuantifierScore.class,false));

                    this.add(__item);
                }
            }
        }

    }

    public Object getSourceObject()
    {
        return __source;
    }

    /**
     * Out-of-range indices throw from Vector.get; a null stored element is sent as a nil element
     * instead of being skipped.
     */
    @Override
    public Object getProperty(int propertyIndex) {


        if(get(propertyIndex)!=null)
        {

            return get(propertyIndex);
        }
        else
        {
            return SoapPrimitive.NullNilElement;
        }

    }

    @Override
    public int getPropertyCount() {

        return this.size();
    }

    /**
     * The index is not consulted, since all the elements share one name, type and namespace.
     */
    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable table, PropertyInfo info) {


        info.name="QAQuantifierScore";
        info.type=QAQuantifierScore.class;
        info.namespace="urn:FMWS";
    }

    @Override
    public void setProperty(int propertyIndex, Object value) {

    }

    /**
     * The four indices give xsi:type, the soap-encoding arrayType, and the xx1 and xx2 prefix
     * declarations. Both prefixes map to urn:FMWS, so "xx2:QAQuantifierScoreArray" and
     * "xx1:QAQuantifierScore[]" resolve into that namespace. Any other index changes nothing.
     */
    @Override
    public void getAttributeInfo(int index, AttributeInfo attributeInfo) {

        if(index==0)
        {
            attributeInfo.name="type";
            attributeInfo.namespace="http://www.w3.org/2001/XMLSchema-instance";
            attributeInfo.setValue("xx2:QAQuantifierScoreArray");
        }
        if(index==1)

        {
            attributeInfo.name="arrayType";
            attributeInfo.namespace="http://schemas.xmlsoap.org/soap/encoding/";
            attributeInfo.setValue("xx1:QAQuantifierScore[]");
        }
        if(index==2)

        {
            attributeInfo.name="xmlns:xx1";
            attributeInfo.namespace="";
            attributeInfo.setValue("urn:FMWS");
        }if(index==3)

    {
        attributeInfo.name="xmlns:xx2";
        attributeInfo.namespace="";
        attributeInfo.setValue("urn:FMWS");
    }
    }

    @Override
    public void getAttribute(int index, AttributeInfo attributeInfo) {

    }

    @Override
    public int getAttributeCount() {

        // Kept equal to the number of indices handled in getAttributeInfo.
        return 4;
    }

    @Override
    public void setAttribute(AttributeInfo attributeInfo) {

    }
}
