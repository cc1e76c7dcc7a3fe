// Stand-in for ksoap2's ServiceConnection (not served): the HTTP connection of one SOAP call, over
// java.net.HttpURLConnection; FMWSBinding sets request properties on it before the call.
package com.pelnotia.org.ksoap2.transport;

import com.pelnotia.org.ksoap2.HeaderProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unlike ksoap2's own connection, whose openInputStream returns getInputStream (which throws on an
 * error status) and leaves the error body to getErrorStream, this stub returns the error stream
 * for any status of 400 or more.
 */
public class ServiceConnection {
    private final HttpURLConnection connection;

    public ServiceConnection(String url, int timeout) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
    }

    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
    }

    public OutputStream openOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    /** The reply body, also on an HTTP error status (may be null then). */
    public InputStream openInputStream() throws IOException {
        return connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
    }

    public List<HeaderProperty> getResponseProperties() {
        List<HeaderProperty> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
            if (e.getKey() == null) continue;
            for (String v : e.getValue()) headers.add(new HeaderProperty(e.getKey(), v));
        }
        return headers;
    }

    public void disconnect() {
        connection.disconnect();
    }
}
