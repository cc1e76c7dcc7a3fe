/*
 * Maps a worker record of three elements, a numeric WorkerId and the text fields Name and Code,
 * between Java fields and a SOAP object. loadFromSoap passes each incoming property to
 * loadProperty, which matches it by element name. For encoding, getPropertyCount, getPropertyInfo
 * and getProperty describe the same three fields by index, 0 to 2 in declaration order.
 */
package com.pelnotia.fwms.webservice;

import java.util.Hashtable;

public class WorkerTag
    extends com.pelnotia.org.ksoap2.serialization.AttributeContainer implements com.pelnotia.org.ksoap2.serialization.KvmSerializable 
{
    public Integer WorkerId;
    public String Name;
    public String Code;
    
        // numeric fields start at zero
    public WorkerTag()
    {
        // Name and Code stay null until a message supplies them.
        WorkerId = 0;
    }
	
    public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope envelope)
    {
        if (source==null)
            return;

        // Throws ClassCastException for a source that is not an AttributeContainer; an
        // AttributeContainer that is not a SoapObject is kept but loads nothing.
        originalSource = (com.pelnotia.org.ksoap2.serialization.AttributeContainer)source;

        if (originalSource instanceof com.pelnotia.org.ksoap2.serialization.SoapObject)
        {
            com.pelnotia.org.ksoap2.serialization.SoapObject soapObject=(com.pelnotia.org.ksoap2.serialization.SoapObject)originalSource;
            int propertyCount = soapObject.getPropertyCount();
            for(int i =0;i<propertyCount;i++)
            {
                // The result of loadProperty is ignored, so unknown elements are skipped, and a
                // repeated element's last value wins.
                loadProperty(soapObject.getPropertyInfo(i), soapObject, envelope);
            }

        }

    }

    /**
     * Returns true for the three known names even when nothing is assigned because the value is
     * null or of another type, and false for any other name.
     */
    protected boolean loadProperty(com.pelnotia.org.ksoap2.serialization.PropertyInfo propInfo, com.pelnotia.org.ksoap2.serialization.SoapObject soapObject, ExtendedSoapSerializationEnvelope envelope)
    {
        Object value = propInfo.getValue();
        if (propInfo.name.equals("WorkerId")){
            if (value!=null){
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        // Text such as "17" gives 17, while non-integer text throws
                        // NumberFormatException out of loadFromSoap.
                        WorkerId=Integer.parseInt(j.toString()); }
                }
                else if (value instanceof Integer){
                    WorkerId=(Integer)value;
                }
            }
            return true;
        }
		else if (propInfo.name.equals("Name")){
            if (value!=null){
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        Name=j.toString();
                    }
                }
                else if (value instanceof String){
                    Name=(String)value;
                }
            }
            return true;
        }
		else if (propInfo.name.equals("Code")){
            if (value!=null){
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        Code=j.toString();
                    }
                }
                else if (value instanceof String){
                    Code=(String)value;
                }
            }
            return true;
        }
		return false;
    }



    /**
     * Raw decoded message kept for getOriginalXmlSource; transient keeps it out of Java
     * serialization.
     */
    private transient Object originalSource;
    public Object getOriginalXmlSource()
    {
        return originalSource;
    }


    /**
     * Indexes outside 0 to 2 return null.
     */
    public Object getProperty(int propertyIndex) {
        Object resutl = null;
        if (propertyIndex==0){
            resutl = WorkerId;
        }
		else if (propertyIndex==1){
            resutl = Name;
        }
		else if (propertyIndex==2){
            resutl = Code;
        }
		return resutl;
    }
 
    public void setProperty(int propertyIndex, Object obj) {}
   
	
    /**
     * Must match the indexes handled by getProperty and getPropertyInfo.
     */
    public int getPropertyCount() {
        return 3;
    }

    /**
     * The checks are separate ifs, so an index outside 0 to 2 leaves info untouched; every element
     * uses an empty namespace.
     */
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, com.pelnotia.org.ksoap2.serialization.PropertyInfo info) {
        if (propertyIndex==0){
            info.type = com.pelnotia.org.ksoap2.serialization.PropertyInfo.INTEGER_CLASS;
            info.name = "WorkerId";
            info.namespace= "";
        }
		if (propertyIndex==1){
            info.type = com.pelnotia.org.ksoap2.serialization.PropertyInfo.STRING_CLASS;
            info.name = "Name";
            info.namespace= "";
        }
		if (propertyIndex==2){
            info.type = com.pelnotia.org.ksoap2.serialization.PropertyInfo.STRING_CLASS;
            info.name = "Code";
            info.namespace= "";
        }
		
    }

}
