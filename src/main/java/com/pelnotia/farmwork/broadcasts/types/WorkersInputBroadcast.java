/*
 * Broadcast listing one or more workers, tagged with a LIST or BARCODE Source, plus the barcode
 * input and Group when given. Each constructor rejects a null or empty workers list and a null
 * source, and keeps an unmodifiable copy, so later changes to the caller's list do not show here.
 */
package com.pelnotia.farmwork.broadcasts.types;

import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class WorkersInputBroadcast extends Broadcast {

    public final BarcodeInputBroadcast data;
    public final Group group;
    public final List<WorkerUser> workers;
    public final Source source;

    public enum Source {
        LIST, BARCODE
    }

    public WorkersInputBroadcast(BarcodeInputBroadcast data, Group group, List<WorkerUser> workers, Source source) {
        Objects.requireNonNull(workers);
        Objects.requireNonNull(source);
        if (workers.isEmpty()) {
            throw new IllegalArgumentException("Workers can't be empty");
        }
        this.data = data;
        this.group = group;
        this.workers = Collections.unmodifiableList(new ArrayList<>(workers));
        this.source = source;
    }

    /**
     * Variant without barcode input or group; both stay null.
     */
    public WorkersInputBroadcast(List<WorkerUser> workers, Source source) {
        Objects.requireNonNull(workers);
        Objects.requireNonNull(source);
        if (workers.isEmpty()) {
            throw new IllegalArgumentException("Workers can't be empty");
        }
        List<WorkerUser> workerUsers = new ArrayList<>(workers);
        this.data = null;
        this.group = null;
        this.workers = Collections.unmodifiableList(workerUsers);
        this.source = source;
    }


    /**
     * Single-worker shortcut tagged LIST; a null worker throws before the main constructor runs.
     */
    public WorkersInputBroadcast(WorkerUser worker) {
        this(null, null, Collections.singletonList(Objects.requireNonNull(worker)), Source.LIST);
    }
}
