/*
 * Parcelable settings for the container-selection fragment. The no-argument constructor fixes the
 * layout, header layout, background colour and title resources. The parcel constructor must read
 * fields in exactly the order writeToParcel writes them: the superclass fields, three title ints,
 * the container, the class name, then a one-byte flag. Adding a field means changing both methods
 * in the same position.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.container;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.datatypes.Container;
import com.pelnotia.farmwork.pickapp.ui.listfragment.PickAppListFragmentConfigurations;

public class ChangeContainerFragmentConfigurations extends PickAppListFragmentConfigurations {

    public ChangeContainerFragmentConfigurations() {
        super(
                R.layout.fragment_change_container,
                R.layout.layout_change_container_list_header,
                R.color.gray 
        );
        // Final, so both constructors must assign it.
        titleIconResId = R.drawable.settings_icon;
        titleResId = R.string.delivery_note;
        titleColorResId = R.color.navy;
    }

    protected ChangeContainerFragmentConfigurations(Parcel in) {
        super(in);
        titleIconResId = in.readInt();
        titleResId = in.readInt();
        titleColorResId = in.readInt();
        selectedContainer = in.readParcelable(Container.class.getClassLoader());
        className = in.readString();
        // Any nonzero byte reads back as true.
        backAfterDone = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ChangeContainerFragmentConfigurations> CREATOR = new Parcelable.Creator<ChangeContainerFragmentConfigurations>() {
        @Override
        public ChangeContainerFragmentConfigurations createFromParcel(Parcel in) {
            return new ChangeContainerFragmentConfigurations(in);
        }

        @Override
        public ChangeContainerFragmentConfigurations[] newArray(int size) {
            return new ChangeContainerFragmentConfigurations[size];
        }
    };
    public final int titleIconResId;
    public final int titleResId;
    public final int titleColorResId;
    public Container selectedContainer;
    public String className;
    /**
     * This initializer runs in both constructors; the parcel constructor then overwrites it, so
     * true is only the default for new instances.
     */
    public boolean backAfterDone = true;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(titleIconResId);
        dest.writeInt(titleResId);
        dest.writeInt(titleColorResId);
        // Parcel.writeParcelable accepts null, so a missing container is written and read back as
        // null.
        dest.writeParcelable(selectedContainer, 0);
        dest.writeString(className);
        dest.writeByte(backAfterDone ? (byte) 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
