/*
 * Provides a SOAP envelope that builds typed objects from parsed SoapObjects. It looks up a
 * "namespace^^name" key in a static class map and then calls the class's loadFromSoap by
 * reflection, passing itself as the context. The same map is searched in reverse when writing, to
 * choose the xsi:type prefix and name for an object. Helper methods re-parse DOM Elements, such as
 * fault details and headers, into SoapObjects. All instances share the static maps, which are
 * filled once when the class loads.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.com.easywsdl.exksoap2.serialization.ExSoapSerializationEnvelope;
import com.pelnotia.org.ksoap2.serialization.MarshalFloat;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapObject;
import com.pelnotia.org.ksoap2.serialization.SoapPrimitive;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ExtendedSoapSerializationEnvelope 
		extends ExSoapSerializationEnvelope
{

	protected static final int QNAME_NAMESPACE = 0;
	private static final String TYPE_LABEL = "type";
	/**
	 * When true, getAny replaces SoapObject values with instances of their mapped classes. The
	 * default false leaves them raw.
	 */
	public boolean createClassesForAny = false;
	/**
	 * Keys join the namespace and the local name with "^^", as in "urn:FMWS^^BoxLabel".
	 * Helper.getKeyByValue searches this map in reverse in writeProperty and getXSDType.
	 */
	static HashMap <String,Class> classNames = new HashMap <String,Class>();
	/**
	 * getAny checks this map first and uses it to replace an element key with a type key before
	 * looking in classNames.
	 */
	static HashMap <String,String>  elementNames = new HashMap <String,String>();
	static {
		  	classNames.put("urn:FMWS^^WorkerUser", WorkerUser.class);
			classNames.put("urn:FMWS^^WorkerLabels", WorkerLabels.class);
			classNames.put("urn:FMWS^^PrintedLabel", PrintedLabel.class);
			classNames.put("urn:FMWS^^LabelsResult", LabelsResult.class);
			classNames.put("urn:FMWS^^QAQuantifier", QAQuantifier.class);
			classNames.put("urn:FMWS^^QAQuantifierScore", QAQuantifierScore.class);
			classNames.put("urn:FMWS^^QAQuantifierScoreResponse", QAQuantifierScoreResponse.class);
			classNames.put("urn:FMWS^^ActionQuantifier", ActionQuantifier.class);
			classNames.put("urn:FMWS^^QADetails", QADetails.class);
			classNames.put("urn:FMWS^^QADetailsGeneric", QADetailsGeneric.class);
			classNames.put("urn:FMWS^^QADetailsGenericResponse", QADetailsGenericResponse.class);
			classNames.put("urn:FMWS^^BoxLabel", BoxLabel.class);
			classNames.put("urn:FMWS^^ScanDetails", ScanDetails.class);
			classNames.put("urn:FMWS^^ActionDetails", ActionDetails.class);
			classNames.put("urn:FMWS^^TreeScanResult", TreeScanResult.class);
			classNames.put("urn:FMWS^^TreeScan", TreeScan.class);
			classNames.put("urn:FMWS^^TreeLocationLabel", TreeLocationLabel.class);
			classNames.put("urn:FMWS^^WorkerGroup", WorkerGroup.class);
			classNames.put("urn:FMWS^^ShippingDelivery", ShippingDelivery.class);
			classNames.put("urn:FMWS^^ShippingTuple", ShippingTuple.class);
			classNames.put("urn:FMWS^^Tree", Tree.class);
			classNames.put("urn:FMWS^^SyncResponse", SyncResponse.class);
			classNames.put("urn:FMWS^^SyncRequest", SyncRequest.class);
			classNames.put("urn:FMWS^^FarmerDetails", FarmerDetails.class);
			classNames.put("urn:FMWS^^UpdateDeviceDetails", UpdateDeviceDetails.class);
			classNames.put("urn:FMWS^^GroupSummary", GroupSummary.class);
			classNames.put("urn:FMWS^^WorkerTag", WorkerTag.class);
			classNames.put("urn:FMWS^^IntArray", IntArray.class);
			classNames.put("urn:FMWS^^BooleanArray", BooleanArray.class);
			classNames.put("urn:FMWS^^WorkerUserArray", WorkerUserArray.class);
			classNames.put("urn:FMWS^^WorkerLabelsArray", WorkerLabelsArray.class);
			classNames.put("urn:FMWS^^PrintedLabelArray", PrintedLabelArray.class);
			classNames.put("urn:FMWS^^LabelsResultArray", LabelsResultArray.class);
			classNames.put("urn:FMWS^^QAQuantifierArray", QAQuantifierArray.class);
			classNames.put("urn:FMWS^^QAQuantifierScoreArray", QAQuantifierScoreArray.class);
			classNames.put("urn:FMWS^^QAQuantifierScoreResponseArray", QAQuantifierScoreResponseArray.class);
			classNames.put("urn:FMWS^^ActionQuantifierArray", ActionQuantifierArray.class);
			classNames.put("urn:FMWS^^QADetailsArray", QADetailsArray.class);
			classNames.put("urn:FMWS^^GroupArray", GroupArray.class);
			classNames.put("urn:FMWS^^QADetailsGenericArray", QADetailsGenericArray.class);
			classNames.put("urn:FMWS^^QADetailsGenericResponseArray", QADetailsGenericResponseArray.class);
			classNames.put("urn:FMWS^^BoxLabelArray", BoxLabelArray.class);
			classNames.put("urn:FMWS^^ScanDetailsArray", ScanDetailsArray.class);
			classNames.put("urn:FMWS^^ActionDetailsArray", ActionDetailsArray.class);
			classNames.put("urn:FMWS^^TreeScanArray", TreeScanArray.class);
			classNames.put("urn:FMWS^^TreeScanResultArray", TreeScanResultArray.class);
			classNames.put("urn:FMWS^^TreeLocationLabelArray", TreeLocationLabelArray.class);
			classNames.put("urn:FMWS^^WorkerGroupArray", WorkerGroupArray.class);
			classNames.put("urn:FMWS^^ShippingDeliveryArray", ShippingDeliveryArray.class);
			classNames.put("urn:FMWS^^ShippingTupleArray", ShippingTupleArray.class);
			classNames.put("urn:FMWS^^TreesArray", TreesArray.class);
			classNames.put("urn:FMWS^^GroupSummaryArray", GroupSummaryArray.class);
			classNames.put("urn:FMWS^^WorkerTagArray", WorkerTagArray.class);
	}

	/**
	 * Implicit types and no adornments keep the output lean. The two registered marshallers let
	 * this envelope handle the types that MarshalGuid and MarshalFloat cover.
	 */
	public ExtendedSoapSerializationEnvelope(int verionCode) {
		super(verionCode);
		implicitTypes = true;
		setAddAdornments(false);
		MarshalGuid mg = new MarshalGuid();
		mg.register(this);
		MarshalFloat mf = new MarshalFloat();
		mf.register(this);
	}

	/**
	 * Defaults to SOAP 1.1.
	 */
	public ExtendedSoapSerializationEnvelope() {
		this(VER11);
	}
	
	
	protected void writeProperty(XmlSerializer writer, Object nullObj,
			PropertyInfo property) throws IOException {

		// A null or NullNilElement value is written with no content, as xsi:nil="true" under SOAP
		// 1.2 or later, or as xsi:null="true" for earlier versions.
		if (nullObj == null || nullObj == SoapPrimitive.NullNilElement ) {
				writer.attribute(xsi, ( version >= VER12 ) ? "nil" : "null", "true");
				return;
			}
		
		// Objects that are handled as references by the base class end here.
		if (writeReferenceObject(writer, nullObj))
			return;
		
		// The fourth entry of getInfo's result is passed unchanged to writeElement.
		Object[] qName = getInfo(null, nullObj);

		if (!property.multiRef && qName[2] == null) {
			// Because && binds tighter than ||, a type attribute is written either when implicit
			// types are off, or when the value's class differs from the declared type and the
			// value is neither a Vector nor declared as String. For example, an Integer declared
			// as INTEGER_CLASS gets no attribute.
			if (!implicitTypes || nullObj.getClass() != property.type
					&& !(nullObj instanceof Vector)
					&& property.type != String.class) {
				// A BoxLabel maps back to "urn:FMWS^^BoxLabel". The split gives its namespace,
				// getPrefix(..., true) supplies or declares a prefix for it, and the result is
				// xsi:type="prefix:BoxLabel".
				String key = Helper.getKeyByValue(classNames, nullObj.getClass());
				if (key != null) {
					String[] temp = key.split("\\^\\^");
					String prefx = writer.getPrefix(temp[0], true);
					writer.attribute(xsi, TYPE_LABEL, prefx + ":" + temp[1]);
				} else if (property.type instanceof String) {
					String prefix = writer.getPrefix(xsd, true);
					String name = (String) property.type;
					String[] temp = name.split("\\^\\^");
					if (temp.length == 2) {
						prefix = writer.getPrefix(temp[0], true);
						name = temp[1];
					}
					writer.attribute(xsi, TYPE_LABEL, prefix + ":" + name);

				} else {
					// Fallback: the property's namespace prefix followed by the class's simple
					// name.
					String prefix = writer.getPrefix(property.namespace, true);
					writer.attribute(
							xsi,
							TYPE_LABEL,
							prefix + ":" + nullObj.getClass().getSimpleName());
				}
			}
			writeElement(writer, nullObj, property, qName[3]);
		} else {
			// Multi-ref properties, and values for which qName[2] is set, are left to the base
			// implementation.
			super.writeProperty(writer, nullObj, property);
		}
	}
	
	
	/**
	 * Returns a SoapObject for the first child of errorDetail that matches nsp and name, or null
	 * when there is none.
	 */
	public SoapObject GetExceptionDetail(Element errorDetail ,String nsp , String name) {
		int i = errorDetail.indexOf(nsp,name,0);
		if(i > -1 ){
			Element errorList = errorDetail.getElement(i);
			return this.GetSoapObject(errorList);
		}
		return null;
	}

	
	/**
	 * Round-trips the element through text. It serializes the element to a string, re-parses it
	 * with namespace processing, moves to the start tag, and fills a new SoapObject with
	 * readSerializable. Any exception is printed and null is returned.
	 */
	public SoapObject GetSoapObject(Element element) {
		try {
			XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			element.write(serializer);
			serializer.flush();
			XmlPullParser parser = new KXmlParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			StringReader reader = new StringReader(writer.toString());
			parser.setInput(reader);
			parser.nextTag();
			SoapObject response = new SoapObject(
					element.getNamespace(), element.getName());
			readSerializable(parser, response);
			return response;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	
	public Object GetHeader(Element element) {
		// The child-count check makes index 0 valid. A text first child becomes a SoapPrimitive;
		// anything else is parsed as a SoapObject.
		if (element.getChildCount() > 0 && element.getText(0) != null)
			return new SoapPrimitive(element.getNamespace(),element.getName(), element.getText(0));
		return this.GetSoapObject(element);
	}
	
	/**
	 * Returns the same PropertyInfo. It is changed in place only when conversion succeeds; after
	 * an exception the original value stays and the stack trace is printed.
	 */
	public PropertyInfo  getAny(PropertyInfo pi){
		if(pi == null)
			return null;
		Class clr = null;
		try{
			if(this.createClassesForAny && pi.getValue() instanceof SoapObject){
				String key = String.format("%s^^%s", pi.getNamespace(),pi.getName());
				if(elementNames.containsKey(key)) {
					key = elementNames.get(key);
				}
				if(classNames.containsKey(key))
					clr = classNames.get(key);
				if(clr != null){
					pi.setValue(this.createObject(pi.getValue(), clr));			
				}
			}	
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return pi;
	}

	/**
	 * The class needs a public no-argument constructor and a public loadFromSoap(Object,
	 * ExtendedSoapSerializationEnvelope). Otherwise reflection throws, and this method passes the
	 * exception on to its callers.
	 */
	private Object createObject(Object object, Class clas) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			Object customObj = clas.newInstance();
		    Method m = customObj.getClass().getMethod("loadFromSoap", Object.class, ExtendedSoapSerializationEnvelope.class);
		    m.invoke(customObj, object , this);
		    return customObj;
	}
	
	/**
	 * With isNested true, the given class is always instantiated, skipping reference lookup and
	 * the class map. Otherwise a known reference is returned first, and a SoapObject's own
	 * "namespace^^name" can override clas when mapped. Any failure prints the stack trace and
	 * returns null.
	 */
	public Object get(Object source, Class clas,boolean isNested) {
		if (source == null)
			return null;
		try {
			if (isNested) {
				return createObject(source, clas);
			} else {
				Object ret = this.getReference(source);
				if (ret != null)
					return ret;
				else {
					if(source instanceof SoapObject){
						// Asking for SoapObject returns the source unconverted.
						if(clas == SoapObject.class)
							return source;
						String key = String.format("%s^^%s", ((SoapObject)source).getNamespace(),((SoapObject)source).getName());
						if(classNames.containsKey(key))
							clas = classNames.get(key);
					} 
					return createObject(source, clas);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns a typed object when the SoapObject's key is mapped and creation succeeds. Otherwise,
	 * including on failure, it returns the source itself.
	 */
	public Object getSpecificType (Object source){
			if(source == null)
				return null;
			if(source instanceof SoapObject){
				SoapObject tmp = (SoapObject)source;
				String key = String.format("%s^^%s", tmp.getNamespace(),tmp.getName());
				if(classNames.containsKey(key)) {
					Class clt = classNames.get(key);
					try {
						Object iretr = createObject(tmp, clt);
						return iretr;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return source;
	}

	/**
	 * Returns an XSD local name such as "int" for common boxed types. A mapped class returns its
	 * map key, for example "urn:FMWS^^BoxLabel". An unmapped class returns the Class object
	 * itself, so callers can receive either a String or a Class.
	 */
	public static Object getXSDType(Object source){
		if(source == null)
			return null;
		Class item = source.getClass();
		if(item.equals(String.class))
			return "string";
		if(item.equals(Integer.TYPE) || item.equals(Integer.class))
			return "int";
		if(item.equals(Float.TYPE) || item.equals(Float.class))
			return "float";
		if(item.equals(Double.TYPE) || item.equals(Double.class))
			return "double";
		if(item.equals(BigDecimal.class))
			return "decimal";
		if(item.equals(Short.TYPE) || item.equals(Short.class))
			return "short";
		if(item.equals(Long.TYPE) || item.equals(Long.class))
			return "long";
		if(item.equals(Boolean.TYPE) || item.equals(Boolean.class))
			return "boolean";
		String key = Helper.getKeyByValue(classNames, item);
		if(key == null)
			return item;
		return key;
	}
	
}
