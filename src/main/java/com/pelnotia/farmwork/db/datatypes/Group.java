/*
 * A named worker group stored as a database row; equality and hashing use id, while ordering uses
 * name.
 */
package com.pelnotia.farmwork.db.datatypes;

import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

import java.io.Serializable;
import java.util.ArrayList;

@DataTypeClass
public class Group  implements Serializable, Comparable<Group>{

    @DataField(isKey = true, isNullable = false)
    public int id;

    @DataField( isNullable = false)
    public String name;

    /**
     * No DataField annotation, unlike id and name.
     */
    public ArrayList<Integer> workerIds = new ArrayList<>();

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof Group && ((Group)obj).id == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int compareTo(Group group) {
        // Groups with equal names but different ids compare as 0; a null name throws.
        return name.compareTo(group.name);
    }
}
