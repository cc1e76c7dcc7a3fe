/*
 * Callback that consumes one value of type T and returns nothing.
 */
package com.pelnotia.utils.generic_db;

public interface Procedure<T> {
    public void invoke(T t);
}
