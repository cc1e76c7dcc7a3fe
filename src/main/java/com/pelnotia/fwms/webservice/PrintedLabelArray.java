/*
 * Holds a list of PrintedLabel items that ksoap2 reads and writes as a SOAP-encoded array.
 * loadFromSoap takes either a Vector or a SoapObject, converts each non-null child to a
 * PrintedLabel through the envelope's get, and remembers the raw input for getSourceObject. On
 * output the elements are served by index through getProperty, all described alike by
 * getPropertyInfo. getAttributeInfo supplies the xsi type, the arrayType and the two namespace
 * declarations that those values' prefixes refer to.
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
public class PrintedLabelArray
    extends Vector<PrintedLabel>
    implements KvmSerializable, HasAttributes {
    // Raw input from the last loadFromSoap call; it is transient, so Java serialization skips it.
    private transient java.lang.Object __source;

  public PrintedLabelArray()
  {
  }

  // Adds to any items already present instead of replacing them. A null argument returns at once
  // and leaves __source as it was.
  public void loadFromSoap(java.lang.Object paramObject, com.pelnotia.fwms.webservice.ExtendedSoapSerializationEnvelope __envelope) {
      if (paramObject == null)
        return;
      __source = paramObject;

      if (paramObject instanceof Vector) {
          Vector source = (Vector) paramObject;
          for (int i = 0; i < source.size(); i++) {
              Object item = source.get(i);
              if (item != null) {
                  this.add((com.pelnotia.fwms.webservice.PrintedLabel)__envelope.get(item,com.pelnotia.fwms.webservice.PrintedLabel.class,false));
              }
          }
      } else {
          // Input that is neither null nor a Vector must be a SoapObject, or this cast throws
          // ClassCastException.
          SoapObject source = (SoapObject)paramObject;
          int count = source.getPropertyCount();
          for (int i =0; i < count; i++) {

          java.lang.Object item = source.getProperty(i);
            if (item != null) {
              // Children that are not AttributeContainer instances are passed over, so fewer items
              // than count may be added.
              if (item instanceof AttributeContainer) {
                this.add((com.pelnotia.fwms.webservice.PrintedLabel)__envelope.get(
    (AttributeContainer)((SoapObject)paramObject).getProperty(i),
    com.pelnotia.fwms.webservice.PrintedLabel.class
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
    // Null elements go out as SoapPrimitive.NullNilElement; Vector.get throws for an index outside
    // the list.
    return (get(paramInt) != null) ? get(paramInt) : SoapPrimitive.NullNilElement;
  }

  public int getPropertyCount()
  {
    return size();
  }

  public void getPropertyInfo(int paramInt, Hashtable paramHashtable, PropertyInfo paramPropertyInfo)
  {
    // All elements share this one description regardless of index.
    paramPropertyInfo.name = "PrintedLabel";
    paramPropertyInfo.type = com.pelnotia.fwms.webservice.PrintedLabel.class;
    paramPropertyInfo.namespace= "urn:FMWS";
  }


public void setProperty(int index, java.lang.Object value) {}


public void getAttribute(int index, AttributeInfo info) {}


public int getAttributeCount()
  {
    // Must equal the number of indices, 0 to 3, that getAttributeInfo fills.
    return 4;
}


public void setAttribute(AttributeInfo info) {}


public void getAttributeInfo(int index, AttributeInfo info){

    // For example, index 0 gives xsi type "xx2:PrintedLabelArray", whose prefix xx2 is bound by
    // index 3. Indices above 3 change nothing.
    if (index == 0) {
      info.name = "type";
      info.namespace = "http://www.w3.org/2001/XMLSchema-instance";
      info.setValue("xx2:PrintedLabelArray");
    }

    if (index == 1) {
      info.name = "arrayType";
      info.namespace = "http://schemas.xmlsoap.org/soap/encoding/";
      info.setValue("xx1:PrintedLabel[]");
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
