/*
 * Holds a list of Boolean values for transfer as a SOAP-encoded array of XML Schema booleans.
 * loadFromSoap accepts either a Vector or a SoapObject whose properties are the items, and it
 * builds each item from the child's text. To write, each element is reported as boolean in the XML
 * Schema namespace. Four attributes declare the array type, binding xx1 to XML Schema and xx2 to
 * urn:FMWS.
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

public class BooleanArray extends Vector<Boolean> implements KvmSerializable, HasAttributes {

    //private members
    private transient Object __source;

    public BooleanArray()
    {
    }

    public void loadFromSoap(Object paramSoapObject, ExtendedSoapSerializationEnvelope context)
    {
        if (paramSoapObject == null)
            return;
        this.__source = paramSoapObject;
        // Vector input converts every non-null element. In the SoapObject branch only
        // AttributeContainer children are used, and other property values are skipped.
        if (paramSoapObject instanceof Vector){
            Vector vec =(Vector)paramSoapObject;
            for (int i = 0; i < vec.size(); i++) {
                Object soapChild = vec.get(i);
                if (soapChild == null)
                    continue;
                // new Boolean(String) on the child's text is true only for "true" in any case. So
                // "TRUE" gives true, while "1" or "false" give false.
                this.add(new Boolean(soapChild.toString()));
            }
        }
        else {
            SoapObject soapObject = (SoapObject) paramSoapObject;
            int cnt = soapObject.getPropertyCount();
            for (int i = 0; i < cnt; i++) {
                Object soapChild = soapObject.getProperty(i);
                if (soapChild == null)
                    continue;
                if (soapChild instanceof AttributeContainer){
                    AttributeContainer container = (AttributeContainer) soapObject.getProperty(i);
                    // The value comes from the container's toString text. Only text equal to
                    // "true", ignoring case, yields true.
                    this.add(new Boolean(container.toString()));
                }
            }
        }
    }

    public Object getSourceObject() {
        return this.__source;
    }

    public Object getProperty(int propertyIndex) {
        // A null element is written as the NullNilElement marker. An index at or beyond size()
        // throws from Vector.get.
        return this.get(propertyIndex) != null ? this.get(propertyIndex) : SoapPrimitive.NullNilElement;
    }

    public int getPropertyCount() {
        return this.size();
    }

    /**
     * This method directly references the element names of the service.
     */
    @SuppressWarnings("deprecation")
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
        info.name = "boolean";
        info.type = PropertyInfo.BOOLEAN_CLASS;

        info.namespace = "http://www.w3.org/2001/XMLSchema";

    }

    public void setProperty(int arg0, Object arg1) {
    }

    /**
     * Attribute 1's value "xx1:boolean[]" resolves through attribute 2 to boolean in the XML
     * Schema namespace. Attribute 0's "xx2:BooleanArray" resolves through attribute 3 to urn:FMWS.
     */
    public void getAttributeInfo(int index, AttributeInfo info) {
        if (index == 0) {
            info.name = "type";

            info.namespace = "http://www.w3.org/2001/XMLSchema-instance";

            info.setValue("xx2:BooleanArray");
        }
        if (index == 1) {
            info.name = "arrayType";

            info.namespace = "http://schemas.xmlsoap.org/soap/encoding/";

            info.setValue("xx1:boolean[]");
        }
        if (index == 2) {
            info.name = "xmlns:xx1";

            info.namespace = "";

            info.setValue("http://www.w3.org/2001/XMLSchema");
        }
        if (index == 3) {
            info.name = "xmlns:xx2";

            info.namespace = "";

            info.setValue("urn:FMWS");
        }
    }

    public int getAttributeCount() {
        return 4;
    }

    public void getAttribute(int arg0, AttributeInfo arg1) {
    }

    public void setAttribute(AttributeInfo arg0) {
    }
}
