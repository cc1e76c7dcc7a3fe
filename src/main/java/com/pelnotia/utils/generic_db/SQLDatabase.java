/*
 * Minimal abstraction that runs one SQL statement given as a string.
 */
package com.pelnotia.utils.generic_db;

public interface SQLDatabase {
    void execSQL(String sql);
}
