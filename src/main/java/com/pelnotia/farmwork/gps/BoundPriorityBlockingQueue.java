package com.pelnotia.farmwork.gps;

import java.util.concurrent.PriorityBlockingQueue;

public class BoundPriorityBlockingQueue<T> extends PriorityBlockingQueue<T> {

    private final int maxSize;

    public BoundPriorityBlockingQueue(int maxSize) {
        super();
        this.maxSize = maxSize;
    }

    @Override
    public boolean offer(T t) {
        if (!super.offer(t)) {
            return false;
        }
        // When an insert pushes size past maxSize, the element last in toArray() order is removed.
        if (this.size() > maxSize) {
            remove(this.toArray()[this.size() - 1]);
        }
        return true;
    }
}
