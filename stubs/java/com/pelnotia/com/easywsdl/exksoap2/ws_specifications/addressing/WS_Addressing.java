// Stand-in for easywsdl's exksoap2 WS_Addressing (not served): WS_Profile only holds a field of
// this type and the app never sets it, so no addressing headers are written.
package com.pelnotia.com.easywsdl.exksoap2.ws_specifications.addressing;

public class WS_Addressing {
}
