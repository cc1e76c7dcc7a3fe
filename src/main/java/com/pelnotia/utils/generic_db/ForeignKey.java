/*
 * Maps a field name to the table and key it references.
 */
package com.pelnotia.utils.generic_db;

public interface ForeignKey {
    public String referencesTable(String fieldName);

    public String referencesKey(String fieldName);
}
