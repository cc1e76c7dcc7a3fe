package com.pelnotia.utils.generic_db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * any Field annotated by this will be ignored as part as data table
 * so any Complex Data field should be annotated with this
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ComplexDataField {
}
