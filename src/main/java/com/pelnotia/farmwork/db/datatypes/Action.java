/*
 * Models a work action as a database row, through the DataField annotations, that can also be
 * passed between Android components as a Parcelable. Two shared constants stand for the pick
 * action and an unknown action, and toString swaps their internal names for localized strings.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.pelnotia.farmwork.db.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DataTypeClass
public class Action  implements Serializable , Parcelable {

    @DataField(isKey = true, isNullable = false)
    public int actionId;

    @DataField
    public String name;

    @DataField
    public long startTime;

    @DataField
    public long endTime;

    @DataField
    public boolean isShared;

    /**
     * Carries no DataField annotation, unlike the fields above; it is written into the parcel and
     * read back from it.
     */
    public List<Integer> quantifiersIds;
    /**
     * Anonymous subclass set up by an instance initializer; a parcel round trip yields a new plain
     * Action, not this constant.
     */
    public static final Action PICK = new Action() {
        {actionId = 0; name = "PICK";}
    };

    public static final Action UNKNOWN_ACTION = new Action() {
        {actionId = -1; name = "UNKNOWN_ACTION";}
    };

    public boolean isSingleWorker() {
        return !isShared;
    }

    @Override
    public String toString() {
        // Matches on name, so a null name throws here; any other name is returned unchanged.
        if(name.equals("PICK"))
            return FarmWorkApplication.context.getString(R.string.pick).toUpperCase();
        else if(name.equals("UNKNOWN_ACTION"))
            return FarmWorkApplication.context.getString(R.string.unknown_action);
        else
            return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(actionId);
        parcel.writeString(name);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeByte((byte) (isShared ? 1 : 0));
        parcel.writeList(quantifiersIds);
    }

    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    public Action() {
    }

    protected Action(Parcel in) {
        actionId = in.readInt();
        name = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        isShared = in.readByte() != 0;
        // readList appends to the list it is given, so an empty list must exist first.
        quantifiersIds = new ArrayList<>();
        in.readList(quantifiersIds, Integer.class.getClassLoader());
    }
}
