/*
 * Maps one tree record between a SOAP object and seven String fields. loadFromSoap keeps the
 * incoming object as the source and, for a SoapObject, passes each child to loadProperty.
 * loadProperty copies the text of a child into the field with the same name. getPropertyCount,
 * getPropertyInfo and getProperty describe the fields by index 0 to 6 in the same order, so all
 * three must change together.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

/**
 * Every field is a String that starts as null. Row and Col are kept as text, so no numeric check
 * happens here.
 */
public class Tree extends AttributeContainer implements KvmSerializable {
    public String TreeLabel;
    public String Row;
    public String Col;
    public String SectionName;
    public String TreesGroupName;
    public String VarietyName;
    public String TypeName;
    /**
     * The raw object last passed to loadFromSoap; transient keeps it out of Java serialization.
     */
    private transient Object __source;

    public Tree() {
    }

    /**
     * A null argument returns without changes, and an object that is not an AttributeContainer
     * makes the cast throw ClassCastException.
     */
    public void loadFromSoap(Object soap, ExtendedSoapSerializationEnvelope __envelope) {
        if (soap == null) {
            return;
        }

        AttributeContainer __soap = (AttributeContainer) soap;
        __source = __soap;

        if (__soap instanceof SoapObject) {
            SoapObject __rootSoap = (SoapObject) __soap;
            //read properties
            int length0 = __rootSoap.getPropertyCount();
            // Children are read in document order, so a repeated name keeps the last value.
            // Unknown names are dropped because the result of loadProperty is ignored.
            for (int i0 = 0; i0 < length0; i0++) {
                PropertyInfo __info = __rootSoap.getPropertyInfo(i0);
                loadProperty(__info, __rootSoap, __envelope);
            }

        }


    }//end of method


    /**
     * All seven branches follow one pattern. A null value leaves the field unchanged. An object
     * whose class is exactly SoapPrimitive is read through its toString text, and a String is used
     * as it is. Any other type is ignored, yet the method still returns true.
     */
    protected boolean loadProperty(PropertyInfo __info, SoapObject __rootSoap, ExtendedSoapSerializationEnvelope __envelope) {

        Object __soap = __info.getValue();
        if (__info.name.equals("TreeLabel")) {
            if (__soap == null) {
                return true;
            } else if (__soap.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) __soap;
                if (primitive.toString() != null) {
                    this.TreeLabel = primitive.toString();
                    return true;
                }
            } else if (__soap instanceof String) {
                this.TreeLabel = (String) __soap;
                return true;
            }
            return true;
        }
        if (__info.name.equals("Row")) {
            if (__soap == null) {
                return true;
            } else if (__soap.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) __soap;
                if (primitive.toString() != null) {
                    // The text is stored without trimming or parsing. For example, a primitive
                    // whose text is 12 sets Row to the string 12.
                    this.Row = primitive.toString();
                    return true;
                }
            } else if (__soap instanceof String) {
                this.Row = (String) __soap;
                return true;
            }
            return true;
        }
        if (__info.name.equals("Col")) {
            if (__soap == null) {
                return true;
            } else if (__soap.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) __soap;
                if (primitive.toString() != null) {
                    this.Col = primitive.toString();
                    return true;
                }
            } else if (__soap instanceof String) {
                this.Col = (String) __soap;
                return true;
            }
            return true;
        }
        if (__info.name.equals("SectionName")) {
            if (__soap == null) {
                return true;
            } else if (__soap.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) __soap;
                if (primitive.toString() != null) {
                    this.SectionName = primitive.toString();
                    return true;
                }
            } else if (__soap instanceof String) {
                this.SectionName = (String) __soap;
                return true;
            }
            return true;
        }
        if (__info.name.equals("TreesGroupName")) {
            if (__soap == null) {
                return true;
            } else if (__soap.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) __soap;
                if (primitive.toString() != null) {
                    this.TreesGroupName = primitive.toString();
                    return true;
                }
            } else if (__soap instanceof String) {
                this.TreesGroupName = (String) __soap;
                return true;
            }
            return true;
        }
        if (__info.name.equals("VarietyName")) {
            if (__soap == null) {
                return true;
            } else if (__soap.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) __soap;
                if (primitive.toString() != null) {
                    this.VarietyName = primitive.toString();
                    return true;
                }
            } else if (__soap instanceof String) {
                this.VarietyName = (String) __soap;
                return true;
            }
            return true;
        }
        if (__info.name.equals("TypeName")) {
            if (__soap == null) {
                return true;
            } else if (__soap.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) __soap;
                if (primitive.toString() != null) {
                    this.TypeName = primitive.toString();
                    return true;
                }
            } else if (__soap instanceof String) {
                this.TypeName = (String) __soap;
                return true;
            }
            return true;
        }

        // Returned only when none of the seven names matched.
        return false;//property name not recognized
    }

    /**
     * Returns null until loadFromSoap has received a non-null object.
     */
    public Object getOriginalXmlSource() {
        return __source;
    }


    @Override
    public Object getProperty(int __index) {
        if (__index == 0) {
            return this.TreeLabel;
        }
        if (__index == 1) {
            return this.Row;
        }
        if (__index == 2) {
            return this.Col;
        }
        if (__index == 3) {
            return this.SectionName;
        }
        if (__index == 4) {
            return this.TreesGroupName;
        }
        if (__index == 5) {
            return this.VarietyName;
        }
        if (__index == 6) {
            return this.TypeName;
        }

        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the seven indexes handled by getProperty and getPropertyInfo.
        return 7;
    }

    @Override
    public void getPropertyInfo(int __index, Hashtable __table, PropertyInfo __info) {
        if (__index == 0) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "TreeLabel";
            __info.namespace = "";
        }
        if (__index == 1) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "Row";
            __info.namespace = "";
        }
        if (__index == 2) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "Col";
            __info.namespace = "";
        }
        if (__index == 3) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "SectionName";
            __info.namespace = "";
        }
        if (__index == 4) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "TreesGroupName";
            __info.namespace = "";
        }
        if (__index == 5) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "VarietyName";
            __info.namespace = "";
        }
        if (__index == 6) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "TypeName";
            __info.namespace = "";
        }
    }

    /**
     * Has no body, so values passed in here are not stored. Fields change only through
     * loadFromSoap or by direct assignment.
     */
    public void setProperty(int index, Object value) {

    }
}
