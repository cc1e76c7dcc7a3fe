/*
 * Lets a type return a copy stamped with an outgoing sync time.
 */
package com.pelnotia.farmwork.db.datatypes;

public interface HasSyncOutTimestamp <T extends HasSyncOutTimestamp<T>> {

    int NOT_SYNCED = -1;

    T copyWithSyncOutTimestamp(long timestamp);

}
