/*
 * Models a printed label with a first name, a last name and label text, read from and written to
 * SOAP through ksoap2. loadFromSoap keeps the incoming object and, for a SoapObject, hands each
 * child property to loadProperty, which picks the field by element name. Writing goes through
 * getPropertyCount, getProperty and getPropertyInfo. These three share one index order: 0
 * FirstName, 1 LastName, 2 LabelText.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class PrintedLabel extends AttributeContainer
    implements KvmSerializable {

    public String FirstName;

    public String LastName;

    public String LabelText;
	
	/**
	 * Object last passed to loadFromSoap and returned by getOriginalXmlSource; it is transient, so
	 * Java serialization does not keep it.
	 */
	private transient java.lang.Object __source;

  public PrintedLabel()
  {

}

  
    /**
     * A non-null argument that is not an AttributeContainer throws ClassCastException at the cast.
     * One that is an AttributeContainer but not a SoapObject is stored as the source yet sets no
     * field.
     */
    public void loadFromSoap(java.lang.Object paramObject, ExtendedSoapSerializationEnvelope __envelope) {
        if (paramObject == null)
          return;
        AttributeContainer inObj=(AttributeContainer)paramObject;
        __source = inObj;
        if (inObj instanceof SoapObject) {
        	SoapObject   soapObject=(SoapObject)inObj;
            int size = soapObject.getPropertyCount();
        
            // Children are matched by name, so their order in the message does not matter; a
            // repeated name overwrites the earlier value.
            for (int i0=0;i0< size;i0++)
            {
            	 PropertyInfo info=soapObject.getPropertyInfo(i0);
            	 loadProperty(info, soapObject, __envelope);
        	}
        	
        }  
    }
       
    /**
     * Returns true when info.name is one of the three known names, even if the value was null and
     * nothing was set. Any other name returns false and leaves every field unchanged.
     */
    protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {
    	java.lang.Object propObj = info.getValue();
    	if (info.name.equals("FirstName"))
        {
          if (propObj!= null) {
          // This is an exact class check. A SoapPrimitive gives its text through toString, a plain
          // String is taken as is, and a value of any other type is ignored.
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  this.FirstName = j.toString();
              }
            }
            else if (propObj instanceof java.lang.String){
              this.FirstName = (java.lang.String)propObj;
            }           
          }
          return true;
        }
    	
    	if (info.name.equals("LastName"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  this.LastName = j.toString();
              }
            }
            else if (propObj instanceof java.lang.String){
              this.LastName = (java.lang.String)propObj;
            }           
          }
          return true;
        }
    	
    	if (info.name.equals("LabelText"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  this.LabelText = j.toString();
              }
            }
            else if (propObj instanceof java.lang.String){
              this.LabelText = (java.lang.String)propObj;
            }           
          }
          return true;
        }
    	
    	return false;
    	}
    
    public java.lang.Object getOriginalXmlSource(){
        return __source;
      }

  

  /**
   * Index order must agree with getPropertyInfo; an index outside 0 to 2 returns null.
   */
  public java.lang.Object getProperty(int propertyIndex) {
        if (propertyIndex==0)
        {
            return this.FirstName;
        }
        if (propertyIndex==1)
        {
            return this.LastName;
        }
        if (propertyIndex==2)
        {
            return this.LabelText;
        }
    return null;
  }

  public int getPropertyCount() {
    // Adding or removing a field means updating getProperty and getPropertyInfo in step with this
    // count.
    return 3;
  }

  public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
    // Any index other than 0, 1 or 2 leaves info unchanged.
    if (propertyIndex==0)
         {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "FirstName";
            info.namespace= "";
        }
        if (propertyIndex==1)
         {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "LastName";
            info.namespace= "";
        }
        if (propertyIndex==2)
         {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "LabelText";
            info.namespace= "";
        }
  }


public void setProperty(int index, java.lang.Object value) {}

	
}
