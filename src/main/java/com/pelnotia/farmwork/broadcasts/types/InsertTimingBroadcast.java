/*
 * Collects Time entries to insert along with the Action, workers, location Tree and an int type
 * that apply to them, and is Parcelable so it can be written into a Parcel or Bundle. Callers
 * build it with the no-arg constructor, add times, then chain the setters, each of which returns
 * this.
 */
package com.pelnotia.farmwork.broadcasts.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.Tree;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.time.Time;

import java.util.ArrayList;
import java.util.List;

public class InsertTimingBroadcast extends Broadcast implements Parcelable {
    /**
     * Starts empty so add works on a fresh instance; unparcelling replaces it with the list read
     * back.
     */
    public List<Time> timesToInsert = new ArrayList<>();
    public Action action;
    public List<WorkerUser> workers;
    public Tree location;
    public int type;

    public InsertTimingBroadcast() {
    }

    public void add(Time time){
        this.timesToInsert.add(time);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: times, action, workers,
     * location, type; changing one order without the other misreads every later field.
     */
    protected InsertTimingBroadcast(Parcel in) {
        timesToInsert = in.createTypedArrayList(Time.CREATOR);
        action = in.readParcelable(Action.class.getClassLoader());
        workers = in.createTypedArrayList(WorkerUser.CREATOR);
        location = in.readParcelable(Tree.class.getClassLoader());
        type = in.readInt();
    }

    /**
     * Used by Android to rebuild instances from a Parcel.
     */
    public static final Creator<InsertTimingBroadcast> CREATOR = new Creator<InsertTimingBroadcast>() {
        @Override
        public InsertTimingBroadcast createFromParcel(Parcel in) {
            return new InsertTimingBroadcast(in);
        }

        @Override
        public InsertTimingBroadcast[] newArray(int size) {
            return new InsertTimingBroadcast[size];
        }
    };

    public InsertTimingBroadcast setAction(Action action) {
        this.action = action;
        return this;
    }

    public InsertTimingBroadcast setWorkers(List<WorkerUser> workers) {
        this.workers = workers;
        return this;
    }

    public InsertTimingBroadcast setLocation(Tree tree) {
        this.location = tree;
        return this;
    }

    public InsertTimingBroadcast setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(timesToInsert);
        dest.writeParcelable(action, flags);
        dest.writeTypedList(workers);
        dest.writeParcelable(location, flags);
        dest.writeInt(type);
    }
}
