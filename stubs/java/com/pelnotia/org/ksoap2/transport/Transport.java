// Stand-in for ksoap2's Transport (not served): the debug switch and the request/response dumps
// FMWSBinding.execute logs.
package com.pelnotia.org.ksoap2.transport;

public abstract class Transport {
    public boolean debug;
    public String requestDump;
    public String responseDump;
}
