/*
 * Reads the server's reply to a scan from SOAP and can write it back through ksoap2's
 * KvmSerializable contract. loadFromSoap walks each child of a SoapObject and passes it to
 * loadProperty, which fills the field whose name matches. getPropertyCount, getPropertyInfo and
 * getProperty describe the same five fields by index for writing. The object read is kept for
 * getOriginalXmlSource.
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
 * The server's answer to one TreeScan: the scan's time, worker and code, the tree it was booked
 * on (-1 when refused) and a message. Indexes 0 to 4 keep the same order in getProperty and
 * getPropertyInfo.
 */
public class TreeScanResult extends AttributeContainer implements KvmSerializable {
    public DateTime scannedTimeStamp;
    /**
     * workerId and treeId are primitive ints, so a reply without them leaves 0, not null.
     */
    public int workerId;
    public String scanCode;
    public int treeId;
    public String message;

    /**
     * Set by loadFromSoap to the object it read and returned by getOriginalXmlSource; it is
     * transient, so Java serialization skips it.
     */
    private transient Object __source;

    public TreeScanResult() {
    }

    public void loadFromSoap(Object soap, ExtendedSoapSerializationEnvelope __envelope) {
        if (soap == null) {
            return;
        }
        // A non-null argument that is not an AttributeContainer throws ClassCastException here.
        AttributeContainer __soap = (AttributeContainer) soap;
        __source = __soap;
        if (__soap instanceof SoapObject) {
            SoapObject __rootSoap = (SoapObject) __soap;
            for (int i0 = 0; i0 < __rootSoap.getPropertyCount(); i0++) {
                loadProperty(__rootSoap.getPropertyInfo(i0), __rootSoap, __envelope);
            }
        }
    }

    /**
     * Returns true for a known name, even when its value is null and the field is left as it was.
     */
    protected boolean loadProperty(PropertyInfo __info, SoapObject __rootSoap, ExtendedSoapSerializationEnvelope __envelope) {
        Object __soap = __info.getValue();
        // Only a value whose class is exactly SoapPrimitive yields text; any other value must
        // already have the field's Java type to be taken, or the field is left as it was.
        String text = __soap != null && __soap.getClass().equals(SoapPrimitive.class) ? __soap.toString() : null;
        if (__info.name.equals("scannedTimeStamp")) {
            if (text != null) this.scannedTimeStamp = Helper.ConvertFromWebService(text);
            else if (__soap instanceof DateTime) this.scannedTimeStamp = (DateTime) __soap;
            return true;
        }
        if (__info.name.equals("workerId")) {
            // Integer.parseInt throws NumberFormatException on non-integer text such as "-1.0",
            // which ends loadFromSoap before later children are read.
            if (text != null) this.workerId = Integer.parseInt(text);
            else if (__soap instanceof Integer) this.workerId = (Integer) __soap;
            return true;
        }
        if (__info.name.equals("scanCode")) {
            if (text != null) this.scanCode = text;
            else if (__soap instanceof String) this.scanCode = (String) __soap;
            return true;
        }
        if (__info.name.equals("treeId")) {
            if (text != null) this.treeId = Integer.parseInt(text);
            else if (__soap instanceof Integer) this.treeId = (Integer) __soap;
            return true;
        }
        if (__info.name.equals("message")) {
            if (text != null) this.message = text;
            else if (__soap instanceof String) this.message = (String) __soap;
            return true;
        }
        return false;//property name not recognized
    }

    public Object getOriginalXmlSource() {
        return __source;
    }

    @Override
    public Object getProperty(int __index) {
        // Index 0 writes the timestamp as its toString text to match its STRING_CLASS declaration;
        // a missing timestamp gives the NullSkip marker instead of null.
        if (__index == 0) return this.scannedTimeStamp != null ? this.scannedTimeStamp.toString() : SoapPrimitive.NullSkip;
        if (__index == 1) return this.workerId;
        if (__index == 2) return this.scanCode;
        if (__index == 3) return this.treeId;
        if (__index == 4) return this.message;
        // Indexes outside 0 to 4 return null; the int fields are returned boxed as Integer.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 5;
    }

    @Override
    public void getPropertyInfo(int __index, Hashtable __table, PropertyInfo __info) {
        // The namespace is cleared on every call, even for an index outside 0 to 4, which leaves
        // the type and name untouched.
        __info.namespace = "";
        if (__index == 0) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "scannedTimeStamp";
        }
        if (__index == 1) {
            __info.type = PropertyInfo.INTEGER_CLASS;
            __info.name = "workerId";
        }
        if (__index == 2) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "scanCode";
        }
        if (__index == 3) {
            __info.type = PropertyInfo.INTEGER_CLASS;
            __info.name = "treeId";
        }
        if (__index == 4) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "message";
        }
    }

    public void setProperty(int index, Object value) {

    }
}
