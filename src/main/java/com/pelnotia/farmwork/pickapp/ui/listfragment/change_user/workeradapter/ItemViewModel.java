/*
 * Wraps a group, worker or back item for the worker list and records its ModelType, which sets its
 * sorting weight and whether it counts as a worker. It also carries a first-in-group flag set by
 * FirstElementMarker. Equality and hashing delegate to the wrapped object.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter;

import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;

public class ItemViewModel<T> {

    private boolean isFirst;
    private ModelType type;
    public final T theObject;

    /**
     * Every worker starts as REGULAR_WORKER, and updateWorkerGroup can move it later. Any other
     * object, including null, throws IllegalArgumentException.
     */
    public ItemViewModel(T theObject) {
        this.theObject = theObject;
        if (theObject instanceof Group) {
            type = ModelType.GROUP;
        } else if (theObject instanceof WorkerUser) {
            type = ModelType.REGULAR_WORKER;
        } else if (theObject instanceof WorkerGroupsListAdapter.BackItem) {
            type = ModelType.BACK_ITEM;
        } else {
            throw new IllegalArgumentException("Illegal object to be wrapped:" + theObject);
        }
    }

    public boolean isWorkerUser() {
        // True for the four worker types (SELECTED, ACTIVE, FAVOURITE, REGULAR), not only
        // REGULAR_WORKER.
        return type.isWorker;
    }

    public boolean isBackItem() {
        return type == ModelType.BACK_ITEM;
    }

    public boolean isGroup() {
        return type == ModelType.GROUP;
    }

    public int getSortingWeight() {
        return type.weight;
    }

    public ModelType getType() {
        return type;
    }

    public boolean isFirstInGroup() {
        return isFirst;
    }

    public void setFirstInGroup(boolean firstInGroup) {
        isFirst = firstInGroup;
    }

    /**
     * Replacing the type changes this item's sorting weight and the section boundaries that
     * FirstElementMarker computes.
     */
    public void updateWorkerGroup(ModelType newType) {
        type = newType;
    }

    @Override
    public String toString() {
        return theObject.toString();
    }

    @Override
    public int hashCode() {
        return theObject.hashCode();
    }

    /**
     * A model also equals its raw wrapped object, because a different class falls through to
     * theObject.equals(obj). The reverse comparison does not hold.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return theObject.equals(obj);
        ItemViewModel other = (ItemViewModel) obj;
        if (theObject == null) {
            if (other.theObject != null)
                return false;
        } else if (!theObject.equals(other.theObject))
            return false;
        return true;
    }

    /**
     * Different types of items we work with in order to order them.
     */
    public enum ModelType {

        /**
         * Back item, always first
         */
        BACK_ITEM(0, false),

        /**
         * Worker Group
         */
        GROUP(1, false),

        /**
         * Selected worker user
         */
        SELECTED_WORKER(2, true),

        /**
         * Worker with active pick
         */
        ACTIVE_WORKER(3, true),

        /**
         * Favourite worker
         */
        FAVOURITE_WORKER(4, true),

        /**
         * All other Worker users
         */
        REGULAR_WORKER(5, true);

        /**
         * Lower weight sorts earlier in ItemComparator.
         */
        public final int weight;
        public final boolean isWorker;

        ModelType(int weight, boolean isWorker) {
            this.weight = weight;
            this.isWorker = isWorker;
        }
    }
}
