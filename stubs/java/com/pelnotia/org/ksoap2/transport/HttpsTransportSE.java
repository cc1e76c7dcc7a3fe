// Stand-in for ksoap2's HttpsTransportSE (not served): the same exchange as HttpTransportSE, to
// https://host:port/path.
package com.pelnotia.org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {
    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + (port > 0 ? ":" + port : "") + file, timeout);
    }
}
