/*
 * Bare holder for a call's typed Result, Exception, caller Tag and MethodName.
 */
package com.pelnotia.fwms.webservice;

public class OperationResult<T> {
    public T Result;
    public Object Tag;
    public Exception Exception;
    public String MethodName;
}
