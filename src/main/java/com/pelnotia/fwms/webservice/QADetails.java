/*
 * Models one QA inspection record: label text, scanner id, scan timestamp, score, weight with its
 * units, comments and six percentage measures. loadFromSoap stores the incoming object and, for a
 * SoapObject, passes every child to loadProperty. loadProperty finds the field by element name and
 * converts text values to Integer, Float or DateTime as the field needs. Output runs through
 * getPropertyCount, getProperty and getPropertyInfo, which must all agree on the index order 0 to
 * 12. Numeric fields start at zero, so values missing from a message read as 0 rather than null.
 */
package com.pelnotia.fwms.webservice;

import org.joda.time.DateTime;
import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class QADetails extends AttributeContainer
    implements KvmSerializable {

    public String LabelText;

    /**
     * Defaults to 0, so a message without this element, or with a null value for it, leaves 0 in
     * place.
     */
    public Integer QAScannerId = 0;

    /**
     * Has no default; it stays null unless the message supplies it, and getProperty then returns
     * SoapPrimitive.NullSkip for it.
     */
    public DateTime QAScannedTimeStamp;

    public Integer Score = 0;

    /**
     * Starts at 0f; the unit text lives in WeightUnits, and nothing here converts between units.
     */
    public Float Weight = 0f;

    public String WeightUnits;

    public String Comments;

    /**
     * All six percentage fields start at 0f and are filled by the same pattern in loadProperty; no
     * range is checked on them.
     */
    public Float percentageMechanicDefect = 0f;

    public Float percentageSize = 0f;

    public Float percentageSting = 0f;

    public Float percentageRotting = 0f;

    public Float percentageColors = 0f;

    public Float percentageBoxFilling = 0f;
	
	/**
	 * Object from the last loadFromSoap call, returned by getOriginalXmlSource; transient, so it
	 * is not kept by Java serialization.
	 */
	private transient java.lang.Object __source;

  public QADetails()
  {

}

  
    /**
     * A non-null argument that is not an AttributeContainer throws ClassCastException at the cast.
     * A non-SoapObject container is stored but fills no field, and a null argument changes
     * nothing.
     */
    public void loadFromSoap(java.lang.Object paramObject, ExtendedSoapSerializationEnvelope __envelope) {
        if (paramObject == null)
          return;
        AttributeContainer inObj=(AttributeContainer)paramObject;
        __source = inObj;
        if (inObj instanceof SoapObject) {
        	SoapObject   soapObject=(SoapObject)inObj;
            int size = soapObject.getPropertyCount();
        
            // Children are matched by name, so their order is free; a repeated name keeps the last
            // value, and a conversion error stops the loop partway with earlier fields already
            // set.
            for (int i0=0;i0< size;i0++)
            {
            	 PropertyInfo info=soapObject.getPropertyInfo(i0);
            	 loadProperty(info, soapObject, __envelope);
        	}
        	
        }  
    }
       
    /**
     * Returns true for each of the thirteen known names, even when nothing was assigned, and false
     * for any other name, leaving the object as it was.
     */
    protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {
    	// A null value leaves the field unchanged in every branch below, while the name still
    	// counts as handled.
    	java.lang.Object propObj = info.getValue();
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
    	if (info.name.equals("QAScannerId"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  // new Integer parses decimal text, so "42" gives 42. Text such as "4.2" throws
                  // NumberFormatException, which propagates out of loadFromSoap.
                  this.QAScannerId = new Integer(j.toString());
              }
            }
            else if (propObj instanceof java.lang.Integer){
              this.QAScannerId = (java.lang.Integer)propObj;
            }           
          }
          return true;
        }
    	if (info.name.equals("QAScannedTimeStamp"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  // Text conversion is left to Helper.ConvertFromWebService, while a value that
                  // already arrives as a DateTime is taken directly below.
                  this.QAScannedTimeStamp = Helper.ConvertFromWebService(j.toString());
              }
            }
            else if (propObj instanceof DateTime){
              this.QAScannedTimeStamp = (DateTime)propObj;
            }           
          }
          return true;
        }
    	if (info.name.equals("Score"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  // Same conversion as QAScannerId: a primitive with text "7" sets Score to 7.
                  this.Score = new Integer(j.toString());
              }
            }
            else if (propObj instanceof java.lang.Integer){
              this.Score = (java.lang.Integer)propObj;
            }           
          }
          return true;
        }
    	if (info.name.equals("Weight"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  // new Float parses decimal text, so "12.5" gives 12.5f. A value that is neither
                  // a SoapPrimitive nor a Float, such as an Integer, matches no branch and is
                  // ignored.
                  this.Weight = new Float(j.toString());
              }
            }
            else if (propObj instanceof java.lang.Float){
              this.Weight = (java.lang.Float)propObj;
            }           
          }
          return true;
        }
    	if (info.name.equals("WeightUnits"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  this.WeightUnits = j.toString();
              }
            }
            else if (propObj instanceof java.lang.String){
              this.WeightUnits = (java.lang.String)propObj;
            }           
          }
          return true;
        }
    	if (info.name.equals("Comments"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  this.Comments = j.toString();
              }
            }
            else if (propObj instanceof java.lang.String){
              this.Comments = (java.lang.String)propObj;
            }           
          }
          return true;
        }
    	if (info.name.equals("percentageMechanicDefect"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  // Text "3.75" gives 3.75f; the other five percentage fields below repeat this
                  // exact conversion.
                  this.percentageMechanicDefect = new Float(j.toString());
              }
            }
            else if (propObj instanceof java.lang.Float){
              this.percentageMechanicDefect = (java.lang.Float)propObj;
            }           
          }
          return true;
        }
    	if (info.name.equals("percentageSize"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  this.percentageSize = new Float(j.toString());
              }
            }
            else if (propObj instanceof java.lang.Float){
              this.percentageSize = (java.lang.Float)propObj;
            }           
          }
          return true;
        }
    	if (info.name.equals("percentageSting"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  this.percentageSting = new Float(j.toString());
              }
            }
            else if (propObj instanceof java.lang.Float){
              this.percentageSting = (java.lang.Float)propObj;
            }           
          }
          return true;
        }
    	if (info.name.equals("percentageRotting"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  this.percentageRotting = new Float(j.toString());
              }
            }
            else if (propObj instanceof java.lang.Float){
              this.percentageRotting = (java.lang.Float)propObj;
            }           
          }
          return true;
        }
    	if (info.name.equals("percentageColors"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  this.percentageColors = new Float(j.toString());
              }
            }
            else if (propObj instanceof java.lang.Float){
              this.percentageColors = (java.lang.Float)propObj;
            }           
          }
          return true;
        }
    	if (info.name.equals("percentageBoxFilling"))
        {
          if (propObj!= null) {
          if (propObj.getClass().equals(SoapPrimitive.class)) {
        	  SoapPrimitive j = (SoapPrimitive) propObj;
              if (j.toString() != null) {
                  this.percentageBoxFilling = new Float(j.toString());
              }
            }
            else if (propObj instanceof java.lang.Float){
              this.percentageBoxFilling = (java.lang.Float)propObj;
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
   * Indices 0 to 12 must line up with getPropertyInfo and with the count of 13; an index outside
   * that range returns null.
   */
  public java.lang.Object getProperty(int propertyIndex) {
        if (propertyIndex==0)
        {
            return this.LabelText;
        }
        if (propertyIndex==1)
        {
            return this.QAScannerId;
        }
        if (propertyIndex==2)
        {
            // The timestamp is returned as its string form, matching the STRING_CLASS type
            // declared for index 2. A null timestamp becomes SoapPrimitive.NullSkip instead of
            // null.
            return this.QAScannedTimeStamp != null ? this.QAScannedTimeStamp.toString() : SoapPrimitive.NullSkip;
        }
        if (propertyIndex==3)
        {
            return this.Score;
        }
        if (propertyIndex==4)
        {
            // Boxed numbers are returned as they are, so a field that was set to null is returned
            // as null.
            return this.Weight;
        }
        if (propertyIndex==5)
        {
            return this.WeightUnits;
        }
        if (propertyIndex==6)
        {
            return this.Comments;
        }
        if (propertyIndex==7)
        {
            return this.percentageMechanicDefect;
        }
        if (propertyIndex==8)
        {
            return this.percentageSize;
        }
        if (propertyIndex==9)
        {
            return this.percentageSting;
        }
        if (propertyIndex==10)
        {
            return this.percentageRotting;
        }
        if (propertyIndex==11)
        {
            return this.percentageColors;
        }
        if (propertyIndex==12)
        {
            return this.percentageBoxFilling;
        }
    return null;
  }

  public int getPropertyCount() {
    // Adding a field means extending getProperty and getPropertyInfo with the same new index.
    return 13;
  }

  public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
    // Any index outside 0 to 12 leaves info unchanged.
    if (propertyIndex==0)
         {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "LabelText";
            info.namespace= "";
        }
        if (propertyIndex==1)
         {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "QAScannerId";
            info.namespace= "";
        }
        if (propertyIndex==2)
         {
            // Declared as a string although the field is a DateTime, because getProperty hands out
            // the string form.
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "QAScannedTimeStamp";
            info.namespace= "";
        }
        if (propertyIndex==3)
         {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "Score";
            info.namespace= "";
        }
        if (propertyIndex==4)
         {
            // Float.class here pairs with the boxed Float that getProperty returns at index 4, as
            // it does for indices 7 to 12.
            info.type = java.lang.Float.class;
            info.name = "Weight";
            info.namespace= "";
        }
        if (propertyIndex==5)
         {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "WeightUnits";
            info.namespace= "";
        }
        if (propertyIndex==6)
         {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Comments";
            info.namespace= "";
        }
        if (propertyIndex==7)
         {
            info.type = java.lang.Float.class;
            info.name = "percentageMechanicDefect";
            info.namespace= "";
        }
        if (propertyIndex==8)
         {
            info.type = java.lang.Float.class;
            info.name = "percentageSize";
            info.namespace= "";
        }
        if (propertyIndex==9)
         {
            info.type = java.lang.Float.class;
            info.name = "percentageSting";
            info.namespace= "";
        }
        if (propertyIndex==10)
         {
            info.type = java.lang.Float.class;
            info.name = "percentageRotting";
            info.namespace= "";
        }
        if (propertyIndex==11)
         {
            info.type = java.lang.Float.class;
            info.name = "percentageColors";
            info.namespace= "";
        }
        if (propertyIndex==12)
         {
            info.type = java.lang.Float.class;
            info.name = "percentageBoxFilling";
            info.namespace= "";
        }
  }


public void setProperty(int index, java.lang.Object value) {}

	
}
