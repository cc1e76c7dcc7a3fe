/*
 * Carries a sync request of farmer id, password and last sync token between a SOAP structure and
 * public fields. loadFromSoap walks a SoapObject's child properties, and loadProperty matches each
 * by name, either converting SoapPrimitive text or taking a value that already has the right type.
 * getPropertyCount, getPropertyInfo and getProperty expose the same three fields at indexes 0 to 2
 * for writing.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class SyncRequest extends AttributeContainer implements KvmSerializable {

    /**
     * Starts at 0 from the constructor, so a request with no FarmerId property still reads and
     * writes as 0 rather than null.
     */
    public	Integer	FarmerId;
    public	String	Password;
    public	String	LastSyncToken;
    private transient Object	__source;

    public SyncRequest () {
        FarmerId = 0;
    }

    /**
     * Returns at once for null and otherwise requires an AttributeContainer. Only the children of
     * a SoapObject are read, and the result of loadProperty is discarded, so unknown names pass
     * without notice.
     */
    public void loadFromSoap(Object soap, ExtendedSoapSerializationEnvelope __envelope)
    {if (soap == null) return; AttributeContainer soapObj = (AttributeContainer)soap; this.__source = soapObj;
        if (soapObj instanceof SoapObject)
        {
            SoapObject ___th=(SoapObject)soapObj;
            int ___cnt = ___th.getPropertyCount(); for (int ___i=0;___i<___cnt;___i++)
            {
                PropertyInfo ___curProp = ___th.getPropertyInfo(___i); loadProperty(___curProp, ___th, __envelope); }
        }
        ;	};
    /**
     * Returns true for any of the three known names, even when nothing was stored. FarmerId text
     * goes through Integer.parseInt, so "17" becomes 17, while non-numeric text throws
     * NumberFormatException.
     */
    protected boolean loadProperty(PropertyInfo __curProp, SoapObject __th, ExtendedSoapSerializationEnvelope __envelope) {
        Object ___pca = __curProp.getValue(); boolean isAssigned = false;
        if (__curProp.name.equals("FarmerId"))  {
            if (___pca != null)
            { if (___pca.getClass().equals(SoapPrimitive.class)) { SoapPrimitive j = (SoapPrimitive)___pca;if(j.toString() != null) { this.FarmerId = Integer.parseInt(j.toString());  } }
            else if (___pca instanceof Integer) { this.FarmerId = (Integer)___pca; } }
            isAssigned = true; }
        if (__curProp.name.equals("Password"))  {
            if (___pca != null)
            { if (___pca.getClass().equals(SoapPrimitive.class)) { SoapPrimitive j = (SoapPrimitive)___pca;if(j.toString() != null) { this.Password = j.toString();  } }
            else if (___pca instanceof String) { this.Password = (String)___pca; } }
            isAssigned = true; }
        if (__curProp.name.equals("LastSyncToken"))  {
            if (___pca != null)
            { if (___pca.getClass().equals(SoapPrimitive.class)) { SoapPrimitive j = (SoapPrimitive)___pca;if(j.toString() != null) { this.LastSyncToken = j.toString();  } }
            else if (___pca instanceof String) { this.LastSyncToken = (String)___pca; } }
            isAssigned = true; }
        return isAssigned;
    }
    public Object getOriginalXmlSource()
    { return __source; }
    /**
     * Indexes match getPropertyInfo: 0 is FarmerId, 1 is Password and 2 is LastSyncToken; any
     * other index returns null.
     */
    public Object getProperty(int __index)
    {if (__index==0)
    { return this.FarmerId; }
    if (__index==1)
    { return this.Password; }
    if (__index==2)
    { return this.LastSyncToken; }
        return null;
    }
    public void getPropertyInfo(int __index, Hashtable __properties, PropertyInfo __info)
    { if (__index==0)
    { __info.type = PropertyInfo.INTEGER_CLASS; __info.name = "FarmerId"; __info.namespace = ""; }
    if (__index==1)
    { __info.type = PropertyInfo.STRING_CLASS; __info.name = "Password"; __info.namespace = ""; }
    if (__index==2)
    { __info.type = PropertyInfo.STRING_CLASS; __info.name = "LastSyncToken"; __info.namespace = ""; }
    }
    /**
     * Must stay equal to the number of indexes that getProperty and getPropertyInfo handle.
     */
    public int getPropertyCount()
    { return 3; }
    public void setProperty(int i, Object object) {};
}
