/*
 * Maps a nine-field SOAP shipping-delivery record to and from a Java object for the ksoap2-based
 * serializer. The fields are an ID, farmer and worker numbers, a scan timestamp, a destination, an
 * unmarked-label count, a weight with its unit, and a nested array of shipping tuples.
 * loadFromSoap passes each child of the incoming SoapObject to loadProperty, which matches it by
 * element name and converts its text to the field's type. getPropertyCount, getPropertyInfo and
 * getProperty describe the same fields by index 0 to 8 for writing.
 */
package com.pelnotia.fwms.webservice;

import org.joda.time.DateTime;
import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class ShippingDelivery extends AttributeContainer implements KvmSerializable
{
    public String shipmentDeliveryId;
    /**
     * Numeric fields start at zero rather than null, so a record whose element is missing or nil
     * still writes 0.
     */
    public Integer farmerId = 0;
    public Integer workerId = 0;
    public DateTime scannedTimeStamp;
    public String shippingDestination;
    public Integer unmarkedLabels = 0;
    public Float weight = 0.0f;
    public String weightUnit;
    /**
     * Starts as an empty array, so a missing or nil shippingTuples element leaves an empty list
     * rather than null.
     */
    public ShippingTupleArray shippingTuples = new ShippingTupleArray();;;;
    private transient Object __source;
    /**
     * A null input leaves every field untouched, and non-AttributeContainer input throws
     * ClassCastException on the cast. A container that is not a SoapObject is only stored as the
     * source, with no fields read.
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
     * Returns true when the name matches one of the nine fields and false otherwise. Each branch
     * leaves its field unchanged on a null value and converts a SoapPrimitive from its text. It
     * accepts an object already of the field's class and ignores any other type.
     */
    protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {
        Object j = info.getValue();
        if (info.name.equals("shipmentDeliveryId")) {
            if (j!=null) {
                if (j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 =(SoapPrimitive)j;
                    if (j2.toString()!=null) {
                    this.shipmentDeliveryId =j2.toString();
                         }
                }
                else if(j instanceof String){
                this.shipmentDeliveryId =(String)j;
                 }
            }
            return true;
        }
        if (info.name.equals("farmerId")) {
            if (j!=null) {
                if (j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 =(SoapPrimitive)j;
                    if (j2.toString()!=null) {
                        // Text such as "42" becomes 42. Text like "4.0", or a value past the int
                        // range such as "3000000000", makes Integer.parseInt throw
                        // NumberFormatException, which ends the whole load.
                        this.farmerId = Integer.parseInt(j2.toString());
                    }
                }
                else if(j instanceof Integer){
                this.farmerId = (Integer)j;
                 }
            }
            return true;
        }
        if (info.name.equals("workerId")) {
            if (j!=null) {
                if (j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 =(SoapPrimitive)j;
                    if (j2.toString()!=null) {
                        this.workerId = Integer.parseInt(j2.toString());
                    }
                }
                else if(j instanceof Integer){
                this.workerId = (Integer)j;
                 }
            }
            return true;
        }
        if (info.name.equals("scannedTimeStamp")) {
            if (j!=null) {
                if (j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 =(SoapPrimitive)j;
                    if (j2.toString()!=null) {
                        // The timestamp text is converted by Helper.ConvertFromWebService, so the
                        // formats it accepts are decided there.
                        this.scannedTimeStamp =Helper.ConvertFromWebService(j2.toString());
                    }
                }
                else if(j instanceof DateTime){
                this.scannedTimeStamp =(DateTime)j;
                 }
            }
            return true;
        }
        if (info.name.equals("shippingDestination")) {
            if (j!=null) {
                if (j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 =(SoapPrimitive)j;
                    if (j2.toString()!=null) {
                    this.shippingDestination =j2.toString();
                         }
                }
                else if(j instanceof String){
                this.shippingDestination =(String)j;
                 }
            }
            return true;
        }
        if (info.name.equals("unmarkedLabels")) {
            if (j!=null) {
                if (j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 =(SoapPrimitive)j;
                    if (j2.toString()!=null) {
                        this.unmarkedLabels = Integer.parseInt(j2.toString());
                    }
                }
                else if(j instanceof Integer){
                this.unmarkedLabels = (Integer)j;
                 }
            }
            return true;
        }
        if (info.name.equals("weight")) {
            if (j!=null) {
                if (j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 =(SoapPrimitive)j;
                    if (j2.toString()!=null) {
                        // Text such as "2.5" becomes 2.5f, and "1e3" becomes 1000.0f. Non-numeric
                        // text throws NumberFormatException.
                        this.weight = new Float(j2.toString());
                    }
                }
                else if(j instanceof Float){
                this.weight = (Float)j;
                 }
            }
            return true;
        }
        if (info.name.equals("weightUnit")) {
            if (j!=null) {
                if (j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 =(SoapPrimitive)j;
                    if (j2.toString()!=null) {
                    this.weightUnit =j2.toString();
                         }
                }
                else if(j instanceof String){
                this.weightUnit =(String)j;
                 }
            }
            return true;
        }
        // The nested array is built by the envelope from the child value and replaces the default
        // empty instance.
        if (info.name.equals("shippingTuples")) {
            if (j!=null) {
                this.shippingTuples = (ShippingTupleArray) __envelope.get(j, ShippingTupleArray.class,false);
            }
            return true;
        }
        return false;
    }
    public Object getOriginalXmlSource() {
        return __source;
    }

    /**
     * Index order here must match getPropertyInfo; any index outside 0 to 8 gives null.
     */
    public Object getProperty(int idx)
    {
        if(idx==0)
        {
        return this.shipmentDeliveryId;
        }
        if(idx==1)
        {
        return this.farmerId;
        }
        if(idx==2)
        {
        return this.workerId;
        }
        if(idx==3)
        {
        // The timestamp is sent as DateTime.toString text, which Joda-Time writes in ISO 8601,
        // matching the string type declared at index 3. A null timestamp yields the NullSkip
        // marker instead of null.
        return  this.scannedTimeStamp!=null? this.scannedTimeStamp.toString():SoapPrimitive.NullSkip;
        }
        if(idx==4)
        {
        return this.shippingDestination;
        }
        if(idx==5)
        {
        return this.unmarkedLabels;
        }
        if(idx==6)
        {
        return this.weight;
        }
        if(idx==7)
        {
        return this.weightUnit;
        }
        if(idx==8)
        {
        return this.shippingTuples;
        }
        return null;
           }


    public int getPropertyCount() {
        return 9;
    }
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
        if(propertyIndex==0)
        {
        info.type = PropertyInfo.STRING_CLASS;
        info.name = "shipmentDeliveryId";
        info.namespace= "";
        }
        if(propertyIndex==1)
        {
        info.type = PropertyInfo.INTEGER_CLASS;
        info.name = "farmerId";
        info.namespace= "";
        }
        if(propertyIndex==2)
        {
        info.type = PropertyInfo.INTEGER_CLASS;
        info.name = "workerId";
        info.namespace= "";
        }
        if(propertyIndex==3)
        {
        info.type = PropertyInfo.STRING_CLASS;
        info.name = "scannedTimeStamp";
        info.namespace= "";
        }
        if(propertyIndex==4)
        {
        info.type = PropertyInfo.STRING_CLASS;
        info.name = "shippingDestination";
        info.namespace= "";
        }
        if(propertyIndex==5)
        {
        info.type = PropertyInfo.INTEGER_CLASS;
        info.name = "unmarkedLabels";
        info.namespace= "";
        }
        if(propertyIndex==6)
        {
        info.type = Float.class;
        info.name = "weight";
        info.namespace= "";
        }
        if(propertyIndex==7)
        {
        info.type = PropertyInfo.STRING_CLASS;
        info.name = "weightUnit";
        info.namespace= "";
        }
        if(propertyIndex==8)
        {
        // The tuples array is declared with the library's vector type rather than its own class.
        info.type = PropertyInfo.VECTOR_CLASS;
        info.name = "shippingTuples";
        info.namespace= "";
        }
    }
    public void setProperty(int index, Object value) {
    }
}
