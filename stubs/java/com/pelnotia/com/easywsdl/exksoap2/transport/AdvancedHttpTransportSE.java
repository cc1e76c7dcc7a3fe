// Stand-in for easywsdl's exksoap2 AdvancedHttpTransportSE (not served): the plain-http transport
// FMWSBinding creates; the exchange itself is HttpTransportSE's.
package com.pelnotia.com.easywsdl.exksoap2.transport;

import com.pelnotia.org.ksoap2.transport.HttpTransportSE;

public class AdvancedHttpTransportSE extends HttpTransportSE {
    public AdvancedHttpTransportSE(String url, int timeout) {
        super(url, timeout);
    }
}
