// Stand-in for ksoap2's HttpTransportSE (not served): POSTs a serialized envelope to its URL with
// the SOAPAction and the headers given, and parses the reply into the envelope (bodyIn).
package com.pelnotia.org.ksoap2.transport;

import com.pelnotia.org.ksoap2.HeaderProperty;
import com.pelnotia.org.ksoap2.serialization.SoapSerializationEnvelope;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class HttpTransportSE extends Transport {
    protected final String url;
    protected final int timeout;
    private ServiceConnection connection;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** The connection the next call uses; request properties set on it go with that call. */
    public ServiceConnection getServiceConnection() throws IOException {
        if (connection == null) connection = new ServiceConnection(url, timeout);
        return connection;
    }

    /**
     * Sends envelope.bodyOut and reads the reply into envelope.bodyIn (a SOAP fault becomes a
     * SoapFault there). HTTP statuses other than 200 and 500 (which carries faults) throw.
     * outputFile is not used: the reply is kept in memory. Returns the reply's headers.
     */
    public List call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers, File outputFile)
            throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        KXmlSerializer writer = new KXmlSerializer();
        writer.setOutput(request, "UTF-8");
        envelope.write(writer);
        writer.flush();
        byte[] body = request.toByteArray();
        if (debug) requestDump = new String(body, StandardCharsets.UTF_8);

        ServiceConnection c = getServiceConnection();
        connection = null;
        try {
            c.setRequestProperty("User-Agent", "ksoap2-stand-in");
            c.setRequestProperty("SOAPAction", soapAction);
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            if (headers != null) {
                for (HeaderProperty h : headers) c.setRequestProperty(h.getKey(), h.getValue());
            }
            c.setRequestMethod("POST");
            OutputStream os = c.openOutputStream();
            os.write(body);
            os.close();

            int status = c.getResponseCode();
            List<HeaderProperty> replyHeaders = c.getResponseProperties();
            boolean gzip = false;
            for (HeaderProperty h : replyHeaders) {
                if (h.getKey().equalsIgnoreCase("Content-Encoding") && h.getValue().equalsIgnoreCase("gzip")) gzip = true;
            }
            InputStream is = c.openInputStream();
            byte[] reply = is != null ? readAll(gzip ? new GZIPInputStream(is) : is) : new byte[0];
            if (debug) responseDump = new String(reply, StandardCharsets.UTF_8);
            if (status != 200 && status != 500) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            XmlPullParser parser = new KXmlParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new ByteArrayInputStream(reply), null);
            envelope.parse(parser);
            return replyHeaders;
        } finally {
            c.disconnect();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
        is.close();
        return out.toByteArray();
    }
}
