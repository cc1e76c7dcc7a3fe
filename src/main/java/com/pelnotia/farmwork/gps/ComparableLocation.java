/*
 * Immutable copy of a location fix (time, accuracy, latitude, longitude, altitude) that can be
 * sent as a Parcel, serialized and ranked against another fix. Callers read a positive compareTo
 * as "this fix is the better one", for example when deciding whether to replace the stored best
 * location.
 */
package com.pelnotia.farmwork.gps;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ComparableLocation implements Comparable<ComparableLocation>, Parcelable, Serializable {

    private final long time;
    private final float acc;
    private final double lat;
    private final double alt;
    private final double lng;
    private final boolean hasAcc;
    private final int content;
    private final static transient SimpleDateFormat format = new SimpleDateFormat(
            "HH:mm:ss.SSS");

    private static final long INTERVAL = 20 * 60 * 1000;

    public ComparableLocation(Location location) {
        this.time = location.getTime();
        this.acc = location.getAccuracy();
        this.lat = location.getLatitude();
        this.lng = location.getLongitude();
        this.alt = location.getAltitude();
        // hasAcc keeps the Location's own flag, and hasAccuracy() also requires a positive radius.
        this.hasAcc = location.hasAccuracy();
        this.content = location.describeContents();
    }

    public ComparableLocation(long time, double lat, double lng, double acc) {
        this.time = time;
        this.acc = (float) acc;
        this.lat = lat;
        this.lng = lng;
        // An accuracy of zero marks the fix as having none. A negative value still sets hasAcc,
        // but hasAccuracy() then returns false.
        this.hasAcc = acc != 0;
        this.content = 0;
        this.alt = 0;
    }


    public long getTime() {
        return time;
    }

    public float getAccuracy() {
        return acc;
    }

    public double getLatitude() {
        return lat;
    }

    public double getAltitude() {
        return alt;
    }

    public double getLongitude() {
        return lng;
    }

    public boolean hasAccuracy() {
        return hasAcc && acc > 0;
    }

    // coarse comparison: time difference in whole minutes weighed against the accuracy difference
    @Override
    public int compareTo(ComparableLocation another) {
        // Only 1 or -1 is ever returned, and a null other ranks below this fix.
        if (another == null) {
            return 1;
        }
        long anotherTime = another.getTime();
        long timeDiff = Math.abs(this.time - anotherTime) / (60 * 1000);
        if (timeDiff > 20) {
            return 1;
        }
        // A missing accuracy counts as 10000, so a fix with any accuracy is treated as far better
        // than one without.
        float anotherAccuracy = (another.hasAccuracy()) ? another.getAccuracy() : 10000;
        float thisAccuracy = (this.hasAccuracy()) ? this.getAccuracy() : 10000;
        float accuracyDiff = thisAccuracy - anotherAccuracy;

        // When this fix is at least as accurate as the other (smaller or equal radius), it ranks
        // higher whatever the time gap.
        if (accuracyDiff <= 0) {
            return 1;
        }
        // Example: this 30 and other 10, 3 minutes apart, give 9 / (20*10/30 ≈ 6.67) ≈ 1.35, so 1.
        // At 2 minutes, 4 / 6.67 ≈ 0.6 gives -1 and the other fix wins.
        float value = timeDiff * timeDiff / (accuracyDiff * 10 / thisAccuracy);
        return (value < 1) ? -1 : 1;
    }

    @Override
    public String toString() {

        // The shared pattern formats the time in the default time zone, and String.format uses the
        // default locale, so the decimal separator can vary.
        return format.format(new Date(this.getTime())) + " " +
                String.format("%.5f %.5f %.2f",
                        this.getLatitude(),
                        this.getLongitude(),
                        this.getAccuracy());

    }

    @Override
    public int describeContents() {
        return this.content;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field order here must match the reading order in the Parcel constructor, so changing one
        // means changing the other.
        parcel.writeLong(this.time);
        parcel.writeFloat(this.acc);
        parcel.writeDouble(this.lat);
        parcel.writeDouble(this.lng);
        parcel.writeDouble(this.alt);
        parcel.writeByte((byte) (this.hasAcc ? 1 : 0));
        parcel.writeInt(this.content);
    }

    public static final Parcelable.Creator<ComparableLocation> CREATOR
            = new Parcelable.Creator<ComparableLocation>() {
        public ComparableLocation createFromParcel(Parcel in) {
            return new ComparableLocation(in);
        }

        public ComparableLocation[] newArray(int size) {
            return new ComparableLocation[size];
        }
    };

    private ComparableLocation(Parcel parcel) {
        this.time = parcel.readLong();
        this.acc = parcel.readFloat();
        this.lat = parcel.readDouble();
        this.lng = parcel.readDouble();
        this.alt = parcel.readDouble();
        this.hasAcc = parcel.readByte() > 0;
        this.content = parcel.readInt();
    }

}
