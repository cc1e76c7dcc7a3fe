/*
 * Represents one worker group, with a numeric id, a name and a WorkersIds string, exchanged over
 * SOAP. loadFromSoap reads each property of a parsed SoapObject and passes it to loadProperty,
 * which picks the field by property name and converts the value. For output, getProperty and
 * getPropertyInfo list the same three fields at indices 0 to 2, and getPropertyCount returns that
 * count, so all three must be edited together. The parsed input is kept for getOriginalXmlSource.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class WorkerGroup extends AttributeContainer implements KvmSerializable {
	
	/**
	 * Defaults to 0, which remains when the response carries no Id or a null one.
	 */
	public Integer Id = 0;
	
	public String Name;
	
	public String WorkersIds;
	
	private transient Object __source;
	
	public void loadFromSoap(Object soapObject, ExtendedSoapSerializationEnvelope __envelope){
		
		if(soapObject==null)
            return;

        // A non-AttributeContainer input throws ClassCastException. An AttributeContainer that is
        // not a SoapObject is only recorded as the source.
        AttributeContainer inObj=(AttributeContainer)soapObject;
        this.__source=inObj;

        if(inObj instanceof SoapObject) {
            SoapObject soapObj=(SoapObject)inObj;

            int propsCount=soapObj.getPropertyCount();
            // Each property is applied in order, so a duplicated name ends with the last value.
            for (int i = 0; i < propsCount; i++) {
                PropertyInfo info=soapObj.getPropertyInfo(i);
                loadProperty(info,soapObj,__envelope);
            }
        }
	}
	
	
	/**This method sets properties. It is a helper method for loadFromSoap.
     * It can be overridden by subclass*/
    protected boolean loadProperty(PropertyInfo info, SoapObject soapObj, ExtendedSoapSerializationEnvelope __envelope) {
        // Recognised names return true whether or not a value was stored. A null or unexpected
        // value leaves the field unchanged, and unrecognised names return false.
        Object _obj= info.getValue();
        if(info.name.equals("Id")){
        	if (_obj!=null) {
    			// Only an exact SoapPrimitive goes through its text. Other objects are accepted
    			// only if already of the field's type.
    			if (_obj.getClass().equals(SoapPrimitive.class)){
    				SoapPrimitive j =(SoapPrimitive)_obj;
    				if(j.toString()!=null){
    					// Text "7" sets Id to 7. Non-numeric text throws NumberFormatException out
    					// of loadFromSoap.
    					this.Id = Integer.parseInt(j.toString());
    			        }
    				}else if (_obj instanceof Integer) {
                this.Id=(Integer)_obj;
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
        }else if(info.name.equals("WorkersIds")){
        	if (_obj!=null) {
    			if (_obj.getClass().equals(SoapPrimitive.class)){
    				SoapPrimitive j =(SoapPrimitive)_obj;
    				if(j.toString()!=null){
    					this.WorkersIds = j.toString();
    			        }
    				}else if (_obj instanceof String) {
                this.WorkersIds=(String)_obj;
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
        // Indices 0 to 2 follow the order in getPropertyInfo. Other indices return null.
        if(index==0){
            return this.Id;
        }
        if(index==1){
            return this.Name;
        }
        if(index==2){
            return this.WorkersIds;
        }
        return null;
    }

    @Override
	public int getPropertyCount() {
        return 3;
    }


    @Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // All three fields are declared with an empty namespace.
        if(index==0){
            info.type=PropertyInfo.INTEGER_CLASS;
            info.name="Id";
            info.namespace="";
        }
        if(index==1){
            info.type=PropertyInfo.STRING_CLASS;
            info.name="Name";
            info.namespace="";
        }
        if(index==2){
            info.type=PropertyInfo.STRING_CLASS;
            info.name="WorkersIds";
            info.namespace="";
        }
    }

    /**
     * Indexed writes are ignored, so only loadFromSoap or direct assignment changes the fields.
     */
    @Override
	public void setProperty(int index, Object value) {
        // nop
    }

}
