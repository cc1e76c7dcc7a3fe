// Stand-in for kobjects' Base64 (not served): only the encode form FMWSBinding calls, handed on
// to the JDK's encoder.
package com.pelnotia.org.kobjects.base64;

public class Base64 {
    /** Appends the Base64 text of len bytes of data from start to buf. */
    public static StringBuffer encode(byte[] data, int start, int len, StringBuffer buf) {
        byte[] part = java.util.Arrays.copyOfRange(data, start, start + len);
        buf.append(java.util.Base64.getEncoder().encodeToString(part));
        return buf;
    }
}
