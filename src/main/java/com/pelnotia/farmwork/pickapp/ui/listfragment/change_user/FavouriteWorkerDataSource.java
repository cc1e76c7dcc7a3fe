/*
 * Keeps a set of favourite worker ids, persisted in Prefs as a JSON list of longs. The constructor
 * loads the set; additions and removals stay in memory until saveState writes them back. contains
 * reports only favourites that the given active-workers container does not already hold.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotia.preferences.pickapp.Prefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class FavouriteWorkerDataSource implements WorkersContainer {

    private final Gson gson = new Gson();
    private final WorkersContainer activeWorkersDataSource;
    /**
     * Favourite worker ids; the set collapses duplicates found in the stored JSON.
     */
    private final Set<Long> backingCollection = new HashSet<>();

    public FavouriteWorkerDataSource(WorkersContainer activeWorkersDataSource) {
        this.activeWorkersDataSource = activeWorkersDataSource;
        String json = Prefs.favouriteWorkersJson.get();
        if (json != null) {
            Type type = new TypeToken<ArrayList<Long>>() {}.getType();
            // Parses the stored JSON array as a list of longs and merges it into the set.
            backingCollection.addAll((Collection<Long>) new Gson().fromJson(json, type));
        }
    }

    public void setWorkerFavourite(long workerId) {
        backingCollection.add(workerId);
    }

    public void setWorkerFavouriteNoMore(long workerId) {
        backingCollection.remove(workerId);
    }

    @Override
    public boolean contains(long workerId) {
        // A favourite that is also active is excluded: with id 7 favourited and active, this
        // returns false.
        return backingCollection.contains(workerId) && !activeWorkersDataSource.contains(workerId);
    }

    /**
     * Without this call, changes made through the setters are lost when the object is discarded.
     */
    public void saveState() {
        String json = gson.toJson(backingCollection);
        Prefs.favouriteWorkersJson.set(json);
    }

    /**
     * Unlike the setters, this clears the stored JSON immediately as well as the set in memory.
     */
    public void clear() {
        backingCollection.clear();
        Prefs.favouriteWorkersJson.clear();
    }
}
