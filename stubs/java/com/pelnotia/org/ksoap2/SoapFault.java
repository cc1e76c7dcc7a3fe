// Stand-in for ksoap2's SoapFault (not served): a SOAP 1.1 Fault read from a reply body. It is an
// IOException, so FMWSBinding.execute throws it to the caller.
package com.pelnotia.org.ksoap2;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;
    public String faultactor;
    public Element detail;

    /** Reads the Fault element the parser stands on, up to its end tag. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        int event = parser.nextTag();
        while (event == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("detail")) {
                // kdom's parse leaves the parser past the detail end tag.
                detail = new Element();
                detail.parse(parser);
                event = parser.getEventType();
                if (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG) event = parser.nextTag();
                continue;
            }
            String text = parser.nextText();
            if (name.equals("faultcode")) faultcode = text;
            else if (name.equals("faultstring")) faultstring = text;
            else if (name.equals("faultactor")) faultactor = text;
            event = parser.nextTag();
        }
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
    }
}
