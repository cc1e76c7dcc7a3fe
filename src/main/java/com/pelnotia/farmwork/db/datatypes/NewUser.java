/*
 * An immutable new-user record, stored as a database row, that starts unsynced until it is copied
 * with a sync time. All fields are final, so a sync time is attached by building a new instance
 * through the private constructor rather than by changing this one.
 */
package com.pelnotia.farmwork.db.datatypes;

import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

@DataTypeClass
public class NewUser implements HasSyncOutTimestamp<NewUser> {

    @DataField(isKey = true, isNullable = false, isAutoIncrement = true)
    public final int id;

    @DataField(isNullable = false)
    public final String firstName;

    @DataField(isNullable = false)
    public final String lastName;

    @DataField()
    public final String password;

    @DataField()
    public final Long groupId;

    @DataField()
    public final String displayId;

    @DataField()
    public final String mobileNumber;

    @DataField(isNullable = false)
    public final long syncTimeStamp;

    public NewUser() {
        id = 0;
        firstName = "";
        lastName = "";
        password = null;
        groupId =  null;
        displayId =  null;
        mobileNumber =  null;
        // -1 is the same value as HasSyncOutTimestamp.NOT_SYNCED.
        syncTimeStamp =  -1;
    }

    /**
     * id is 0 for the auto-increment key, and the record starts unsynced at -1; password, groupId,
     * displayId and mobileNumber may be null.
     */
    public NewUser(String firstName, String lastName, String password, Long groupId, String displayId, String mobileNumber) {
        id = 0;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.groupId = groupId;
        this.displayId = displayId;
        this.mobileNumber = mobileNumber;
        syncTimeStamp = -1;
    }

    private NewUser(int id, String firstName, String lastName, String password, Long groupId, String displayId, String mobileNumber, long syncTimeStamp) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.groupId = groupId;
        this.displayId = displayId;
        this.mobileNumber = mobileNumber;
        this.syncTimeStamp = syncTimeStamp;
    }

    @Override
    public NewUser copyWithSyncOutTimestamp(long timestamp) {
        return new NewUser(id, firstName, lastName, password, groupId, displayId, mobileNumber, timestamp);
    }
}
