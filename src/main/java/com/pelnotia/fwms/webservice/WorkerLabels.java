/*
 * Maps one scan record between Java fields and a SOAP object with eleven named elements. Decoding
 * goes through loadFromSoap, which walks each property of an incoming SoapObject and hands it to
 * loadProperty to match by element name and convert the value; fields absent from the message keep
 * their constructor values. Encoding works by index instead: getPropertyCount, getPropertyInfo and
 * getProperty must agree so that index i names, types and yields the same field, in declaration
 * order from ScanId at 0 to ContainerTypeId at 10.
 */
package com.pelnotia.fwms.webservice;

import java.util.Hashtable;

public class WorkerLabels
    extends com.pelnotia.org.ksoap2.serialization.AttributeContainer implements com.pelnotia.org.ksoap2.serialization.KvmSerializable 
{
    /**
     * Callers read and write these public fields directly. Their names match the string literals
     * that loadProperty compares and getPropertyInfo writes, so renaming a field means changing
     * both literals.
     */
    public Integer ScanId;
    public Integer ActionId;
    public Integer ScannerWorkerId;
    public String LabelText;
    public org.joda.time.DateTime ScannedTimeStamp;
    public Double Longitude;
    public Double Latitude;
    public Double Accuracy;
    public Integer DeviceId;
    public String LocationLabel;
    public Integer ContainerTypeId;
    
        // numeric fields start at zero
    public WorkerLabels()
    {
        // LabelText, LocationLabel and ScannedTimeStamp are not set here and stay null until a
        // message supplies them.
        ScanId = 0;
        ActionId = 0;
        ScannerWorkerId = 0;
        Longitude = 0.0;
        Latitude = 0.0;
        Accuracy = 0.0;
        DeviceId = 0;
        ContainerTypeId = 0;
    }
	
    /**
     * Fills this object in place from a decoded message; a null source leaves every field as it
     * was.
     */
    public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope envelope)
    {
        if (source==null)
            return;

        // The cast throws ClassCastException for any source that is not an AttributeContainer. A
        // source that is an AttributeContainer but not a SoapObject is still kept as the original
        // source, yet it loads no fields.
        originalSource = (com.pelnotia.org.ksoap2.serialization.AttributeContainer)source;

        if (originalSource instanceof com.pelnotia.org.ksoap2.serialization.SoapObject)
        {
            com.pelnotia.org.ksoap2.serialization.SoapObject soapObject=(com.pelnotia.org.ksoap2.serialization.SoapObject)originalSource;
            int propertyCount = soapObject.getPropertyCount();
            for(int i =0;i<propertyCount;i++)
            {
                // Elements are processed in message order and the boolean from loadProperty is
                // ignored, so unknown element names are skipped silently; if a name repeats, the
                // later value wins.
                loadProperty(soapObject.getPropertyInfo(i), soapObject, envelope);
            }

        }

    }

    /**
     * Returns true when the element name is one of the eleven known fields and false otherwise. A
     * known name still returns true when its value is null or of an unexpected type, and in that
     * case the field keeps its previous value.
     */
    protected boolean loadProperty(com.pelnotia.org.ksoap2.serialization.PropertyInfo propInfo, com.pelnotia.org.ksoap2.serialization.SoapObject soapObject, ExtendedSoapSerializationEnvelope envelope)
    {
        Object value = propInfo.getValue();
        if (propInfo.name.equals("ScanId")){
            if (value!=null){
                // The exact class test means a subclass of SoapPrimitive is not parsed here and
                // falls through to the instanceof branch instead; for example, a primitive whose
                // text is "42" sets ScanId to 42.
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        // Integer.parseInt throws NumberFormatException for text that is not a
                        // plain integer, such as "4.0", and the exception leaves loadFromSoap with
                        // the earlier fields already set.
                        ScanId=Integer.parseInt(j.toString()); }
                }
                else if (value instanceof Integer){
                    ScanId=(Integer)value;
                }
            }
            return true;
        }
		else if (propInfo.name.equals("ActionId")){
            if (value!=null){
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        ActionId=Integer.parseInt(j.toString()); }
                }
                else if (value instanceof Integer){
                    ActionId=(Integer)value;
                }
            }
            return true;
        }
		else if (propInfo.name.equals("ScannerWorkerId")){
            if (value!=null){
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        ScannerWorkerId=Integer.parseInt(j.toString()); }
                }
                else if (value instanceof Integer){
                    ScannerWorkerId=(Integer)value;
                }
            }
            return true;
        }
		else if (propInfo.name.equals("LabelText")){
            if (value!=null){
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        LabelText=j.toString();
                    }
                }
                else if (value instanceof String){
                    LabelText=(String)value;
                }
            }
            return true;
        }
		else if (propInfo.name.equals("ScannedTimeStamp")){
            if (value!=null){
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        // Timestamp text is converted by Helper.ConvertFromWebService, while a
                        // value that already arrives as a Joda DateTime is taken as it is.
                        ScannedTimeStamp = Helper.ConvertFromWebService(j.toString());
                    }
                }
                else if (value instanceof org.joda.time.DateTime){
                    ScannedTimeStamp=(org.joda.time.DateTime)value;
                }
            }
            return true;
        }
		else if (propInfo.name.equals("Longitude")){
            if (value!=null){
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        // new Double parses decimal or exponent text, so "-12.5" gives -12.5 and
                        // "1e2" gives 100.0; unparsable text throws NumberFormatException.
                        Longitude=new Double(j.toString());
                    }
                }
                else if (value instanceof Double){
                    Longitude=(Double)value;
                }
            }
            return true;
        }
		else if (propInfo.name.equals("Latitude")){
            if (value!=null){
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        Latitude=new Double(j.toString());
                    }
                }
                else if (value instanceof Double){
                    Latitude=(Double)value;
                }
            }
            return true;
        }
		else if (propInfo.name.equals("Accuracy")){
            if (value!=null){
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        Accuracy=new Double(j.toString());
                    }
                }
                else if (value instanceof Double){
                    Accuracy=(Double)value;
                }
            }
            return true;
        }
		else if (propInfo.name.equals("DeviceId")){
            if (value!=null){
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        DeviceId=Integer.parseInt(j.toString()); }
                }
                else if (value instanceof Integer){
                    DeviceId=(Integer)value;
                }
            }
            return true;
        }
		else if (propInfo.name.equals("LocationLabel")){
            if (value!=null){
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        LocationLabel=j.toString();
                    }
                }
                else if (value instanceof String){
                    LocationLabel=(String)value;
                }
            }
            return true;
        }
		else if (propInfo.name.equals("ContainerTypeId")){
            if (value!=null){
                if (value.getClass().equals(com.pelnotia.org.ksoap2.serialization.SoapPrimitive.class)){
                    com.pelnotia.org.ksoap2.serialization.SoapPrimitive j =(com.pelnotia.org.ksoap2.serialization.SoapPrimitive)value;
                    if(j.toString()!=null){
                        ContainerTypeId=Integer.parseInt(j.toString()); }
                }
                else if (value instanceof Integer){
                    ContainerTypeId=(Integer)value;
                }
            }
            return true;
        }
		// Any other element name leaves the object untouched.
		return false;
    }



    /**
     * Kept so callers can reach the raw decoded message through getOriginalXmlSource, and
     * transient keeps it out of Java serialization. It stays null until loadFromSoap gets a
     * non-null source.
     */
    private transient Object originalSource;
    public Object getOriginalXmlSource()
    {
        return originalSource;
    }


    /**
     * Returns the value to encode for each index, in the same order as getPropertyInfo; indexes
     * outside 0 to 10 return null.
     */
    public Object getProperty(int propertyIndex) {
        Object resutl = null;
        if (propertyIndex==0){
            resutl = ScanId;
        }
		else if (propertyIndex==1){
            resutl = ActionId;
        }
		else if (propertyIndex==2){
            resutl = ScannerWorkerId;
        }
		else if (propertyIndex==3){
            resutl = LabelText;
        }
		else if (propertyIndex==4){
            // The timestamp is sent as its toString text. When the timestamp is null, the
            // SoapPrimitive.NullSkip marker is returned instead of null.
            resutl = ScannedTimeStamp!=null?ScannedTimeStamp.toString():com.pelnotia.org.ksoap2.serialization.SoapPrimitive.NullSkip;
        }
		else if (propertyIndex==5){
            resutl = Longitude;
        }
		else if (propertyIndex==6){
            resutl = Latitude;
        }
		else if (propertyIndex==7){
            resutl = Accuracy;
        }
		else if (propertyIndex==8){
            resutl = DeviceId;
        }
		else if (propertyIndex==9){
            resutl = LocationLabel;
        }
		else if (propertyIndex==10){
            resutl = ContainerTypeId;
        }
		return resutl;
    }
 
    public void setProperty(int propertyIndex, Object obj) {}
   
	
    /**
     * Must equal the number of indexes handled in getProperty and getPropertyInfo, so adding a
     * field means raising this value and extending both methods.
     */
    public int getPropertyCount() {
        return 11;
    }

    /**
     * Describes the element at each index with its name, type and an empty namespace. The checks
     * are separate ifs, so an index outside 0 to 10 leaves info unchanged.
     */
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, com.pelnotia.org.ksoap2.serialization.PropertyInfo info) {
        if (propertyIndex==0){
            info.type = com.pelnotia.org.ksoap2.serialization.PropertyInfo.INTEGER_CLASS;
            info.name = "ScanId";
            info.namespace= "";
        }
		if (propertyIndex==1){
            info.type = com.pelnotia.org.ksoap2.serialization.PropertyInfo.INTEGER_CLASS;
            info.name = "ActionId";
            info.namespace= "";
        }
		if (propertyIndex==2){
            info.type = com.pelnotia.org.ksoap2.serialization.PropertyInfo.INTEGER_CLASS;
            info.name = "ScannerWorkerId";
            info.namespace= "";
        }
		if (propertyIndex==3){
            info.type = com.pelnotia.org.ksoap2.serialization.PropertyInfo.STRING_CLASS;
            info.name = "LabelText";
            info.namespace= "";
        }
		if (propertyIndex==4){
            // Declared as a string because getProperty hands the timestamp over as text, not as a
            // DateTime.
            info.type = com.pelnotia.org.ksoap2.serialization.PropertyInfo.STRING_CLASS;
            info.name = "ScannedTimeStamp";
            info.namespace= "";
        }
		if (propertyIndex==5){
            // The coordinate and accuracy fields use Double.class directly, which matches the
            // Double values that getProperty returns for indexes 5 to 7.
            info.type = Double.class;
            info.name = "Longitude";
            info.namespace= "";
        }
		if (propertyIndex==6){
            info.type = Double.class;
            info.name = "Latitude";
            info.namespace= "";
        }
		if (propertyIndex==7){
            info.type = Double.class;
            info.name = "Accuracy";
            info.namespace= "";
        }
		if (propertyIndex==8){
            info.type = com.pelnotia.org.ksoap2.serialization.PropertyInfo.INTEGER_CLASS;
            info.name = "DeviceId";
            info.namespace= "";
        }
		if (propertyIndex==9){
            info.type = com.pelnotia.org.ksoap2.serialization.PropertyInfo.STRING_CLASS;
            info.name = "LocationLabel";
            info.namespace= "";
        }
		if (propertyIndex==10){
            info.type = com.pelnotia.org.ksoap2.serialization.PropertyInfo.INTEGER_CLASS;
            info.name = "ContainerTypeId";
            info.namespace= "";
        }
		
    }

}
