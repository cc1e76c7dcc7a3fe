// Stand-in for easywsdl's exksoap2 AdvancedHttpsTransportSE (not served): the https transport
// FMWSBinding creates; the exchange itself is HttpTransportSE's.
package com.pelnotia.com.easywsdl.exksoap2.transport;

import com.pelnotia.org.ksoap2.transport.HttpsTransportSE;

public class AdvancedHttpsTransportSE extends HttpsTransportSE {
    public AdvancedHttpsTransportSE(String host, int port, String file, int timeout) {
        super(host, port, file, timeout);
    }
}
