// Stand-in for ksoap2's HasAttributes (not served): an object whose XML element carries
// attributes; the envelope writes getAttributeInfo(0..getAttributeCount()-1) on its start tag.
package com.pelnotia.org.ksoap2.serialization;

public interface HasAttributes {
    int getAttributeCount();

    void getAttributeInfo(int index, AttributeInfo info);

    void getAttribute(int index, AttributeInfo info);

    void setAttribute(AttributeInfo info);
}
