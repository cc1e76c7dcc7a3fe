/*
 * Parcelable settings for PickAppListFragment: the fragment layout, the list header layout and the
 * colour resource for the chosen row. The parcel constructor reads the three ints in the order
 * writeToParcel writes them. Changing one order without the other would swap the values between
 * fields.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment;

import android.os.Parcel;

import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.ConfigurableFragment;

public class PickAppListFragmentConfigurations extends ConfigurableFragment.Configurations {
    public final int chosenColorResId;
    public int resourceId;
    public int listHeaderResId;

    public PickAppListFragmentConfigurations(int resourceId, int listHeaderResId, int chosenColorResId) {
        this.resourceId = resourceId;
        this.listHeaderResId = listHeaderResId;
        this.chosenColorResId = chosenColorResId;
    }

    protected PickAppListFragmentConfigurations(Parcel in) {
        resourceId = in.readInt();
        listHeaderResId = in.readInt();
        chosenColorResId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resourceId);
        dest.writeInt(listHeaderResId);
        dest.writeInt(chosenColorResId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
