/*
 * Maps one sync reply between SOAP objects and typed public fields. loadFromSoap keeps the
 * incoming object for getOriginalXmlSource. When that object is a SoapObject, it passes each child
 * property in turn to loadProperty, which matches the child by name. Nested collections and
 * details are built through the envelope, while booleans, the date and the token are converted
 * here. For writing, getPropertyCount, getPropertyInfo and getProperty describe the same sixteen
 * fields by fixed index 0 to 15, so all three must change together when a field is added or
 * reordered.
 */
package com.pelnotia.fwms.webservice;

import org.joda.time.DateTime;
import com.pelnotia.org.ksoap2.serialization.AttributeContainer;
import com.pelnotia.org.ksoap2.serialization.KvmSerializable;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;

import java.util.Hashtable;

public class SyncResponse extends AttributeContainer implements KvmSerializable {
    /**
     * Most collection fields start as empty instances, so a reply that omits them or sends them as
     * null leaves an empty collection rather than null. QAQuantifierArray, FarmerDetails and
     * ActionQuantifiersArray have no initializer and stay null in that case.
     */
    public WorkerUserArray WorkerUserArray = new WorkerUserArray();
    public QADetailsArray QABoxsArray = new QADetailsArray();
    public QADetailsArray QAPersonalArray = new QADetailsArray();
    public WorkerLabelsArray ScansArray = new WorkerLabelsArray();
    public WorkerLabelsArray BoxScansArray = new WorkerLabelsArray();
    /**
     * ScanMode and HasMore default to false and keep that value when the reply omits them or sends
     * null.
     */
    public Boolean ScanMode = false;
    /**
     * No default here. When null it is written as SoapPrimitive.NullSkip instead of text; see
     * getProperty index 6.
     */
    public DateTime WorkerBoxLastSync;
    public WorkerLabelsArray BeresheetScansArray = new WorkerLabelsArray();
    /**
     * Stays null unless the reply supplies it. getProperty then sends SoapPrimitive.NullNilElement
     * in its place, and ActionQuantifiersArray is treated the same way.
     */
    public QAQuantifierArray QAQuantifierArray;
    public BoxLabelArray BoxLabelsArray = new BoxLabelArray();
    public TreesArray TreesArray = new TreesArray();
    public FarmerDetails FarmerDetails;
    public ActionQuantifierArray ActionQuantifiersArray;
    public ShippingDeliveryArray ShippingDeliveryArray = new ShippingDeliveryArray();
    public String LastSyncToken;
    public Boolean HasMore = false;

    /**
     * Holds the raw object last given to loadFromSoap; transient keeps it out of Java
     * serialization.
     */
    private transient Object __source;

    public SyncResponse() {
    }

    /**
     * A null argument returns at once and leaves every field and __source unchanged. Any object
     * that is not an AttributeContainer makes the cast below throw ClassCastException.
     */
    public void loadFromSoap(Object soap, ExtendedSoapSerializationEnvelope __envelope) {
        if (soap == null) {
            return;
        }

        AttributeContainer __soap = (AttributeContainer) soap;
        // Recorded before the SoapObject check, so a container of another kind is still kept as
        // the source even though no fields are loaded from it.
        __source = __soap;

        if (__soap instanceof SoapObject) {
            SoapObject __rootSoap = (SoapObject) __soap;
            //read properties
            int length0 = __rootSoap.getPropertyCount();
            // Children are handled in document order, so a repeated name overwrites the earlier
            // value. The boolean from loadProperty is ignored, so children with unknown names are
            // dropped without error.
            for (int i0 = 0; i0 < length0; i0++) {
                PropertyInfo __info = __rootSoap.getPropertyInfo(i0);
                loadProperty(__info, __rootSoap, __envelope);
            }

        }


    }//end of method


    /**
     * Returns true whenever the name matches one of the sixteen fields, even if nothing was
     * assigned because the value was null or of another type; returns false only for an unknown
     * name. A null value leaves the field at its current value, for example the empty default
     * collection.
     */
    protected boolean loadProperty(PropertyInfo __info, SoapObject __rootSoap, ExtendedSoapSerializationEnvelope __envelope) {


        Object __soap = __info.getValue();
        if (__info.name.equals("WorkerUserArray")) {
            if (__soap == null) {
                return true;
            } else {
                this.WorkerUserArray = (WorkerUserArray) __envelope.get(__soap, WorkerUserArray.class, false);
                return true;
            }
        }
        if (__info.name.equals("QABoxsArray")) {
            if (__soap == null) {
                return true;
            } else {
                this.QABoxsArray = (QADetailsArray) __envelope.get(__soap, QADetailsArray.class, false);
                return true;
            }
        }
        if (__info.name.equals("QAPersonalArray")) {
            if (__soap == null) {
                return true;
            } else {
                this.QAPersonalArray = (QADetailsArray) __envelope.get(__soap, QADetailsArray.class, false);
                return true;
            }
        }
        if (__info.name.equals("ScansArray")) {
            if (__soap == null) {
                return true;
            } else {
                this.ScansArray = (WorkerLabelsArray) __envelope.get(__soap, WorkerLabelsArray.class, false);
                return true;
            }
        }
        if (__info.name.equals("BoxScansArray")) {
            if (__soap == null) {
                return true;
            } else {
                this.BoxScansArray = (WorkerLabelsArray) __envelope.get(__soap, WorkerLabelsArray.class, false);
                return true;
            }
        }
        if (__info.name.equals("ScanMode")) {
            if (__soap == null) {
                return true;
            } else if (__soap.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) __soap;
                if (primitive.toString() != null) {
                    // new Boolean(String) gives true only for the text true in any letter case.
                    // For example, TRUE gives true, while 1 or yes gives false.
                    this.ScanMode =  new Boolean(primitive.toString());
                    return true;
                }
            } else if (__soap instanceof Boolean) {
                this.ScanMode = (Boolean) __soap;
                return true;
            }
            return true;
        }
        if (__info.name.equals("WorkerBoxLastSync")) {
            if (__soap == null) {
                return true;
            } else if (__soap.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) __soap;
                if (primitive.toString() != null) {
                    // The text is parsed by Helper.ConvertFromWebService, so the accepted date
                    // format is set there, not in this class.
                    this.WorkerBoxLastSync = Helper.ConvertFromWebService(primitive.toString());
                    return true;
                }
            } else if (__soap instanceof DateTime) {
                this.WorkerBoxLastSync = (DateTime) __soap;
                return true;
            }
            return true;
        }
        if (__info.name.equals("BeresheetScansArray")) {
            if (__soap == null) {
                return true;
            } else {
                this.BeresheetScansArray = (WorkerLabelsArray) __envelope.get(__soap, WorkerLabelsArray.class, false);
                return true;
            }
        }
        if (__info.name.equals("QAQuantifierArray")) {
            if (__soap == null) {
                return true;
            } else {
                this.QAQuantifierArray = (QAQuantifierArray) __envelope.get(__soap, QAQuantifierArray.class, false);
                return true;
            }
        }
        if (__info.name.equals("BoxLabelsArray")) {
            if (__soap == null) {
                return true;
            } else {
                this.BoxLabelsArray = (BoxLabelArray) __envelope.get(__soap, BoxLabelArray.class, false);
                return true;
            }
        }
        if (__info.name.equals("TreesArray")) {
            if (__soap == null) {
                return true;
            } else {
                this.TreesArray = (TreesArray) __envelope.get(__soap, com.pelnotia.fwms.webservice.TreesArray.class, false);
                return true;
            }
        }
        if (__info.name.equals("FarmerDetails")) {
            if (__soap == null) {
                return true;
            } else {
                this.FarmerDetails = (FarmerDetails) __envelope.get(__soap, FarmerDetails.class, false);
                return true;
            }
        }
        if (__info.name.equals("ActionQuantifiersArray")) {
            if (__soap == null) {
                return true;
            } else {
                this.ActionQuantifiersArray = (ActionQuantifierArray) __envelope.get(__soap, ActionQuantifierArray.class, false);
                return true;
            }
        }
        if (__info.name.equals("ShippingDeliveryArray")) {
            if (__soap == null) {
                return true;
            } else {
                this.ShippingDeliveryArray = (ShippingDeliveryArray) __envelope.get(__soap, ShippingDeliveryArray.class, false);
                return true;
            }
        }
        if (__info.name.equals("LastSyncToken")) {
            if (__soap == null) {
                return true;
            } else if (__soap.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) __soap;
                if (primitive.toString() != null) {
                    // The token is copied as the primitive's exact text, with no trimming.
                    this.LastSyncToken = primitive.toString();
                    return true;
                }
            } else if (__soap instanceof String) {
                this.LastSyncToken = (String) __soap;
                return true;
            }
            return true;
        }
        if (__info.name.equals("HasMore")) {
            if (__soap == null) {
                return true;
            } else if (__soap.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) __soap;
                if (primitive.toString() != null) {
                    this.HasMore =  new Boolean(primitive.toString());
                    return true;
                }
            } else if (__soap instanceof Boolean) {
                this.HasMore = (Boolean) __soap;
                return true;
            }
            return true;
        }

        // Reached only when none of the sixteen names matched.
        return false;//property name not recognized
    }

    /**
     * Returns null until loadFromSoap has been called with a non-null object.
     */
    public Object getOriginalXmlSource() {
        return __source;
    }


    /**
     * Index order must match getPropertyInfo, and any index outside 0 to 15 returns null. Most
     * fields are returned as they are, even when null. Index 6 turns the date into text, and
     * indexes 8 and 12 substitute NullNilElement for null.
     */
    @Override
    public Object getProperty(int __index) {
        if (__index == 0) {
            return this.WorkerUserArray;
        }
        if (__index == 1) {
            return this.QABoxsArray;
        }
        if (__index == 2) {
            return this.QAPersonalArray;
        }
        if (__index == 3) {
            return this.ScansArray;
        }
        if (__index == 4) {
            return this.BoxScansArray;
        }
        if (__index == 5) {
            return this.ScanMode;
        }
        if (__index == 6) {
            // Joda DateTime.toString gives ISO 8601 text, which matches the STRING_CLASS type
            // declared for index 6.
            return (this.WorkerBoxLastSync != null ? this.WorkerBoxLastSync.toString() : SoapPrimitive.NullSkip);
        }
        if (__index == 7) {
            return this.BeresheetScansArray;
        }
        if (__index == 8) {
            return (this.QAQuantifierArray != null ? this.QAQuantifierArray : SoapPrimitive.NullNilElement);
        }
        if (__index == 9) {
            return this.BoxLabelsArray;
        }
        if (__index == 10) {
            return this.TreesArray;
        }
        if (__index == 11) {
            return this.FarmerDetails;
        }
        if (__index == 12) {
            return (this.ActionQuantifiersArray != null ? this.ActionQuantifiersArray : SoapPrimitive.NullNilElement);
        }
        if (__index == 13) {
            return this.ShippingDeliveryArray;
        }
        if (__index == 14) {
            return this.LastSyncToken;
        }
        if (__index == 15) {
            return this.HasMore;
        }

        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of indexes handled in getProperty and getPropertyInfo.
        return 16;
    }

    @Override
    public void getPropertyInfo(int __index, Hashtable __table, PropertyInfo __info) {
        if (__index == 0) {
            __info.type = PropertyInfo.VECTOR_CLASS;
            __info.name = "WorkerUserArray";
            __info.namespace = "";
        }
        if (__index == 1) {
            __info.type = PropertyInfo.VECTOR_CLASS;
            __info.name = "QABoxsArray";
            __info.namespace = "";
        }
        if (__index == 2) {
            __info.type = PropertyInfo.VECTOR_CLASS;
            __info.name = "QAPersonalArray";
            __info.namespace = "";
        }
        if (__index == 3) {
            __info.type = PropertyInfo.VECTOR_CLASS;
            __info.name = "ScansArray";
            __info.namespace = "";
        }
        if (__index == 4) {
            __info.type = PropertyInfo.VECTOR_CLASS;
            __info.name = "BoxScansArray";
            __info.namespace = "";
        }
        if (__index == 5) {
            __info.type = PropertyInfo.BOOLEAN_CLASS;
            __info.name = "ScanMode";
            __info.namespace = "";
        }
        if (__index == 6) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "WorkerBoxLastSync";
            __info.namespace = "";
        }
        if (__index == 7) {
            __info.type = PropertyInfo.VECTOR_CLASS;
            __info.name = "BeresheetScansArray";
            __info.namespace = "";
        }
        if (__index == 8) {
            __info.type = PropertyInfo.VECTOR_CLASS;
            __info.name = "QAQuantifierArray";
            __info.namespace = "";
        }
        if (__index == 9) {
            __info.type = PropertyInfo.VECTOR_CLASS;
            __info.name = "BoxLabelsArray";
            __info.namespace = "";
        }
        if (__index == 10) {
            __info.type = PropertyInfo.VECTOR_CLASS;
            __info.name = "TreesArray";
            __info.namespace = "";
        }
        if (__index == 11) {
            // The only index whose type is given as a concrete class instead of a PropertyInfo
            // constant.
            __info.type = FarmerDetails.class;
            __info.name = "FarmerDetails";
            __info.namespace = "";
        }
        if (__index == 12) {
            __info.type = PropertyInfo.VECTOR_CLASS;
            __info.name = "ActionQuantifiersArray";
            __info.namespace = "";
        }
        if (__index == 13) {
            __info.type = PropertyInfo.VECTOR_CLASS;
            __info.name = "ShippingDeliveryArray";
            __info.namespace = "";
        }
        if (__index == 14) {
            __info.type = PropertyInfo.STRING_CLASS;
            __info.name = "LastSyncToken";
            __info.namespace = "";
        }
        if (__index == 15) {
            __info.type = PropertyInfo.BOOLEAN_CLASS;
            __info.name = "HasMore";
            __info.namespace = "";
        }
    }

    /**
     * Has no body, so values passed in through this method change nothing. Fields are set only by
     * loadFromSoap or by direct assignment.
     */
    public void setProperty(int index, Object value) {

    }
}
