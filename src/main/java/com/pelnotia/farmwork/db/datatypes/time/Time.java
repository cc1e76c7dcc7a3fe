/*
 * An immutable record of one worker time event (a work day, a break or a location check-in),
 * holding an optional GPS fix, sector, location code, action and the time it was synced out. Its
 * identity is the pair of timestamp and worker id, which the DataField annotations mark as keys.
 * Each change goes through a copyWith method, which returns a new instance and leaves the original
 * untouched. It can cross process boundaries as a Parcel, and the field order in writeToParcel
 * must match the order the Parcel constructor reads back.
 */
package com.pelnotia.farmwork.db.datatypes.time;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnotia.farmwork.db.datatypes.HasLocation;
import com.pelnotia.farmwork.db.datatypes.HasSyncOutTimestamp;
import com.pelnotia.farmwork.gps.ComparableLocation;
import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

import java.io.Serializable;

@DataTypeClass
public class Time implements HasSyncOutTimestamp<Time>, HasLocation<Time>, Parcelable, Serializable {

    /**
     * Android requires this static Parcelable factory; it rebuilds each record through the
     * protected Parcel constructor.
     */
    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel in) {
            return new Time(in);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };

    /**
     * INVALID (-1) marks an unset numeric field; the public constructors and createLocation put it
     * into syncTimeStamp, and into sectorId where no sector applies.
     */
    public static final int INVALID = -1;
    public static final int INVALID_SECTION_ID = -1;

    /**
     * These values go into the type field; createLocation always uses LOCATION.
     */
    public static final int WORK_DAY = 0;
    public static final int BREAK = 1;
    public static final int LOCATION = 2;

    @DataField(isNullable = false)
    private final int type;
    @DataField(isKey = true, isNullable = false)
    public final long timeStamp;
    @DataField(isKey = true, isNullable = false)
    public final long workerId;

    @DataField(isNullable = false)
    public final double latitude;
    @DataField(isNullable = false)
    public final double longitude;
    @DataField(isNullable = false)
    public final double positionAccuracy;

    /**
     * This stays INVALID in every constructor except the full one; only copyWithSyncOutTimestamp
     * and parcel reading give it another value.
     */
    @DataField(isNullable = false)
    public final long syncTimeStamp;
    /**
     * This is exposed through getSectionId; location records hold INVALID here.
     */
    @DataField(isNullable = false)
    private final long sectorId;
    @DataField(isNullable = true)
    public final String locationCode;

    @DataField(isNullable = false)
    public final long actionId;

    /**
     * The no-arg form leaves every id INVALID, the coordinates at zero and locationCode null.
     */
    public Time() {
        this(INVALID, INVALID, INVALID, INVALID, 0.0, 0.0, 0.0, INVALID, null, INVALID);
    }

    /**
     * Entries built here carry no position, so latitude, longitude and accuracy stay 0.0 until
     * copyWithLocation supplies a fix.
     */
    public Time(long timeStamp, long workerId, int type, long sectorId, long actionId) {
        this(timeStamp, workerId, type, sectorId, 0.0, 0.0, 0.0, INVALID, null, actionId);
    }

    /**
     * The argument order differs from both the field declaration order and the parcel order, so
     * callers must match it by position.
     */
    private Time(long timeStamp, long workerId, int type, long sectorId, double latitude,
                double longitude, double positionAccuracy, long syncTimeStamp, String locationCode, long actionId) {
        this.timeStamp = timeStamp;
        this.workerId = workerId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.positionAccuracy = positionAccuracy;
        this.syncTimeStamp = syncTimeStamp;
        this.type = type;
        this.sectorId = sectorId;
        this.locationCode = locationCode;
        this.actionId = actionId;
    }

    /**
     * The int actionId is widened to long; the coordinates start at zero and the sector is
     * INVALID.
     */
    public static Time createLocation(long timeStamp, long workerId, String locationCode, int actionId) {

        return new Time(timeStamp, workerId, LOCATION, INVALID, 0.0d, 0.0d, 0.0d, INVALID,
                locationCode, actionId);
    }

    @Override
    public Time copyWithSyncOutTimestamp(long syncOutTimestamp) {
        return new Time(timeStamp, workerId, type, sectorId, latitude, longitude, positionAccuracy, syncOutTimestamp, locationCode, actionId);
    }

    public long getSectionId() {
        return sectorId;
    }

    public int getType() {
        return type;
    }

    /**
     * The fix takes the record's own timeStamp as its time.
     */
    @Override
    public ComparableLocation createLocation() {
        return new ComparableLocation(timeStamp, latitude, longitude, positionAccuracy);
    }

    /**
     * Only the coordinates and accuracy change; syncTimeStamp and all the other fields are carried
     * over.
     */
    @Override
    public Time copyWithLocation(ComparableLocation comparableLocation) {
        return new Time(timeStamp, workerId, type, sectorId, comparableLocation.getLatitude(),
                comparableLocation.getLongitude(), comparableLocation.getAccuracy(), syncTimeStamp,
                locationCode, actionId);
    }


    public @interface TimeType {
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (timeStamp, workerId, syncTimeStamp, type, sectorId, actionId, the three
     * doubles, then locationCode) must match the Parcel constructor exactly. Swapping two longs
     * would swap their values without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timeStamp);
        dest.writeLong(this.workerId);
        dest.writeLong(this.syncTimeStamp);
        dest.writeInt(this.type);
        dest.writeLong(this.sectorId);
        dest.writeLong(this.actionId);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.positionAccuracy);
        dest.writeString(this.locationCode);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected Time(Parcel in) {
        this.timeStamp = in.readLong();
        this.workerId = in.readLong();
        this.syncTimeStamp = in.readLong();
        this.type = in.readInt();
        this.sectorId = in.readLong();
        this.actionId = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.positionAccuracy = in.readDouble();
        this.locationCode = in.readString();
    }
}
