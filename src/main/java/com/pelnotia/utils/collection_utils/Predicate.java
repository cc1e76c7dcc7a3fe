/*
 * Single-argument test; and combines two tests, calling other only when this one passes.
 */
package com.pelnotia.utils.collection_utils;

import com.pelnotia.utils.ObjectsBackport;

public interface Predicate<T> {
    boolean test(T input);

    default Predicate<T> and(final Predicate<? super T> other) {
        ObjectsBackport.requireNonNull(other);
        return (T t) -> test(t) && other.test(t);
    }
}
