/*
 * Holds the parcelable settings for a worker-choosing list screen: title text, colour and icon,
 * single- or multi-user layouts, tag options, the users offered and the name of the fragment class
 * to open. The short constructors derive the class name from isMultiUser and read the tag and list
 * flags from Prefs. They then delegate to the full constructor, which picks the fragment and
 * header layouts from the same flag. setMultiUser later switches all four of these values
 * together. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, after the superclass's own fields.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.pickapp.ui.listfragment.PickAppListFragmentConfigurations;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.ChangeUserFactory;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.ErrorReportUtil;

import java.util.ArrayList;
import java.util.List;

public class ChangeUserFragmentConfigurations<F> extends PickAppListFragmentConfigurations {

    /**
     * Starts empty. After unparcelling it is replaced by a list rebuilt from the parcel.
     */
    public List<WorkerUser> usersToChoose = new ArrayList<>();
    /**
     * No constructor sets this, so it stays true unless assigned directly or restored from a
     * parcel.
     */
    public boolean backAfterDone = true;
    public boolean isMultiUser;
    public final boolean allowTags;
    public final boolean editableList;
    public final boolean showQualityForBoxIcon;
    public final int titleIconResId;
    public final int titleResId;
    public final int titleColorResId;
    /**
     * Fully qualified name that getChangeUserFragmentClass resolves with Class.forName.
     */
    public String className;

    public static final Parcelable.Creator<ChangeUserFragmentConfigurations> CREATOR =
            new Parcelable.Creator<ChangeUserFragmentConfigurations>() {
                @Override
                public ChangeUserFragmentConfigurations createFromParcel(Parcel in) {
                    return new ChangeUserFragmentConfigurations(in);
                }

                @Override
                public ChangeUserFragmentConfigurations[] newArray(int size) {
                    return new ChangeUserFragmentConfigurations[size];
                }
            };

    /**
     * Reads four booleans stored as bytes, three ints, the user list, the class name and finally
     * backAfterDone, mirroring writeToParcel.
     */
    protected ChangeUserFragmentConfigurations(Parcel in) {
        super(in);
        isMultiUser = in.readByte() != 0;
        allowTags = in.readByte() != 0;
        editableList = in.readByte() != 0;
        showQualityForBoxIcon = in.readByte() != 0;
        titleIconResId = in.readInt();
        titleResId = in.readInt();
        titleColorResId = in.readInt();
        usersToChoose = in.createTypedArrayList(WorkerUser.CREATOR);
        className = in.readString();
        backAfterDone = in.readByte() != 0;
    }

    /**
     * Ignores any icon choice: titleIconResId is always the change-user menu drawable. Layout and
     * header are chosen from isMultiUser before the fields are set.
     */
    public ChangeUserFragmentConfigurations(String className, boolean showQualityForBoxIcon, int titleResId, int titleColorResId, boolean isMultiUser, int itemResId, boolean allowTags, boolean editableList) {
        super(getFragmentLayout(isMultiUser), getHeaderLayout(isMultiUser), itemResId);
        this.showQualityForBoxIcon = showQualityForBoxIcon;
        this.titleIconResId = R.drawable.menu_change_user_click;
        this.titleResId = titleResId;
        this.titleColorResId = titleColorResId;
        this.className = className;
        this.allowTags = allowTags;
        this.isMultiUser = isMultiUser;
        this.editableList = editableList;
    }

    /**
     * The class name follows isMultiUser. allowTags and editableList are read from Prefs once
     * here, so later preference changes do not reach an existing object.
     */
    public ChangeUserFragmentConfigurations(boolean showQualityForBoxIcon, int titleResId, int titleColorResId, boolean isMultiUser, int itemResId) {
        this(getClassName(isMultiUser), showQualityForBoxIcon, titleResId, titleColorResId,
                isMultiUser, itemResId, Prefs.workerTagsPolicy.isTagsEnabled(), Prefs.workerTagsPolicy.isListEnabled());
    }

    private static String getClassName(boolean isMultiUser) {
        return isMultiUser ? ChangeUserFactory.BroadcastingMultiChangeUserFragment.class.getName() : ChangeUserFactory.BroadcastingChangeUserFragment.class.getName();
    }

    /**
     * Same Prefs-derived tag and list flags as above, but the caller supplies the fragment class
     * name.
     */
    public ChangeUserFragmentConfigurations(String className, boolean showQualityForBoxIcon, int titleResId, int titleColorResId, boolean isMultiUser, int itemResId) {
        this(className, showQualityForBoxIcon, titleResId, titleColorResId,
                isMultiUser, itemResId, Prefs.workerTagsPolicy.isTagsEnabled(), Prefs.workerTagsPolicy.isListEnabled());
    }

    /**
     * Returns null when className cannot be loaded, after printing and reporting the error, so
     * callers must handle a null class.
     */
    public Class getChangeUserFragmentClass(){
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ErrorReportUtil.report(e);
        }
        return clazz;
    }

    /**
     * Keeps isMultiUser, className, fragment layout and header layout consistent, overwriting any
     * class name passed to a constructor. resourceId and listHeaderResId are the superclass fields
     * the full constructor fills through super.
     */
    public void setMultiUser(boolean isMultiUser){
        this.isMultiUser = isMultiUser;
        className = getClassName(isMultiUser);
        resourceId = getFragmentLayout(isMultiUser);
        listHeaderResId = getHeaderLayout(isMultiUser);

    }

    /**
     * Booleans are written as 1 or 0 bytes; any change here must be matched in the Parcel
     * constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isMultiUser ? 1 : 0));
        dest.writeByte((byte) (allowTags ? 1 : 0));
        dest.writeByte((byte) (editableList ? 1 : 0));
        dest.writeByte((byte) (showQualityForBoxIcon ? 1 : 0));
        dest.writeInt(titleIconResId);
        dest.writeInt(titleResId);
        dest.writeInt(titleColorResId);
        dest.writeTypedList(usersToChoose);
        dest.writeString(className);
        dest.writeByte((byte) (backAfterDone ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Multi-user uses the multi-list layout; single-user uses the change-user layout.
     */
    private static int getFragmentLayout(boolean isMultiUser) {
        return isMultiUser ? R.layout.fragment_multi_list : R.layout.fragment_change_user;
    }

    private static int getHeaderLayout(boolean isMultiUser) {
        return isMultiUser ? R.layout.layout_change_worker_multi_list_header : R.layout.layout_change_worker_list_header;
    }
}
