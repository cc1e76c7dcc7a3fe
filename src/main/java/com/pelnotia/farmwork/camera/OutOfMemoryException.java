/*
 * Unchecked exception whose only constructor wraps any Throwable as cause.
 */
package com.pelnotia.farmwork.camera;

public class OutOfMemoryException extends RuntimeException {

    public OutOfMemoryException(Throwable t) {
        super(t);
    }
}
