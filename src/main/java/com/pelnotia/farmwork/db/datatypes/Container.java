/*
 * Represents a container with a weight, name and material, stored as a database row indexed on id
 * and passed between Android components as a Parcelable. All fields are final, so every
 * constructor, including the Parcel one, must assign each of them. Equality, hashing and ordering
 * depend on id alone, so two containers with the same id but different names count as equal.
 */
package com.pelnotia.farmwork.db.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

import java.io.Serializable;

@DataTypeClass(indexOn = "id")
public class Container implements Serializable, Comparable<Container>, Parcelable {

    private static final boolean DISPLAY_MATERIAL_AND_WEIGHT = false;

    @DataField(isKey = true, isNullable = false)
    public final int id;

    @DataField(isNullable = false)
    public final float weight;

    @DataField(isNullable = false)
    public final String name;

    @DataField(isNullable = false)
    public final String material;

    public Container() {
        id = 0;
        weight = 0;
        name = null;
        material = null;
    }

    /**
     * Only the id is set; weight is 0 and name and material are null, so toString returns null.
     */
    public Container(int id) {
        this.id = id;
        this.weight = 0;
        name = null;
        material = null;
    }

    public Container(int id, float weight, String name, String material) {
        this.id = id;
        this.weight = weight;
        this.name= name;
        this.material = material;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // The getClass comparison rejects subclasses, so equality needs exactly the same class.
        if (getClass() != o.getClass()) return false;
        Container container = (Container) o;
        return id == container.id;
    }

    @Override
    public int compareTo(Container container) {
        // Integer.compareTo avoids the overflow a subtraction could cause; ids 3 and 7 give a
        // negative result, placing 3 first.
        return Integer.valueOf(id).compareTo(container.id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeFloat(weight);
        parcel.writeString(name);
        parcel.writeString(material);
    }

    public static final Parcelable.Creator<Container> CREATOR = new Parcelable.Creator<Container>() {
        @Override
        public Container createFromParcel(Parcel in) {
            return new Container(in);
        }

        @Override
        public Container[] newArray(int size) {
            return new Container[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes: id, weight, name, material.
     */
    protected Container(Parcel in) {
        id = in.readInt();
        weight = in.readFloat();
        name = in.readString();
        material = in.readString();
    }
}
