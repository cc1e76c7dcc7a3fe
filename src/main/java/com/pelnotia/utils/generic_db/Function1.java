/*
 * Callback taking one argument of type P and returning an R.
 */
package com.pelnotia.utils.generic_db;

public interface Function1<P, R> {
    public R invoke(P var);
}
