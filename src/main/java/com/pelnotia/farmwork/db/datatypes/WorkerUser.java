/*
 * Describes one worker account stored in the generic database, indexed on display id, and movable
 * between Android components as a Parcelable or Serializable. All fields are final, so a name
 * change goes through cloneReplacingName, which returns a fresh copy. Identity for equals and
 * hashCode is the id alone, while the natural ordering sorts by first name and then last name. A
 * status of 0 marks an active user.
 */
package com.pelnotia.farmwork.db.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

import java.io.Serializable;

@DataTypeClass(indexOn = "displayId")
public class WorkerUser implements Serializable, Comparable<WorkerUser>,Parcelable {
    @DataField(isNullable = false, isKey = true)
    public final int id;
    @DataField(isNullable = false)
    public final int farmerId;
    @DataField(isNullable = false)
    public final int displayId;
    @DataField(isNullable = false)
    public final String firstname;
    @DataField(isNullable = false)
    public final String lastname;
    @DataField(isNullable = false)
    public final boolean canUserFAManagerMode;
    @DataField(isNullable = false)
    public final String password;
    @DataField(isNullable = false)
    public final int status;
    /**
     * The only status value isActive accepts; every constructor except the full one sets status to
     * 0, so new WorkerUser(5).isActive() is true.
     */
    private static final int STATUS_ACTIVE = 0;

    public WorkerUser() {
        this.id = 0;
        this.farmerId = 0;
        this.displayId = 0;
        this.firstname = null;
        this.lastname = null;
        this.canUserFAManagerMode = false;
        this.password = null;
        this.status = 0;
    }

    /**
     * Carries only the id, which is enough for equals and hashCode lookups; names and password
     * stay null.
     */
    public WorkerUser(int id) {
        this.id = id;
        this.farmerId = 0;
        this.displayId = 0;
        this.firstname = null;
        this.lastname = null;
        this.canUserFAManagerMode = false;
        this.password = null;
        this.status = 0;
    }

    public WorkerUser(int id,
                      int farmerId,
                      int displayId,
                      String firstname,
                      String lastname,
                      boolean canUserFAManagerMode,
                      String password,
                      int status) {
        this.id = id;
        this.farmerId = farmerId;
        this.displayId = displayId;
        this.firstname = firstname;
        this.lastname = lastname;
        this.canUserFAManagerMode = canUserFAManagerMode;
        this.password = password;
        this.status = status;
    }

    /**
     * Keeps the id, so the copy still equals the original and has the same hash.
     */
    public WorkerUser cloneReplacingName(String firstName, String lastName) {
        return new WorkerUser(id, farmerId, displayId, firstName, lastName, canUserFAManagerMode, password, status);
    }

    public boolean isActive() {
        return status == STATUS_ACTIVE;
    }

    @Override
    public String toString() {
        return displayId + " " + firstname + " " + lastname;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) {
            return false;
        }
        // Exact class check, so an instance of a subclass never equals a WorkerUser, even with the
        // same id.
        if (getClass() != o.getClass()) {
            return false;
        }
        return id == ((WorkerUser) o).id;
    }

    @Override
    public int compareTo(WorkerUser o) {
        // Both users need non-null first and last names. Two users with the same names compare as
        // 0 even when their ids differ and equals is false.
        int comparison = this.firstname.compareTo(o.firstname);
        if (comparison == 0) {
            return this.lastname.compareTo(o.lastname);
        } else {
            return comparison;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.farmerId);
        dest.writeInt(this.displayId);
        dest.writeString(this.firstname);
        dest.writeString(this.lastname);
        // The flag is stored as byte 1 or 0 and read back as true for any nonzero byte; write
        // order must match WorkerUser(Parcel).
        dest.writeByte(this.canUserFAManagerMode ? (byte) 1 : (byte) 0);
        dest.writeString(this.password);
        dest.writeInt(this.status);
    }

    protected WorkerUser(Parcel in) {
        this.id = in.readInt();
        this.farmerId = in.readInt();
        this.displayId = in.readInt();
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.canUserFAManagerMode = in.readByte() != 0;
        this.password = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<WorkerUser> CREATOR = new Creator<WorkerUser>() {
        @Override
        public WorkerUser createFromParcel(Parcel source) {
            return new WorkerUser(source);
        }

        @Override
        public WorkerUser[] newArray(int size) {
            return new WorkerUser[size];
        }
    };
}
