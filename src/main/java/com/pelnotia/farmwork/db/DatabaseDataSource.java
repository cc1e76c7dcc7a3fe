/*
 * Contract for a store that lists pending entities and replaces one, returning a long.
 */
package com.pelnotia.farmwork.db;

import java.util.List;

public interface DatabaseDataSource<T>{


    List<T> getPending();

    long replace(T entity);

}
