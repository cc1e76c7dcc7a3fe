// Stand-in for ksoap2's SoapSerializationEnvelope (not served): writes the SOAP 1.1 rpc/encoded
// request FMWSBinding builds (a SoapObject wrapper whose properties are simple values,
// KvmSerializable types and their arrays) and reads the reply back into SoapObject /
// SoapPrimitive trees (bodyIn), or a SoapFault.
package com.pelnotia.org.ksoap2.serialization;

import com.pelnotia.org.ksoap2.SoapFault;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class SoapSerializationEnvelope {
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public int version;
    public String env = ENV;
    public String enc = ENC;
    public String xsd = XSD;
    public String xsi = XSI;

    /** The reply body: a SoapObject, or a SoapFault. */
    public Object bodyIn;
    /** The request body, set by setOutputSoapObject. */
    public Object bodyOut;

    /** When true, xsi:type is written only where the value's class is not the declared one. */
    public boolean implicitTypes;
    /**
     * Stored but never read in this stub; while it is true, ksoap2 writes an id and a c:root
     * attribute on the body element.
     */
    protected boolean addAdornments = true;

    // qname ("namespace^^name") -> class, class -> qname, qname / class -> marshal
    protected final Map<String, Class> qNameToClass = new HashMap<>();
    protected final Map<Class, String[]> classToQName = new HashMap<>();
    protected final Map<Class, Marshal> classToMarshal = new HashMap<>();
    protected final Map<String, Marshal> qNameToMarshal = new HashMap<>();

    public SoapSerializationEnvelope(int version) {
        // Only version is stored, and the namespaces stay SOAP 1.1 for any version, while ksoap2
        // switches env and enc to the SOAP 1.2 ones for VER12.
        this.version = version;
    }

    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
        String key = namespace + "^^" + name;
        qNameToClass.put(key, clazz);
        classToQName.put(clazz, new String[]{namespace, name});
        if (marshal != null) {
            qNameToMarshal.put(key, marshal);
            classToMarshal.put(clazz, marshal);
        }
    }

    public void addMapping(String namespace, String name, Class clazz) {
        addMapping(namespace, name, clazz, null);
    }

    // ---------------------------------------------------------------- writing

    /** Writes the whole envelope with bodyOut as the Body's only child. */
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", xsi);
        writer.setPrefix("d", xsd);
        writer.setPrefix("c", enc);
        writer.setPrefix("v", env);
        writer.startTag(env, "Envelope");
        writer.startTag(env, "Body");
        if (bodyOut instanceof SoapObject) {
            SoapObject body = (SoapObject) bodyOut;
            writer.startTag(body.getNamespace(), body.getName());
            writeElement(writer, body, null, null);
            writer.endTag(body.getNamespace(), body.getName());
        }
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
    }

    /**
     * Returns {namespace, type name, null, marshal} for a value: the xsd type of a simple value, a
     * registered mapping, a SoapObject's own name, or SOAP-ENC Array for a Vector.
     */
    public Object[] getInfo(Object type, Object instance) {
        Class c = instance != null ? instance.getClass() : (type instanceof Class ? (Class) type : Object.class);
        if (instance instanceof SoapObject) {
            SoapObject so = (SoapObject) instance;
            return new Object[]{so.getNamespace(), so.getName(), null, null};
        }
        String[] q = classToQName.get(c);
        if (q != null) return new Object[]{q[0], q[1], null, classToMarshal.get(c)};
        if (c == String.class) return new Object[]{xsd, "string", null, null};
        if (c == Integer.class) return new Object[]{xsd, "int", null, null};
        if (c == Long.class) return new Object[]{xsd, "long", null, null};
        if (c == Boolean.class) return new Object[]{xsd, "boolean", null, null};
        if (instance instanceof Vector) return new Object[]{enc, "Array", null, null};
        return new Object[]{xsd, "anyType", null, null};
    }

    /** Writes xsi:type and the content of one property (its start tag is already written). */
    protected void writeProperty(XmlSerializer writer, Object obj, PropertyInfo property) throws IOException {
        if (obj == null || obj == SoapPrimitive.NullNilElement) {
            writer.attribute(xsi, version >= VER12 ? "nil" : "null", "true");
            return;
        }
        Object[] qName = getInfo(null, obj);
        if (!implicitTypes || obj.getClass() != property.type) {
            String prefix = writer.getPrefix((String) qName[0], true);
            writer.attribute(xsi, "type", prefix + ":" + qName[1]);
        }
        writeElement(writer, obj, property, qName[3]);
    }

    /** Writes attributes and content of a value whose start tag is already written. */
    protected void writeElement(XmlSerializer writer, Object element, PropertyInfo type, Object marshal)
            throws IOException {
        if (marshal != null) {
            ((Marshal) marshal).writeInstance(writer, element);
        } else if (element instanceof SoapObject) {
            SoapObject so = (SoapObject) element;
            writeAttributes(writer, so);
            for (int i = 0; i < so.getPropertyCount(); i++) {
                writeChild(writer, so.getProperty(i), so.getPropertyInfo(i));
            }
        } else if (element instanceof KvmSerializable) {
            KvmSerializable kvm = (KvmSerializable) element;
            if (element instanceof HasAttributes) writeAttributes(writer, (HasAttributes) element);
            Hashtable properties = new Hashtable();
            for (int i = 0; i < kvm.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                kvm.getPropertyInfo(i, properties, info);
                writeChild(writer, kvm.getProperty(i), info);
            }
        } else if (element instanceof Vector) {
            // Items are written as item children with no c:arrayType attribute on the array
            // element, which ksoap2 adds with the item type and count.
            Vector v = (Vector) element;
            for (Object item : v) {
                PropertyInfo info = new PropertyInfo();
                info.name = "item";
                info.namespace = "";
                info.type = item != null ? item.getClass() : PropertyInfo.OBJECT_CLASS;
                writeChild(writer, item, info);
            }
        } else {
            writer.text(element.toString());
        }
    }

    private void writeChild(XmlSerializer writer, Object value, PropertyInfo info) throws IOException {
        if (value == SoapPrimitive.NullSkip) return;
        String ns = info.namespace != null ? info.namespace : "";
        writer.startTag(ns, info.name);
        writeProperty(writer, value, info);
        writer.endTag(ns, info.name);
    }

    private void writeAttributes(XmlSerializer writer, HasAttributes element) throws IOException {
        for (int i = 0; i < element.getAttributeCount(); i++) {
            AttributeInfo info = new AttributeInfo();
            element.getAttributeInfo(i, info);
            if (info.getValue() != null) {
                writer.attribute(info.namespace != null ? info.namespace : "", info.name, info.getValue().toString());
            }
        }
    }

    // ---------------------------------------------------------------- reading

    /** Reads a whole reply envelope; the parser must process namespaces. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, env, "Envelope");
        bodyIn = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (parser.getName().equals("Body")) {
                if (parser.nextTag() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("Fault") && env.equals(parser.getNamespace())) {
                        SoapFault fault = new SoapFault();
                        fault.parse(parser);
                        bodyIn = fault;
                    } else {
                        SoapObject body = new SoapObject(parser.getNamespace(), parser.getName());
                        readSerializable(parser, body);
                        bodyIn = body;
                    }
                    // Body children after the first are skipped and no href is resolved, whereas
                    // ksoap2 reads every child as a multiRef part and links hrefs to their ids.
                    while (parser.nextTag() != XmlPullParser.END_TAG || !parser.getName().equals("Body")) {
                        skip(parser);
                    }
                }
            } else {
                // A Header is skipped, where ksoap2 keeps its elements in headerIn.
                skip(parser); // Header
            }
        }
    }

    /** Reads the attributes and child elements of the start tag the parser stands on into so. */
    public void readSerializable(XmlPullParser parser, SoapObject so) throws IOException, XmlPullParserException {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            so.addAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            PropertyInfo info = new PropertyInfo();
            info.name = parser.getName();
            info.namespace = parser.getNamespace();
            info.setValue(read(parser));
            so.addProperty(info);
        }
    }

    /**
     * Reads the element the parser stands on, up to its end tag: null for a nil element, a
     * marshalled value for a registered xsd type, a SoapObject when it has child elements or is an
     * array or complex type, else a SoapPrimitive with its text.
     */
    protected Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String nil = parser.getAttributeValue(xsi, "nil");
        if (nil == null) nil = parser.getAttributeValue(xsi, "null");
        if ("true".equals(nil) || "1".equals(nil)) {
            skip(parser);
            return null;
        }
        String elementNs = parser.getNamespace();
        String elementName = parser.getName();
        String typeNs = null;
        String typeName = null;
        String type = parser.getAttributeValue(xsi, "type");
        if (type != null) {
            int colon = type.indexOf(':');
            typeName = type.substring(colon + 1);
            typeNs = colon > 0 ? parser.getNamespace(type.substring(0, colon)) : "";
            // Only marshals are looked up here, so a type mapped with addMapping to a class alone
            // still reads as a SoapObject or SoapPrimitive tree, whereas ksoap2 creates the mapped
            // class and fills it through KvmSerializable.
            Marshal marshal = qNameToMarshal.get(typeNs + "^^" + typeName);
            if (marshal != null) {
                PropertyInfo expected = new PropertyInfo();
                expected.name = elementName;
                expected.namespace = elementNs;
                return marshal.readInstance(parser, typeNs, typeName, expected);
            }
        }
        String ns = typeName != null ? typeNs : elementNs;
        String name = typeName != null ? typeName : elementName;
        boolean complex = parser.getAttributeValue(enc, "arrayType") != null
                || (typeNs != null && (typeNs.equals(enc) ? typeName.equals("Array") : !typeNs.equals(xsd)));
        SoapObject so = null;
        StringBuilder text = new StringBuilder();
        Map<String, String> attributes = new HashMap<>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG) break;
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                if (so == null) so = new SoapObject(ns, name);
                PropertyInfo info = new PropertyInfo();
                info.name = parser.getName();
                info.namespace = parser.getNamespace();
                info.setValue(read(parser));
                so.addProperty(info);
            }
        }
        if (so == null && complex) so = new SoapObject(ns, name);
        if (so != null) {
            for (Map.Entry<String, String> a : attributes.entrySet()) so.addAttribute(null, a.getKey(), a.getValue());
            return so;
        }
        // Attributes reach only a SoapObject, with their namespaces dropped; ksoap2 also copies an
        // element's attributes onto the SoapPrimitive it returns.
        return new SoapPrimitive(ns, elementName, text.toString());
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
        }
    }
}
