/*
 * Holds a list of ActionDetails for transfer as a SOAP-encoded array. loadFromSoap accepts either
 * a Vector of children or a SoapObject whose properties are the items. It turns each non-null
 * child into an ActionDetails through the envelope's context.get and appends it. To write, every
 * element is reported under one name and namespace, and four attributes declare the encoded array
 * type and the two prefixes that type uses.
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

public class ActionDetailsArray extends Vector<ActionDetails> implements KvmSerializable, HasAttributes {

    //private members
    private transient Object __source;

    public ActionDetailsArray()
    {
    }

    public void loadFromSoap(Object paramSoapObject, ExtendedSoapSerializationEnvelope context)
    {
        if (paramSoapObject == null)
            return;
        this.__source = paramSoapObject;
        // For Vector input every non-null element is converted. In the SoapObject branch only
        // AttributeContainer children are kept, so other property values are skipped.
        if (paramSoapObject instanceof Vector){
            Vector vec =(Vector) paramSoapObject;
            for (int i = 0; i < vec.size(); i++) {
                Object soapChild = vec.get(i);
                if (soapChild == null)
                    continue;
                // Items are appended to the current contents, so loading twice into the same
                // object keeps both sets.
                this.add((ActionDetails) context.get(soapChild, ActionDetails.class, false));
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
                    this.add((ActionDetails) context.get((AttributeContainer) soapObject.getProperty(i), ActionDetails.class, false));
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
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo propertyInfo) {
        // Every index gets the same name, type and namespace because all items share one type.
        propertyInfo.name = "ActionDetails";
        propertyInfo.type = ActionDetails.class;

        propertyInfo.namespace = "urn:FMWS";

    }

    public void setProperty(int arg0, Object arg1) {
    }

    /**
     * Attributes 2 and 3 bind the prefixes xx1 and xx2 that appear in the values of attributes 0
     * and 1. For example, "xx1:ActionDetails[]" resolves to ActionDetails in urn:FMWS. Keep the
     * four indexes in step with getAttributeCount.
     */
    public void getAttributeInfo(int index, AttributeInfo info) {
        if (index == 0) {
            info.name = "type";

            info.namespace = "http://www.w3.org/2001/XMLSchema-instance";

            info.setValue("xx2:ActionDetailsArray");
        }
        if (index == 1) {
            info.name = "arrayType";

            info.namespace = "http://schemas.xmlsoap.org/soap/encoding/";

            info.setValue("xx1:ActionDetails[]");
        }
        if (index == 2) {
            info.name = "xmlns:xx1";

            info.namespace = "";

            info.setValue("urn:FMWS");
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
