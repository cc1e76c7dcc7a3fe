/*
 * Holds the same immutable, parcelable fix as ComparableLocation, but ranks two fixes by sorting
 * their time gap and accuracy gap into named categories and looking up the result by case.
 * compareTo classifies time through compareTime (newer, older or equal, within or beyond 20
 * minutes) and accuracy through compareAccuracy, then combines the two. A positive result means
 * this fix ranks higher.
 */
package com.pelnotia.farmwork.gps;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelnotia.utils.ErrorReportUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ComparableLocation1 implements Comparable<ComparableLocation1>,
        Parcelable, Serializable {


    private final long time;
    private final float acc;
    private final double lat;
    private final double alt;
    private final double lng;
    private final boolean hasAcc;
    private final int content;
    private final static transient SimpleDateFormat format = new SimpleDateFormat(
            "HH:mm:ss.SSS");
    private final static long INTERVAL = 20 * 60 * 1000;
    /**
     * Category codes returned by compareAccuracy, seen from this fix; a smaller radius counts as
     * better.
     */
    private final int BETTER_ACCURACY = 2, SLIGHTLY_BETTER_ACCURACY = 1, WORSE_ACCURACY = -2, SLIGHTLY_WORSE_ACCURACY = -1, ABOUT_THE_SAME_ACCURACY = 0;
    /**
     * Category codes returned by compareTime; a gap of exactly INTERVAL still counts as within it.
     */
    private final int NEWER_IN_INTERVAL = 0, NEWER_OUT_INTERVAL = 1, OLDER_IN_INTERVAL = 2, OLDER_OUT_INTERVAL = 3, SAME_TIME = 4;

    public ComparableLocation1(Location location) {
        this.time = location.getTime();
        this.acc = location.getAccuracy();
        this.lat = location.getLatitude();
        this.lng = location.getLongitude();
        this.alt = location.getAltitude();
        this.hasAcc = location.hasAccuracy();
        this.content = location.describeContents();
    }

    public ComparableLocation1(long time, double lat, double lng, double acc) {
        this.time = time;
        this.acc = (float) acc;
        this.lat = lat;
        this.lng = lng;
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

    @Override
    public int compareTo(ComparableLocation1 other) {
        if (other == null) {
            return 1;
        } else {
            int timeRelationship = compareTime(other);
            int accuracyRelationship = compareAccuracy(other);
            switch (timeRelationship) {
                // A newer fix within 20 minutes wins unless it is more than 10 units worse, or
                // lacks an accuracy the other has. Example: this 18 against other 10 is slightly
                // worse and returns 1, while this 25 against 10 is worse and returns -1.
                case NEWER_IN_INTERVAL:
                    switch (accuracyRelationship) {
                        case BETTER_ACCURACY:
                        case SLIGHTLY_BETTER_ACCURACY:
                        case ABOUT_THE_SAME_ACCURACY:
                        case SLIGHTLY_WORSE_ACCURACY:
                            return 1;
                        case WORSE_ACCURACY:
                            return -1;
                    }
                    // Reached only for a code that matches no case, such as the compareAccuracy
                    // fallback, which then ends at return 0.
                    break;
                // Fixes more than 20 minutes apart rank by time alone: the newer one ranks higher.
                case NEWER_OUT_INTERVAL:
                    return 1;
                case OLDER_OUT_INTERVAL:
                    return -1;
                case OLDER_IN_INTERVAL:
                    // An older fix within 20 minutes wins only when its accuracy is more than 2
                    // units better; equal or worse returns -1.
                    switch (accuracyRelationship) {
                        case BETTER_ACCURACY:
                        case SLIGHTLY_BETTER_ACCURACY:
                            return 1;
                        case ABOUT_THE_SAME_ACCURACY:
                        case SLIGHTLY_WORSE_ACCURACY:
                        case WORSE_ACCURACY:
                            return -1;
                    }
                // Every known accuracy code returns above, so falling into this case from
                // OLDER_IN_INTERVAL happens only for an unknown code.
                case SAME_TIME:
                    // Equal times rank by accuracy. Within 2 units (ABOUT_THE_SAME_ACCURACY) no
                    // case matches and the method returns 0, which is the only ordinary way to get
                    // 0.
                    switch (accuracyRelationship) {
                        case BETTER_ACCURACY:
                        case SLIGHTLY_BETTER_ACCURACY:
                            return 1;
                        case SLIGHTLY_WORSE_ACCURACY:
                        case WORSE_ACCURACY:
                            return -1;
                    }
            }
        }
        return 0;
    }

    private int compareAccuracy(ComparableLocation1 other) {
        // Having an accuracy beats having none. When neither fix has one, the raw values are still
        // compared below.
        if (this.hasAccuracy() && !other.hasAccuracy()) {
            return BETTER_ACCURACY;
        }
        if (!this.hasAccuracy() && other.hasAccuracy()) {
            return WORSE_ACCURACY;
        }
        if (other.getAccuracy() - this.getAccuracy() > 10) {
            return BETTER_ACCURACY;
        }
        if (this.getAccuracy() - other.getAccuracy() > 10) {
            return WORSE_ACCURACY;
        }
        // Gaps of more than 10 were handled above, so from here the gap is at most 10: up to 2
        // counts as the same, and anything larger is slightly better or slightly worse.
        if (Math.abs(this.getAccuracy() - other.getAccuracy()) <= 2) {
            return ABOUT_THE_SAME_ACCURACY;
        }
        if (other.getAccuracy() - this.getAccuracy() > 0) {
            return SLIGHTLY_BETTER_ACCURACY;
        }
        // This is true whenever both values are ordinary numbers, so the report below is reached
        // only when a difference is NaN, and -2342 matches no case in compareTo.
        if (this.getAccuracy() - other.getAccuracy() <= 10) {
            return SLIGHTLY_WORSE_ACCURACY;
        }
        ErrorReportUtil.report(new Exception("UNKNOWN ACCURACY RELATIONSHIP " + this.getAccuracy() + " " + other.getAccuracy()));
        return -2342;
    }

    private int compareTime(ComparableLocation1 other) {
        long otherTime = other.getTime();
        // Example: this 10:15 against other 10:00 is a 15-minute gap, at most INTERVAL, so
        // NEWER_IN_INTERVAL; 10:25 against 10:00 gives NEWER_OUT_INTERVAL.
        long difference = Math.abs(this.time - otherTime);
        if (this.time > otherTime && difference <= INTERVAL) {
            return NEWER_IN_INTERVAL;
        }
        if (this.time > otherTime && difference > INTERVAL) {
            return NEWER_OUT_INTERVAL;
        }
        if (this.time == otherTime) {
            return SAME_TIME;
        }
        if (this.time < otherTime && difference <= INTERVAL) {
            return OLDER_IN_INTERVAL;
        }
        if (this.time < otherTime && difference > INTERVAL) {
            return OLDER_OUT_INTERVAL;
        }
        ErrorReportUtil.report(new Exception("UNKNOWN TIME RELATIONSHIP " + this.time + " " + otherTime));
        return -1;
    }

    @Override
    public String toString() {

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
        // Field order must match the reads in the Parcel constructor.
        parcel.writeLong(this.time);
        parcel.writeFloat(this.acc);
        parcel.writeDouble(this.lat);
        parcel.writeDouble(this.lng);
        parcel.writeDouble(this.alt);
        parcel.writeByte((byte) (this.hasAcc ? 1 : 0));
        parcel.writeInt(this.content);
    }

    public static final Parcelable.Creator<ComparableLocation1> CREATOR
            = new Parcelable.Creator<ComparableLocation1>() {
        public ComparableLocation1 createFromParcel(Parcel in) {
            return new ComparableLocation1(in);
        }

        public ComparableLocation1[] newArray(int size) {
            return new ComparableLocation1[size];
        }
    };

    private ComparableLocation1(Parcel parcel) {
        this.time = parcel.readLong();
        this.acc = parcel.readFloat();
        this.lat = parcel.readDouble();
        this.lng = parcel.readDouble();
        this.alt = parcel.readDouble();
        this.hasAcc = parcel.readByte() > 0;
        this.content = parcel.readInt();
    }

}
