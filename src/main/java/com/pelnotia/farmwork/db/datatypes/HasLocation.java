/*
 * Lets a type produce its location and return a copy that carries a new one.
 */
package com.pelnotia.farmwork.db.datatypes;

import com.pelnotia.farmwork.gps.ComparableLocation;

public interface HasLocation <T extends HasLocation<T>> {

    ComparableLocation createLocation();

    T copyWithLocation(ComparableLocation location);

}
