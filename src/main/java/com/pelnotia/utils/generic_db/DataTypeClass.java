/*
 * Runtime-retained type annotation holding index specs and a foreign-key string, both empty by
 * default.
 */
package com.pelnotia.utils.generic_db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DataTypeClass {
    String[] indexOn() default {};
    String defineForeignKeys() default "";
}
