/*
 * Broadcast wrapping a TimeCode, which classifies a scanned string or a location Tree into an int
 * type. Strings become type 0 or 1 only when they exactly match one of two prefixed templates, and
 * -1 otherwise; a Tree gives type 2. TimeCode is both Serializable and Parcelable.
 */
package com.pelnotia.farmwork.broadcasts.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.db.datatypes.Tree;

import java.io.Serializable;

public class TimeInputBroadcast extends Broadcast {

    public final TimeCode code;

    public TimeInputBroadcast(TimeCode code) {
        this.code = code;
    }

    public static final class TimeCode implements Serializable, Parcelable {
        public static final String PREFIX = "T/";
        private static final String WORK_TEMPLATE = PREFIX + "WORK_DAY";
        private static final String BREAK_TEMPLATE = PREFIX + "BREAK";
        public final String code;
        public final Tree location;
        /**
         * 0 and 1 mark the two templates, 2 a location, -1 anything else.
         */
        private final int type;

        public TimeCode(String code) {
            // Example: "T/WORK_DAY" gives 0, "T/BREAK" gives 1, while "T/OTHER" and an unprefixed
            // "WORK_DAY" both give -1.
            this.type = code.startsWith(PREFIX) ?
                    (WORK_TEMPLATE.equals(code) ? 0 : (BREAK_TEMPLATE.equals(code) ? 1 : -1))
                    : -1;
            this.location = null;
            this.code = code;
        }

        public TimeCode(Tree location) {
            this.type = 2;
            this.location = location;
            // The tree's label becomes the code, yet type 2 never passes isValid.
            this.code = location.treeLabel;
        }

        public boolean isValid() {
            return type == 0 || type == 1;
        }

        public int getType() {
            return type;
        }

        public long getSectionId() {
            return -1;
        }

        @Override
        public String toString() {
            // Type 2 shows the location's text and type 0 the work-day string; every other type,
            // -1 included, falls to the break string.
            return this.type == 2 ? location.getTextRepresentation() :
                    (this.type == 0 ? FarmWorkApplication.context.getString(R.string.work_day) :
                            FarmWorkApplication.context.getString(R.string.a_break));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes type, location, code in the order the Parcel constructor reads them back.
            dest.writeInt(this.type);
            dest.writeParcelable(this.location, flags);
            dest.writeString(this.code);
        }

        protected TimeCode(Parcel in) {
            this.type = in.readInt();
            this.location = in.readParcelable(Tree.class.getClassLoader());
            this.code = in.readString();
        }

        public static final Parcelable.Creator<TimeCode> CREATOR = new Parcelable.Creator<TimeCode>() {
            @Override
            public TimeCode createFromParcel(Parcel source) {
                return new TimeCode(source);
            }

            @Override
            public TimeCode[] newArray(int size) {
                return new TimeCode[size];
            }
        };
    }
}
