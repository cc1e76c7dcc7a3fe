/*
 * Unchecked exception whose only constructor wraps a causing exception.
 */
package com.pelnotia.farmwork.camera;

public class CantSetCameraParametersException extends RuntimeException {
    public CantSetCameraParametersException(Exception e) {
        super(e);
    }
}
