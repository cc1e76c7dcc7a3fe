/*
 * Carries one device record, made of an id, current and minimum version strings, a name and a
 * pick-manager flag, to and from SOAP. loadFromSoap walks the properties of a parsed SoapObject
 * and hands each one to loadProperty, which matches it by name and converts the value to the
 * field's type. For writing, getProperty and getPropertyInfo describe the same five fields by
 * index 0 to 4, so they and getPropertyCount must change together. The parsed input is kept and
 * returned by getOriginalXmlSource.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class UpdateDeviceDetails extends AttributeContainer implements KvmSerializable {
	
	/**
	 * Starts at 0 and keeps that value when the response has no DeviceId or a null one.
	 */
	public Integer DeviceId = 0;
	
	public String CurrentVersion;
	
	public String MinVersion;
	
	public String Name;
	
	/**
	 * Starts false and stays false when the response omits the flag.
	 */
	public Boolean IsPickManagerDevice = false;
	
	private transient Object __source;
	
	public void loadFromSoap(Object soapObject, ExtendedSoapSerializationEnvelope __envelope){
		
		if(soapObject==null)
            return;

        // Input that is not an AttributeContainer throws ClassCastException. Input that is one but
        // is not a SoapObject is stored as the source while every field keeps its current value.
        AttributeContainer inObj=(AttributeContainer)soapObject;
        this.__source=inObj;

        if(inObj instanceof SoapObject) {
            SoapObject soapObj=(SoapObject)inObj;

            int propsCount=soapObj.getPropertyCount();
            // Properties are applied in arrival order, so a repeated name overwrites the earlier
            // value.
            for (int i = 0; i < propsCount; i++) {
                PropertyInfo info=soapObj.getPropertyInfo(i);
                loadProperty(info,soapObj,__envelope);
            }
        }
	}
	
	
	/**This method sets properties. It is a helper method for loadFromSoap.
     * It can be overridden by subclass*/
    protected boolean loadProperty(PropertyInfo info, SoapObject soapObj, ExtendedSoapSerializationEnvelope __envelope) {
        // A known name returns true even when its value is null or of an unexpected type, and in
        // that case the field is left unchanged. An unknown name returns false, and loadFromSoap
        // ignores that result.
        Object _obj= info.getValue();
        if(info.name.equals("DeviceId")){
        	if (_obj!=null) {
    			// The exact-class test sends a SoapPrimitive subclass to the instanceof branch
    			// instead of the text path.
    			if (_obj.getClass().equals(SoapPrimitive.class)){
    				SoapPrimitive j =(SoapPrimitive)_obj;
    				if(j.toString()!=null){
    					// Text "42" gives 42. Non-numeric text throws NumberFormatException, which
    					// escapes loadFromSoap.
    					this.DeviceId = Integer.parseInt(j.toString());
    			        }
    				}else if (_obj instanceof Integer) {
                this.DeviceId=(Integer)_obj;
            }
        	}
            return true;
        }else if(info.name.equals("CurrentVersion")){
        	if (_obj!=null) {
    			if (_obj.getClass().equals(SoapPrimitive.class)){
    				SoapPrimitive j =(SoapPrimitive)_obj;
    				if(j.toString()!=null){
    					this.CurrentVersion = j.toString();
    			        }
    				}else if (_obj instanceof String) {
                this.CurrentVersion=(String)_obj;
            }
        	}
            return true;
        }else if(info.name.equals("MinVersion")){
        	if (_obj!=null) {
    			if (_obj.getClass().equals(SoapPrimitive.class)){
    				SoapPrimitive j =(SoapPrimitive)_obj;
    				if(j.toString()!=null){
    				this.MinVersion = j.toString();
    			        }
    				}else if (_obj instanceof String) {
                this.MinVersion=(String)_obj;
            }
        	}
            return true;
        }else if(info.name.equals("Name")){
        	if (_obj!=null) {
    			if (_obj.getClass().equals(SoapPrimitive.class)){
    				SoapPrimitive j =(SoapPrimitive)_obj;
    				if(j.toString()!=null){
    				this.Name = j.toString();
    			        }
    				}else if (_obj instanceof String) {
                this.Name=(String)_obj;
            }
        	}
            return true;
        }else if(info.name.equals("IsPickManagerDevice")){
        	if (_obj!=null) {
    			if (_obj.getClass().equals(SoapPrimitive.class)){
    				SoapPrimitive j =(SoapPrimitive)_obj;
    				if(j.toString()!=null){
    					// Boolean(String) yields true only for "true" in any letter case. "TRUE"
    					// gives true, while "1" or "yes" gives false.
    					this.IsPickManagerDevice = new Boolean(j.toString());
    			        }
    				}else if (_obj instanceof Boolean) {
                this.IsPickManagerDevice=(Boolean)_obj;
            }
        	}
            return true;
        }

        return false;
    }
    
    public Object getOriginalXmlSource()
    {
        return this.__source;
    }
	
    @Override
	public Object getProperty(int index) {
        // The index order here must match getPropertyInfo. Any index past 4 returns null.
        if(index==0){
            return this.DeviceId;
        }
        if(index==1){
            return this.CurrentVersion;
        }
        if(index==2){
            return this.MinVersion;
        }
        if(index==3){
            return this.Name;
        }
        if(index==4){
            return this.IsPickManagerDevice;
        }
        return null;
    }

    @Override
	public int getPropertyCount() {
        return 5;
    }


    @Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        if(index==0){
            // Each field is declared with an empty namespace, unlike the array classes, which use
            // urn:FMWS for their elements.
            info.type=PropertyInfo.INTEGER_CLASS;
            info.name="DeviceId";
            info.namespace="";
        }
        if(index==1){
            info.type=PropertyInfo.STRING_CLASS;
            info.name="CurrentVersion";
            info.namespace="";
        }
        if(index==2){
            info.type=PropertyInfo.STRING_CLASS;
            info.name="MinVersion";
            info.namespace="";
        }
        if(index==3){
            info.type=PropertyInfo.STRING_CLASS;
            info.name="Name";
            info.namespace="";
        }
        if(index==4){
            info.type=PropertyInfo.BOOLEAN_CLASS;
            info.name="IsPickManagerDevice";
            info.namespace="";
        }
    }

    /**
     * Writes through the indexed interface are ignored, so fields change only by direct assignment
     * or loadFromSoap.
     */
    @Override
	public void setProperty(int index, Object value) {
        // nop
    }

}
