/*
 * Broadcast payload carrying the workers to select. The list constructor keeps the caller's list
 * as given, while the single-worker constructor wraps the worker in an immutable one-element list.
 */
package com.pelnotia.farmwork.services;

import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;

import java.util.Collections;
import java.util.List;

public class SelectWorkersBroadcast extends Broadcast {
    public final List<WorkerUser> workers;

    public SelectWorkersBroadcast(List<WorkerUser> workers) {
        this.workers = workers;
    }

    public SelectWorkersBroadcast(WorkerUser worker) {
        this.workers = Collections.singletonList(worker);
    }
}
