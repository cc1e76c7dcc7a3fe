package com.pelnotia.farmwork.gps;

import java.util.Collections;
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
        // When an insert pushes size past maxSize, the element that comes last in priority order
        // is removed.
        if (this.size() > maxSize) {
            remove(Collections.max(this, comparator()));
        }
        return true;
    }
}
