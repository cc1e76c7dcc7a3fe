/*
 * Holds a SOAP-encoded array of QAQuantifier items as a Vector. loadFromSoap accepts either a
 * Vector of SoapObjects or a single SoapObject whose children are the items, and it builds each
 * item through the envelope's get. For output, each element is exposed as a property with one
 * fixed name and type. The array's xsi:type, arrayType and prefix declarations are supplied as
 * four fixed attributes.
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

public class QAQuantifierArray extends Vector<QAQuantifier> implements  KvmSerializable,HasAttributes {


    private transient Object  __source;

    public QAQuantifierArray() {


    }
    /**
     * Elements are appended to whatever the list already holds, so calling this twice on the same
     * instance duplicates the items.
     */
    public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {

        if (source == null)
            return;


        __source = source;

        if( source instanceof Vector)
        {

            // An unchecked cast: the elements are passed to __envelope.get without checking that
            // they are SoapObjects, and null entries are skipped.
            Vector<SoapObject> objects = (Vector<SoapObject>) source;
            for (int i = 0; i < objects.size(); i++) {
                if (objects.get(i) != null)
                {

                    this.add((QAQuantifier)__envelope.get(objects.get(i), QAQuantifier.class,false));
                }
            }
        }
        else
        {
            SoapObject inObj = (SoapObject) source;

            int size = inObj.getPropertyCount();

            for (int i0=0;i0< size;i0++)
            {
                // Children that are not AttributeContainers, such as bare primitives, are dropped,
                // so the resulting size can be smaller than inObj.getPropertyCount().
                if ((inObj.getProperty(i0) != null) && (inObj.getProperty(i0) instanceof AttributeContainer))
                {
                    QAQuantifier __item = ((QAQuantifier)__envelope.get(
                            (AttributeContainer) inObj.getProperty(i0), QAQuantifier.class,false));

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
     * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to size()-1. A null
     * element is returned as SoapPrimitive.NullNilElement so that the slot is still written.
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
     * Every index gets the same name, type and namespace, because all the elements share one item
     * type.
     */
    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable table, PropertyInfo info) {


        info.name="QAQuantifier";
        info.type=QAQuantifier.class;
        info.namespace="urn:FMWS";
    }

    @Override
    public void setProperty(int propertyIndex, Object value) {

    }

    /**
     * Index 0 sets xsi:type and index 1 sets the SOAP-encoding arrayType. Indices 2 and 3 declare
     * the prefixes xx1 and xx2 used in those two values, both bound to urn:FMWS. Other indices
     * leave attributeInfo untouched.
     */
    @Override
    public void getAttributeInfo(int index, AttributeInfo attributeInfo) {

        if(index==0)
        {
            attributeInfo.name="type";
            attributeInfo.namespace="http://www.w3.org/2001/XMLSchema-instance";
            attributeInfo.setValue("xx2:QAQuantifierArray");
        }
        if(index==1)

        {
            attributeInfo.name="arrayType";
            attributeInfo.namespace="http://schemas.xmlsoap.org/soap/encoding/";
            attributeInfo.setValue("xx1:QAQuantifier[]");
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

        // Must match the four indices handled in getAttributeInfo.
        return 4;
    }

    @Override
    public void setAttribute(AttributeInfo attributeInfo) {

    }
}
