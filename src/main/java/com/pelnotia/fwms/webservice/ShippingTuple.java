/*
 * Maps one shipping record between a SOAP structure and ten public fields. Reading starts in
 * loadFromSoap, which keeps the incoming object and passes each child property of a SoapObject to
 * loadProperty. There the property name selects the field, and the value comes from a
 * SoapPrimitive's text or from an already typed String or Integer. Writing goes the other way
 * through the KvmSerializable methods. getPropertyCount fixes ten slots, and getPropertyInfo and
 * getProperty must follow one index order, label at 0 through pool at 9, so that each slot's name,
 * type and value line up.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class ShippingTuple extends AttributeContainer implements KvmSerializable {

    /**
     * Each field holds the last value read for the SOAP property of the same name; a property
     * missing from the input leaves its field untouched, so strings stay null.
     */
    public	String	label;
    public	String	labelType;
    public	Integer	container;
    public	String	containerType;
    public	String	contractor;
    public	String	lot;
    public	String	type;
    public	String	species;
    public	String	pack;
    public	String	pool;
    /**
     * Holds the object given to the latest non-null loadFromSoap call and returns it from
     * getOriginalXmlSource; being transient, it is left out of Java serialization.
     */
    private transient Object	__source;

    public ShippingTuple() {
        // Gives container 0, so a record without a container property still reads and writes as a
        // number instead of null.
        container = 0;
    }

    /**
     * Returns at once for null; any other argument must be an AttributeContainer, or the cast
     * throws ClassCastException. Only a SoapObject has its properties read, in their stored order;
     * any other AttributeContainer is just kept as the source. The boolean from loadProperty is
     * ignored, so unknown property names are skipped without notice.
     */
    public void loadFromSoap(Object soap, ExtendedSoapSerializationEnvelope __envelope) {
        if (soap == null) return;
        AttributeContainer soapObj = (AttributeContainer) soap;
        this.__source = soapObj;

        if (soapObj instanceof SoapObject) {
            SoapObject ___th = (SoapObject) soapObj;
            int ___cnt = ___th.getPropertyCount();
            // The SoapObject is passed along with each property, but loadProperty matches only on
            // the property info's name and value.
            for (int ___i = 0; ___i < ___cnt; ___i++) {
                PropertyInfo ___curProp = ___th.getPropertyInfo(___i);
                loadProperty(___curProp, ___th, __envelope);
            }
        }
    }

    /**
     * Returns true when the name matches one of the ten fields, even if the value was null or of
     * an unexpected type and nothing was stored, and returns false for any other name. The ten
     * names all differ, so at most one block runs. A value is used only when its class is exactly
     * SoapPrimitive, whose text is taken, or when it already has the field's Java type.
     */
    protected boolean loadProperty(PropertyInfo __curProp, SoapObject __th, ExtendedSoapSerializationEnvelope __envelope) {
        Object ___pca = __curProp.getValue();
        boolean isAssigned = false;
        if (__curProp.name.equals("label")) {
            if (___pca != null) {
                // This is an exact class comparison, not instanceof, so a subclass of
                // SoapPrimitive falls through and is not stored.
                if (___pca.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) ___pca;
                    if (j.toString() != null) {
                        this.label = j.toString();
                    }
                } else if (___pca instanceof String) {
                    this.label = (String) ___pca;
                }
            }

            // Set whether or not a value was stored; it reports only that the name was recognised.
            isAssigned = true;
        }
        if (__curProp.name.equals("labelType")) {
            if (___pca != null) {
                if (___pca.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) ___pca;
                    if (j.toString() != null) {
                        this.labelType = j.toString();
                    }
                } else if (___pca instanceof String) {
                    this.labelType = (String) ___pca;
                }
            }

            isAssigned = true;
        }
        if (__curProp.name.equals("container")) {
            if (___pca != null) {
                if (___pca.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) ___pca;
                    if (j.toString() != null) {
                        // Parses the text as a decimal int, so "42" gives 42. Text that is not a
                        // valid int throws NumberFormatException, which is not caught and leaves
                        // loadFromSoap.
                        this.container = Integer.parseInt(j.toString());
                    }
                } else if (___pca instanceof Integer) {
                    // An Integer is used as is; a plain String here matches neither branch and
                    // leaves container unchanged.
                    this.container = (Integer) ___pca;
                }
            }

            isAssigned = true;
        }
        if (__curProp.name.equals("containerType")) {
            if (___pca != null) {
                if (___pca.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) ___pca;
                    if (j.toString() != null) {
                        this.containerType = j.toString();
                    }
                } else if (___pca instanceof String) {
                    this.containerType = (String) ___pca;
                }
            }

            isAssigned = true;
        }
        if (__curProp.name.equals("contractor")) {
            if (___pca != null) {
                if (___pca.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) ___pca;
                    if (j.toString() != null) {
                        this.contractor = j.toString();
                    }
                } else if (___pca instanceof String) {
                    this.contractor = (String) ___pca;
                }
            }

            isAssigned = true;
        }
        if (__curProp.name.equals("lot")) {
            if (___pca != null) {
                if (___pca.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) ___pca;
                    if (j.toString() != null) {
                        this.lot = j.toString();
                    }
                } else if (___pca instanceof String) {
                    this.lot = (String) ___pca;
                }
            }

            isAssigned = true;
        }
        if (__curProp.name.equals("type")) {
            if (___pca != null) {
                if (___pca.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) ___pca;
                    if (j.toString() != null) {
                        this.type = j.toString();
                    }
                } else if (___pca instanceof String) {
                    this.type = (String) ___pca;
                }
            }

            isAssigned = true;
        }
        if (__curProp.name.equals("species")) {
            if (___pca != null) {
                if (___pca.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) ___pca;
                    if (j.toString() != null) {
                        this.species = j.toString();
                    }
                } else if (___pca instanceof String) {
                    this.species = (String) ___pca;
                }
            }

            isAssigned = true;
        }
        if (__curProp.name.equals("pack")) {
            if (___pca != null) {
                if (___pca.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) ___pca;
                    if (j.toString() != null) {
                        this.pack = j.toString();
                    }
                } else if (___pca instanceof String) {
                    this.pack = (String) ___pca;
                }
            }

            isAssigned = true;
        }
        if (__curProp.name.equals("pool")) {
            if (___pca != null) {
                if (___pca.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) ___pca;
                    if (j.toString() != null) {
                        this.pool = j.toString();
                    }
                } else if (___pca instanceof String) {
                    this.pool = (String) ___pca;
                }
            }

            isAssigned = true;
        }
        return isAssigned;
    }

    public Object getOriginalXmlSource() {
        return __source;
    }

    /**
     * The index order must match getPropertyInfo; for example, index 2 returns container, which is
     * described there as an integer named container. Any index outside 0 to 9 returns null.
     */
    public Object getProperty(int __index) {
        if (__index == 0) {
            return this.label;
        }
        if (__index == 1) {
            return this.labelType;
        }
        if (__index == 2) {
            return this.container;
        }
        if (__index == 3) {
            return this.containerType;
        }
        if (__index == 4) {
            return this.contractor;
        }
        if (__index == 5) {
            return this.lot;
        }
        if (__index == 6) {
            return this.type;
        }
        if (__index == 7) {
            return this.species;
        }
        if (__index == 8) {
            return this.pack;
        }
        if (__index == 9) {
            return this.pool;
        }
        return null;
    }

    /**
     * Fills the caller's PropertyInfo with the name, Java type and an empty namespace for the
     * index; an index outside 0 to 9 leaves it unchanged, and the properties table is never read.
     */
    public void getPropertyInfo(int __index, Hashtable __properties, PropertyInfo __info) {
        if (__index == 0) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "label";
            __info.namespace = "";
        }
        if (__index == 1) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "labelType";
            __info.namespace = "";
        }
        if (__index == 2) {
            __info.type = PropertyInfo.INTEGER_CLASS;
            __info.name = "container";
            __info.namespace = "";
        }
        if (__index == 3) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "containerType";
            __info.namespace = "";
        }
        if (__index == 4) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "contractor";
            __info.namespace = "";
        }
        if (__index == 5) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "lot";
            __info.namespace = "";
        }
        if (__index == 6) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "type";
            __info.namespace = "";
        }
        if (__index == 7) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "species";
            __info.namespace = "";
        }
        if (__index == 8) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "pack";
            __info.namespace = "";
        }
        if (__index == 9) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "pool";
            __info.namespace = "";
        }
    }

    /**
     * Fixed at ten, the number of indexes that getProperty and getPropertyInfo answer, so it must
     * change together with them.
     */
    public int getPropertyCount() {
        return 10;
    }

    public void setProperty(int i, Object object) {
    }
}
