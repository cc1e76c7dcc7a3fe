/*
 * Lets a ksoap2 envelope map elements typed guid in the xsd namespace to java.util.UUID. It parses
 * the element text on read and writes UUID.toString on write.
 */
package com.pelnotia.fwms.webservice;

import com.pelnotia.org.ksoap2.serialization.Marshal;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MarshalGuid implements Marshal {
    public Object readInstance(XmlPullParser parser, String namespace,
                               String name, PropertyInfo expected) throws IOException,
            XmlPullParserException {
        // Text that is not in UUID form makes UUID.fromString throw IllegalArgumentException.
        return UUID.fromString(parser.nextText());

    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(envelope.xsd, "guid", UUID.class,
                this);

    }

    public void writeInstance(XmlSerializer writer, Object instance)
            throws IOException {
        // UUID.toString gives the 36-character hyphenated form that fromString reads back.
        writer.text(instance.toString());

    }


}
