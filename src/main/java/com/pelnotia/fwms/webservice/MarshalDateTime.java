/*
 * Registers a ksoap2 marshaller that reads the text of xsd dateTime elements into Joda DateTime
 * values and writes a DateTime back as its string form.
 */
package com.pelnotia.fwms.webservice;

import org.joda.time.DateTime;
import com.pelnotia.org.ksoap2.serialization.Marshal;
import com.pelnotia.org.ksoap2.serialization.PropertyInfo;
import com.pelnotia.org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Maps the xsd "dateTime" type to DateTime in both directions.
 */
public class MarshalDateTime implements Marshal {
    @Override
    public Object readInstance(XmlPullParser parser, String namespace,
                               String name, PropertyInfo expected) throws IOException, XmlPullParserException {
        // nextText consumes the element's text; text that DateTime.parse cannot read throws
        // IllegalArgumentException.
        return DateTime.parse(parser.nextText());

    }

    @Override
    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping(cm.xsd, "dateTime", DateTime.class, this);
    }

    @Override
    public void writeInstance(XmlSerializer writer, Object instance)
            throws IOException {
        // Relies on toString, which for a Joda DateTime is its ISO8601 form, so parse can read it
        // back.
        writer.text(instance.toString());

    }

}
