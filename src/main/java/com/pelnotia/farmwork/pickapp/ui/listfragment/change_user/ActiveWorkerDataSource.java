/*
 * Tracks the ids of today's active workers in an in-memory set. The set is seeded from the JSON
 * preference, or from the database's active-today ids when there is none. Every add and lookup
 * first checks whether the stored update date is another day and, if so, reloads the set from the
 * database. The set is written back only when saveState is called.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.preferences.pickapp.Prefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Is responsible for persisting currently active workers by saving their ID's in preferences.
 * <br>
 * Workers can be added to this data source for current user's day,
 * once the day has changed, this data source reset it's collection automatically
 */
public class ActiveWorkerDataSource implements WorkersContainer {
    private final FarmWorkDatabase farmWorkDatabase;
    private final Gson gson = new Gson();
    private final Set<Long> backingCollection = new HashSet<>();

    public ActiveWorkerDataSource(FarmWorkDatabase farmWorkDatabase) {
        this.farmWorkDatabase = farmWorkDatabase;
        String json = Prefs.activeWorkersJson.get();
        if (json != null) {
            Type type = new TypeToken<ArrayList<Long>>() {
            }.getType();
            // The TypeToken makes Gson parse the stored numbers as Long, matching the set's
            // element type.
            backingCollection.addAll((Collection<Long>) new Gson().fromJson(json, type));
        } else {
            init();
        }
        // Runs even after loading JSON, so a list saved on an earlier day is replaced.
        handlePossibleNewDay();
    }

    public void setWorkerActive(long workerId) {
        backingCollection.add(workerId);
        // The day check runs after the add, so on a new day init clears the set and the id stays
        // only if the database lists it.
        handlePossibleNewDay();
    }

    @Override
    public boolean contains(long workerId) {
        handlePossibleNewDay();
        return backingCollection.contains(workerId);
    }

    public void saveState() {
        // Only the ids are written here; the update date and the count are stored by init.
        String json = gson.toJson(backingCollection);
        Prefs.activeWorkersJson.set(json);
    }

    private void handlePossibleNewDay() {
        if (Prefs.activeWorkersUpdateDate.isAnotherDay(new Date())) {
            init();
        }
    }

    /**
     * Stamping today's date makes later day checks pass until the date changes.
     */
    private void init() {
        backingCollection.clear();
        Set<Long> workerIds = farmWorkDatabase.getWorkersActiveTodayIds();
        backingCollection.addAll(workerIds);
        Prefs.activeWorkersUpdateDate.set(new Date());
        Prefs.activeWorkers.set(workerIds.size());
    }
}
