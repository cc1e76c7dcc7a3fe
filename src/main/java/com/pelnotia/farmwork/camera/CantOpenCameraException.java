/*
 * Unchecked error passed to the camera listener, with or without a wrapped cause.
 */
package com.pelnotia.farmwork.camera;

public class CantOpenCameraException extends RuntimeException {
    public CantOpenCameraException() {
        super();
    }

    public CantOpenCameraException(Exception e) {
        super(e);
    }
}
