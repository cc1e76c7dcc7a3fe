/*
 * Carries one tree scan both ways over SOAP through ksoap2's KvmSerializable contract. For
 * writing, getPropertyCount gives the count, and getPropertyInfo and getProperty give each index's
 * name, type and value, so the three must agree on indexes 0 to 7. For reading, loadFromSoap walks
 * each child of a SoapObject and hands it to loadProperty, which matches the child by name and
 * fills the field. The object read is kept so getOriginalXmlSource can return it.
 */
package com.pelnotia.fwms.webservice;

import org.joda.time.DateTime;
import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

/**
 * One tree scan sent by scanTrees: the scanned tree code, the action, device and worker, the
 * time and the location. Indexes 0 to 7 keep the same order in getProperty and getPropertyInfo.
 */
public class TreeScan extends AttributeContainer implements KvmSerializable {
    public String scanCode;
    /**
     * The numeric fields start at zero rather than null, so a scan written before they are set
     * still has a value at each index; scanCode and ts start null.
     */
    public Integer actionId = 0;
    public Integer deviceId = 0;
    public Integer workerId = 0;
    public DateTime ts;
    public Double lat = 0.0;
    public Double lng = 0.0;
    public Double accuracy = 0.0;

    /**
     * The object last given to loadFromSoap, returned by getOriginalXmlSource; it is transient, so
     * Java serialization leaves it out.
     */
    private transient Object __source;

    public TreeScan() {
    }

    public void loadFromSoap(Object soap, ExtendedSoapSerializationEnvelope __envelope) {
        if (soap == null) {
            return;
        }
        // A non-null argument that is not an AttributeContainer throws ClassCastException here; an
        // AttributeContainer that is not a SoapObject is kept as the source but fills no field.
        AttributeContainer __soap = (AttributeContainer) soap;
        __source = __soap;
        if (__soap instanceof SoapObject) {
            SoapObject __rootSoap = (SoapObject) __soap;
            for (int i0 = 0; i0 < __rootSoap.getPropertyCount(); i0++) {
                // The boolean from loadProperty is dropped, so children with unknown names are
                // skipped without error.
                loadProperty(__rootSoap.getPropertyInfo(i0), __rootSoap, __envelope);
            }
        }
    }

    /**
     * Returns true for a known name, even when its value is null and the field is left as it was.
     */
    protected boolean loadProperty(PropertyInfo __info, SoapObject __rootSoap, ExtendedSoapSerializationEnvelope __envelope) {
        Object __soap = __info.getValue();
        // Text is taken only when the value's class is exactly SoapPrimitive, not a subclass;
        // other values fall through to the typed instanceof checks below, and a value of any other
        // type leaves the field unchanged.
        String text = __soap != null && __soap.getClass().equals(SoapPrimitive.class) ? __soap.toString() : null;
        if (__info.name.equals("scanCode")) {
            if (text != null) this.scanCode = text;
            else if (__soap instanceof String) this.scanCode = (String) __soap;
            return true;
        }
        if (__info.name.equals("actionId")) {
            // Integer.parseInt throws NumberFormatException on text that is not a whole number,
            // for example "3.0" or "", and the exception leaves loadFromSoap with the remaining
            // children unread.
            if (text != null) this.actionId = Integer.parseInt(text);
            else if (__soap instanceof Integer) this.actionId = (Integer) __soap;
            return true;
        }
        if (__info.name.equals("deviceId")) {
            if (text != null) this.deviceId = Integer.parseInt(text);
            else if (__soap instanceof Integer) this.deviceId = (Integer) __soap;
            return true;
        }
        if (__info.name.equals("workerId")) {
            if (text != null) this.workerId = Integer.parseInt(text);
            else if (__soap instanceof Integer) this.workerId = (Integer) __soap;
            return true;
        }
        if (__info.name.equals("ts")) {
            if (text != null) this.ts = Helper.ConvertFromWebService(text);
            else if (__soap instanceof DateTime) this.ts = (DateTime) __soap;
            return true;
        }
        if (__info.name.equals("lat")) {
            // new Double parses decimal text, so "51.25" becomes 51.25; unparsable text throws
            // NumberFormatException, as with the Integer fields.
            if (text != null) this.lat = new Double(text);
            else if (__soap instanceof Double) this.lat = (Double) __soap;
            return true;
        }
        if (__info.name.equals("lng")) {
            if (text != null) this.lng = new Double(text);
            else if (__soap instanceof Double) this.lng = (Double) __soap;
            return true;
        }
        if (__info.name.equals("accuracy")) {
            if (text != null) this.accuracy = new Double(text);
            else if (__soap instanceof Double) this.accuracy = (Double) __soap;
            return true;
        }
        return false;//property name not recognized
    }

    public Object getOriginalXmlSource() {
        return __source;
    }

    @Override
    public Object getProperty(int __index) {
        if (__index == 0) return this.scanCode;
        if (__index == 1) return this.actionId;
        if (__index == 2) return this.deviceId;
        if (__index == 3) return this.workerId;
        // The time goes out as its toString text, matching the STRING_CLASS declared for index 4.
        if (__index == 4) return this.ts != null ? this.ts.toString() : SoapPrimitive.NullSkip;
        if (__index == 5) return this.lat;
        if (__index == 6) return this.lng;
        if (__index == 7) return this.accuracy;
        // An index outside 0 to 7 returns null; a null scanCode is also returned as null, unlike
        // ts.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of indexes that getProperty and getPropertyInfo handle.
        return 8;
    }

    @Override
    public void getPropertyInfo(int __index, Hashtable __table, PropertyInfo __info) {
        // The namespace is cleared for every index, while an index outside 0 to 7 leaves the
        // info's type and name as the caller passed them.
        __info.namespace = "";
        if (__index == 0) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "scanCode";
        }
        if (__index == 1) {
            __info.type = PropertyInfo.INTEGER_CLASS;
            __info.name = "actionId";
        }
        if (__index == 2) {
            __info.type = PropertyInfo.INTEGER_CLASS;
            __info.name = "deviceId";
        }
        if (__index == 3) {
            __info.type = PropertyInfo.INTEGER_CLASS;
            __info.name = "workerId";
        }
        if (__index == 4) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "ts";
        }
        if (__index == 5) {
            __info.type = Double.class;
            __info.name = "lat";
        }
        if (__index == 6) {
            __info.type = Double.class;
            __info.name = "lng";
        }
        if (__index == 7) {
            __info.type = Double.class;
            __info.name = "accuracy";
        }
    }

    public void setProperty(int index, Object value) {

    }
}
