/*
 * Callback taking no arguments and returning a value of type R.
 */
package com.pelnotia.utils.generic_db;

public interface Function0<R> {
    public R invoke();
}
