/*
 * Lets a caller ask whether a worker id is in a collection.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

public interface WorkersContainer {
    boolean contains(long id);
}
