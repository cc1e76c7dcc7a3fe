/*
 * Wraps a list of QAQuantifierScoreResponse items in a Vector for SOAP array encoding.
 * loadFromSoap takes either a Vector of SoapObjects or one SoapObject whose container children are
 * items, and converts each through the envelope before appending it. For output, each element is a
 * property named QAQuantifierScoreResponse in urn:FMWS. Four fixed attributes give the array's
 * xsi:type, its arrayType and the prefix bindings those values depend on.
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

public class QAQuantifierScoreResponseArray extends Vector<QAQuantifierScoreResponse> implements  KvmSerializable,HasAttributes {


    private transient Object  __source;

    public QAQuantifierScoreResponseArray() {


    }
    /**
     * Items are appended without clearing the list first, so reloading one instance accumulates
     * entries.
     */
    public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {

        if (source == null)
            return;


        __source = source;

        if( source instanceof Vector)
        {

            // The cast is unchecked; null entries are skipped, and each remaining entry goes
            // through __envelope.get with the target class.
            Vector<SoapObject> objects = (Vector<SoapObject>) source;
            for (int i = 0; i < objects.size(); i++) {
                if (objects.get(i) != null)
                {

                    this.add((QAQuantifierScoreResponse)__envelope.get(objects.get(i), QAQuantifierScoreResponse.class,false));
                }
            }
        }
        else
        {
            SoapObject inObj = (SoapObject) source;

            int size = inObj.getPropertyCount();

            for (int i0=0;i0< size;i0++)
            {
                // Children that are not AttributeContainers are ignored, so the list may hold
                // fewer items than the source has children.
                if ((inObj.getProperty(i0) != null) && (inObj.getProperty(i0) instanceof AttributeContainer))
                {
                    QAQuantifierScoreResponse __item = ((QAQuantifierScoreResponse)__envelope.get(
                            (AttributeContainer) inObj.getProperty(i0), QAQuantifierScoreResponse.class,false));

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
     * Throws ArrayIndexOutOfBoundsException outside 0 to size()-1; a null element becomes
     * SoapPrimitive.NullNilElement so that the output keeps the position.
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
     * The same description applies to every index, regardless of propertyIndex.
     */
    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable table, PropertyInfo info) {


        info.name="QAQuantifierScoreResponse";
        info.type=QAQuantifierScoreResponse.class;
        info.namespace="urn:FMWS";
    }

    @Override
    public void setProperty(int propertyIndex, Object value) {

    }

    /**
     * Indices 0 and 1 set xsi:type and the soap-encoding arrayType, using the prefixes xx2 and
     * xx1. Indices 2 and 3 bind those prefixes to urn:FMWS. Other indices do nothing.
     */
    @Override
    public void getAttributeInfo(int index, AttributeInfo attributeInfo) {

        if(index==0)
        {
            attributeInfo.name="type";
            attributeInfo.namespace="http://www.w3.org/2001/XMLSchema-instance";
            attributeInfo.setValue("xx2:QAQuantifierScoreResponseArray");
        }
        if(index==1)

        {
            attributeInfo.name="arrayType";
            attributeInfo.namespace="http://schemas.xmlsoap.org/soap/encoding/";
            attributeInfo.setValue("xx1:QAQuantifierScoreResponse[]");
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

        // Must stay in step with the four branches of getAttributeInfo.
        return 4;
    }

    @Override
    public void setAttribute(AttributeInfo attributeInfo) {

    }
}
