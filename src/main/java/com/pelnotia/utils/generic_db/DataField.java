/*
 * Runtime-retained field annotation with four boolean flags, where only nullable defaults to true,
 * and an int default of 0.
 */
package com.pelnotia.utils.generic_db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DataField {
    boolean isAutoIncrement() default false;

    boolean isNullable() default true;

    boolean isKey() default false;

    boolean isUnique() default false;

    int defaultValue() default 0;

    final class EmptyClass {}
}
