/*
 * Delegates to Objects.requireNonNull, returning obj or throwing NullPointerException when it is
 * null.
 */
package com.pelnotia.utils;

import java.util.Objects;

public final class ObjectsBackport {

    public static <T> T requireNonNull(T obj) {
        return Objects.requireNonNull(obj);
    }
}
