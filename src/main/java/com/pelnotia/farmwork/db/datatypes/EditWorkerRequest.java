/*
 * Records a requested change to a worker's group and name as a database row.
 */
package com.pelnotia.farmwork.db.datatypes;

import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

@DataTypeClass
public class EditWorkerRequest {
    @DataField(isKey = true, isAutoIncrement = true)
    public int reqId;
    @DataField
    public long workerId;
    @DataField
    public long toGroup;
    @DataField
    public String toFirstName;
    @DataField
    public String toLastName;

    /**
     * reqId stays at 0; the key is marked auto-increment.
     */
    public EditWorkerRequest(long workerId, long toGroup, String toFirstName, String toLastName) {
        this.workerId = workerId;
        this.toGroup = toGroup;
        this.toFirstName = toFirstName;
        this.toLastName = toLastName;
    }

    public EditWorkerRequest() {
    }
}
