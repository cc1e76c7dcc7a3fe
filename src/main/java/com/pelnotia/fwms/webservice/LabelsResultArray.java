/*
 * Holds a list of LabelsResult items that ksoap2 can read and write as a SOAP-encoded array.
 * loadFromSoap fills the list from either a Vector or a SoapObject. It passes each non-null
 * element through the envelope's get to obtain a LabelsResult, and it keeps the raw input for
 * getSourceObject. For output, getPropertyCount and getProperty expose the elements one at a time,
 * getPropertyInfo names each one, and getAttributeInfo supplies the four array-typing attributes.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.AttributeInfo;
import com.pelnotia.org.ksoap2.serialization.HasAttributes;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;
import java.util.Vector;

@SuppressWarnings({"unchecked","rawtypes"})
public class LabelsResultArray
    extends Vector<LabelsResult>
    implements KvmSerializable, HasAttributes {
    // Raw object last given to loadFromSoap; it is transient, so Java serialization does not carry
    // it.
    private transient java.lang.Object __source;

  public LabelsResultArray()
  {
  }

  // Appends to the current contents and never clears them, so loading twice into one instance
  // holds both sets of items. A null argument returns before __source is touched.
  public void loadFromSoap(java.lang.Object paramObject, com.pelnotia.fwms.webservice.ExtendedSoapSerializationEnvelope __envelope) {
      if (paramObject == null)
        return;
      __source = paramObject;

      if (paramObject instanceof Vector) {
          Vector source = (Vector) paramObject;
          for (int i = 0; i < source.size(); i++) {
              Object item = source.get(i);
              if (item != null) {
                  this.add((com.pelnotia.fwms.webservice.LabelsResult)__envelope.get(item,com.pelnotia.fwms.webservice.LabelsResult.class,false));
              }
          }
      } else {
          // Any input that is neither null nor a Vector is cast to SoapObject, which throws
          // ClassCastException for other types.
          SoapObject source = (SoapObject)paramObject;
          int count = source.getPropertyCount();
          for (int i =0; i < count; i++) {

          java.lang.Object item = source.getProperty(i);
            if (item != null) {
              // Only AttributeContainer children are converted; other non-null values are skipped,
              // so the list can end up shorter than count.
              if (item instanceof AttributeContainer) {
                this.add((com.pelnotia.fwms.webservice.LabelsResult)__envelope.get(
    (AttributeContainer)((SoapObject)paramObject).getProperty(i),
    com.pelnotia.fwms.webservice.LabelsResult.class
,false));
                  }
            }

          }

      }

    }

  public java.lang.Object getSourceObject() {
    return __source;
  }



  public java.lang.Object getProperty(int paramInt)
  {
    // A null element is written as SoapPrimitive.NullNilElement rather than dropped; an index
    // outside 0 to size()-1 throws from Vector.get.
    return (get(paramInt) != null) ? get(paramInt) : SoapPrimitive.NullNilElement;
  }

  public int getPropertyCount()
  {
    return size();
  }

  public void getPropertyInfo(int paramInt, Hashtable paramHashtable, PropertyInfo paramPropertyInfo)
  {
    // Every index gets the same name, type and namespace, since all elements share one type.
    paramPropertyInfo.name = "LabelsResult";
    paramPropertyInfo.type = com.pelnotia.fwms.webservice.LabelsResult.class;
    paramPropertyInfo.namespace= "urn:FMWS";
  }


public void setProperty(int index, java.lang.Object value) {}


public void getAttribute(int index, AttributeInfo info) {}


public int getAttributeCount()
  {
    // Must match the indices 0 to 3 handled in getAttributeInfo.
    return 4;
}


public void setAttribute(AttributeInfo info) {}


public void getAttributeInfo(int index, AttributeInfo info){

    // For example, index 1 yields arrayType "xx1:LabelsResult[]", and its prefix xx1 is declared
    // by index 2. An index above 3 leaves info unchanged.
    if (index == 0) {
      info.name = "type";
      info.namespace = "http://www.w3.org/2001/XMLSchema-instance";
      info.setValue("xx2:LabelsResultArray");
    }

    if (index == 1) {
      info.name = "arrayType";
      info.namespace = "http://schemas.xmlsoap.org/soap/encoding/";
      info.setValue("xx1:LabelsResult[]");
    }

    if (index == 2) {
      info.name = "xmlns:xx1";
      info.namespace = "";
      info.setValue("urn:FMWS");
    }

    if (index == 3) {
      info.name = "xmlns:xx2";
      info.namespace = "";
      info.setValue("urn:FMWS");
    }
}
}
