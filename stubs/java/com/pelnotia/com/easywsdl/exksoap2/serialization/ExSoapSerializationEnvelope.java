// Stand-in for easywsdl's exksoap2 ExSoapSerializationEnvelope (not served): the envelope base of
// ExtendedSoapSerializationEnvelope, with its two multiRef hooks.
package com.pelnotia.com.easywsdl.exksoap2.serialization;

import com.pelnotia.org.ksoap2.serialization.SoapSerializationEnvelope;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class ExSoapSerializationEnvelope extends SoapSerializationEnvelope {
    public ExSoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * Writes obj as an href to an object already written, returning true if it did. This envelope
     * writes every value inline, so there is never an earlier one to refer to.
     */
    protected boolean writeReferenceObject(XmlSerializer writer, Object obj) throws IOException {
        return false;
    }

    /**
     * The object an href value refers to, or null. The reader keeps every value inline (no
     * multiRef ids are collected), so there is none.
     */
    public Object getReference(Object source) {
        return null;
    }
}
