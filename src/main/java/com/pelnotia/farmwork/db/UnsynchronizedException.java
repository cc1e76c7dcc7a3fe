/*
 * Checked exception with no fields or message, carrying only its type.
 */
package com.pelnotia.farmwork.db;

public class UnsynchronizedException extends Exception {
}
