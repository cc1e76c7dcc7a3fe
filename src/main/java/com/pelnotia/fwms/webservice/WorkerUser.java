/*
 * Maps one worker record between a SOAP response tree and a Java object. loadFromSoap walks each
 * property of an incoming SoapObject and passes it to loadProperty. loadProperty matches the
 * property by name and converts its text or typed value into one of eight public fields. For the
 * other direction, getPropertyCount, getProperty and getPropertyInfo describe the same eight
 * fields by index 0 to 7, so all three must keep the same order and count. The container given to
 * loadFromSoap is kept and returned by getOriginalXmlSource.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class WorkerUser extends AttributeContainer implements KvmSerializable {
    /**
     * Holds the container last passed to loadFromSoap and is null until a non-null source arrives;
     * it is transient, so Java serialization skips it.
     */
    private transient Object __source;

    /**
     * Numeric fields start at 0 and the flag at false, while text fields start null; a property
     * missing from the response leaves these defaults in place.
     */
    public Integer id = new Integer(0);
    public Integer farmerId = new Integer(0);
    public Integer displayId = new Integer(0);
    public String firstname;
    public String lastname;
    public Boolean canUserFAManagerMode = false;
    public String password;
    public Integer status = new Integer(0);


    public WorkerUser() {
    }

    /**
     * A null source returns at once without touching any field or the kept source. A container
     * that is not a SoapObject is only remembered, and no field is loaded from it.
     */
    public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope envelope) {
        if (source == null) {
            return;
        }
        // The cast throws ClassCastException if the source is not an AttributeContainer.
        AttributeContainer container = (AttributeContainer) source;
        this.__source = container;
        if ((container instanceof SoapObject)) {
            SoapObject soapObject = (SoapObject) container;
            int count = soapObject.getPropertyCount();
            // Visits each property index once, in order, and a count of 0 returns on the first
            // check. If a name appears twice, the later value overwrites the earlier one.
            for (int index = 0; ; index++) {
                if (index >= count) {
                    return;
                }
                loadProperty(soapObject.getPropertyInfo(index), soapObject, envelope);
            }
        }
        return;
    }

    /**
     * Returns true when the name is one of the eight known ones, even if a null or unexpected
     * value left the field unchanged. Any other name returns false and changes nothing.
     */
    protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope envelope) {

        Object value = info.getValue();
        if (info.name.equals("id")) {
            if (value != null) {
                // The exact class check means a subclass of SoapPrimitive is not read as text
                // here. It falls to the instanceof test and, not being the expected type, is
                // ignored.
                if (value.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) value;
                    if (primitive.toString() != null) {
                        // parseInt accepts only plain decimal text, so "42" gives 42, while "" or
                        // "4.2" throws NumberFormatException, which neither this method nor
                        // loadFromSoap catches.
                        this.id = Integer.parseInt(primitive.toString());
                    }
                } else if ((value instanceof Integer)) {
                    this.id = ((Integer) value);
                }
            }
            return true;
        } else if (info.name.equals("farmerId")) {
            if (value != null) {
                if (value.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) value;
                    if (primitive.toString() != null) {
                        this.farmerId = Integer.parseInt(primitive.toString());
                    }
                } else if ((value instanceof Integer)) {
                    this.farmerId = ((Integer) value);
                }
            }
            return true;
        } else if (info.name.equals("displayId")) {
            if (value != null) {
                if (value.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) value;
                    if (primitive.toString() != null) {
                        this.displayId = Integer.parseInt(primitive.toString());
                    }
                } else if ((value instanceof Integer)) {
                    this.displayId = ((Integer) value);
                }
            }
            return true;
        } else if (info.name.equals("firstname")) {
            if (value != null) {
                if (value.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) value;
                    if (primitive.toString() != null) {
                        this.firstname = primitive.toString();
                    }
                } else if ((value instanceof String)) {
                    this.firstname = ((String) value);
                }
            }
            return true;
        } else if (info.name.equals("lastname")) {
            if (value != null) {
                if (value.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) value;
                    if (primitive.toString() != null) {
                        this.lastname = primitive.toString();
                    }
                } else if ((value instanceof String)) {
                    this.lastname = ((String) value);
                }
            }
            return true;
        } else if (info.name.equals("canUserFAManagerMode")) {
            if (value != null) {
                if (value.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) value;
                    if (primitive.toString() != null) {
                        // The Boolean(String) constructor yields true only for "true" in any
                        // letter case, so "1" or "yes" gives false.
                        this.canUserFAManagerMode = new Boolean(primitive.toString());
                    }
                } else if ((value instanceof Boolean)) {
                    this.canUserFAManagerMode = ((Boolean) value);
                }
            }
            return true;
        } else if (info.name.equals("password")) {
            if (value != null) {
                if (value.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) value;
                    if (primitive.toString() != null) {
                        this.password = primitive.toString();
                    }
                } else if ((value instanceof String)) {
                    this.password = ((String) value);
                }
            }
            return true;
        } else if (info.name.equals("status")) {
            if (value != null) {
                if (value.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) value;
                    if (primitive.toString() != null) {
                        this.status = Integer.parseInt(primitive.toString());
                    }
                } else if ((value instanceof Integer)) {
                    this.status = ((Integer) value);
                }
            }
            return true;
        }
        return false;
    }

    public Object getOriginalXmlSource() {
        return this.__source;
    }

    /**
     * Index order must match getPropertyInfo: 0 id, 1 farmerId, 2 displayId, 3 firstname, 4
     * lastname, 5 canUserFAManagerMode, 6 password, 7 status. Any other index gives null.
     */
    public Object getProperty(int index) {
        if (index == 0) {
            return this.id;
        }
        if (index == 1) {
            return this.farmerId;
        }
        if (index == 2) {
            return this.displayId;
        }
        if (index == 3) {
            return this.firstname;
        }
        if (index == 4) {
            return this.lastname;
        }
        if (index == 5) {
            return this.canUserFAManagerMode;
        }
        if (index == 6) {
            return this.password;
        }
        if (index == 7) {
            return this.status;
        }
        return null;
    }

    /**
     * Must equal the number of indexes that getProperty and getPropertyInfo handle.
     */
    public int getPropertyCount() {
        return 8;
    }


    /**
     * Fills the given info with the type, the name and an empty namespace for one index. An index
     * outside 0 to 7 leaves info as it was, and the properties table is not read.
     */
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        if (index == 0) {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "id";
            info.namespace = "";
        }
        if (index == 1) {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "farmerId";
            info.namespace = "";
        }
        if (index == 2) {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "displayId";
            info.namespace = "";
        }
        if (index == 3) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "firstname";
            info.namespace = "";
        }
        if (index == 4) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "lastname";
            info.namespace = "";
        }
        if (index == 5) {
            info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "canUserFAManagerMode";
            info.namespace = "";
        }
        if (index == 6) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "password";
            info.namespace = "";
        }
        if (index == 7) {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "status";
            info.namespace = "";
        }
    }

    public void setProperty(int index, Object value) {
    }


}
