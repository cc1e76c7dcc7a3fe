/*
 * Maps a SOAP record of four fields (two array wrappers, a nested response object and a section
 * name) to and from a Java object for the ksoap2-based serializer. Reading starts in loadFromSoap,
 * which hands each child of the incoming SoapObject to loadProperty to be matched by element name.
 * Writing goes through getPropertyCount, getPropertyInfo and getProperty, which must agree on the
 * index order 0 to 3.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class ScanDetails extends AttributeContainer implements KvmSerializable
{
    /**
     * Starts as an empty array rather than null, so it stays empty when the response omits the
     * element or sends it as nil.
     */
    public WorkerLabelsArray WorkerLabelsArray = new WorkerLabelsArray();;;;
    public QADetailsGenericResponse QADetailsGenericResponse;
    public GroupArray GroupIDs = new GroupArray();;;;
    public String SectionName;
    private transient Object __source;
    /**
     * A null input leaves every field untouched. Input that is not an AttributeContainer fails the
     * cast with ClassCastException. A container that is not a SoapObject is only recorded as the
     * source, and no fields are read.
     */
    public void loadFromSoap(Object paramObject, ExtendedSoapSerializationEnvelope __envelope) {
        if (paramObject == null)
            return;
        AttributeContainer inObj = (AttributeContainer)paramObject;
        __source = inObj;
        if(inObj instanceof SoapObject)
        {
        SoapObject soapObject=(SoapObject)inObj;
        int size = soapObject.getPropertyCount();
        for (int propertyIndex = 0; propertyIndex < size; propertyIndex++) {
            PropertyInfo info = soapObject.getPropertyInfo(propertyIndex);
            loadProperty(info,soapObject,__envelope);
        }
        }
        return;
    }

    /**
     * Matches one child by exact, case-sensitive name and returns true for any of the four field
     * names, false otherwise. A null value still counts as matched but keeps the current field.
     * Nested types are built by the envelope from the target class.
     */
    protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {
        Object j = info.getValue();
        if (info.name.equals("WorkerLabelsArray")) {
            if (j!=null) {
                this.WorkerLabelsArray = (WorkerLabelsArray) __envelope.get(j, WorkerLabelsArray.class,false);
            }
            return true;
        }
        if (info.name.equals("QADetailsGenericResponse")) {
            if (j!=null) {
                this.QADetailsGenericResponse = (QADetailsGenericResponse) __envelope.get(j, QADetailsGenericResponse.class,false);
            }
            return true;
        }
        if (info.name.equals("GroupIDs")) {
            if (j!=null) {
                this.GroupIDs = (GroupArray) __envelope.get(j, GroupArray.class,false);
            }
            return true;
        }
        if (info.name.equals("SectionName")) {
            if (j!=null) {
                // Element text usually arrives as a SoapPrimitive and is read through its string
                // form. A plain String is taken as is, and any other type is ignored.
                if (j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 =(SoapPrimitive)j;
                    if (j2.toString()!=null) {
                    this.SectionName =j2.toString();
                         }
                }
                else if(j instanceof String){
                this.SectionName =(String)j;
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
     * Index 0 is the labels, 1 the QA response, 2 the group IDs and 3 the section name; any other
     * index gives null.
     */
    public Object getProperty(int idx)
    {
        if(idx==0)
        {
        return this.WorkerLabelsArray;
        }
        if(idx==1)
        {
        return this.QADetailsGenericResponse;
        }
        if(idx==2)
        {
        return this.GroupIDs;
        }
        if(idx==3)
        {
        return this.SectionName;
        }
        return null;
           }


    public int getPropertyCount() {
        return 4;
    }
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
        if(propertyIndex==0)
        {
        // Both array wrappers are declared with the library's vector type rather than their own
        // class.
        info.type = PropertyInfo.VECTOR_CLASS;
        info.name = "WorkerLabelsArray";
        info.namespace= "";
        }
        if(propertyIndex==1)
        {
        info.type = QADetailsGenericResponse.class;
        info.name = "QADetailsGenericResponse";
        info.namespace= "";
        }
        if(propertyIndex==2)
        {
        info.type = PropertyInfo.VECTOR_CLASS;
        info.name = "GroupIDs";
        info.namespace= "";
        }
        if(propertyIndex==3)
        {
        info.type = PropertyInfo.STRING_CLASS;
        info.name = "SectionName";
        info.namespace= "";
        }
    }
    public void setProperty(int index, Object value) {
    }
}
