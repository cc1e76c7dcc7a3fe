/*
 * Binds an OptionWithModifier item to a row of two checkboxes in a LinearLayout, in both
 * directions. Item changes set bits in mDirtyFlags through onFieldChange, and requestRebind later
 * runs executeBindings, which takes and clears those bits and writes only the views they concern.
 * Checkbox toggles flow back into the item through the two InverseBindingListener fields. The bits
 * are 0x1 for the whole item, 0x2 for checked, 0x4 for checkedSecondary and 0x8 for a full
 * invalidation, which also attaches the listeners.
 */
package com.pelnotia.farmwork.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ListItemOptionWithModifierBindingImpl extends ListItemOptionWithModifierBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.CheckBox mboundView1;
    @NonNull
    private final android.widget.CheckBox mboundView2;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener mboundView1androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.checked
            //         is item.setChecked((boolean) callbackArg_0)
            boolean callbackArg_0 = mboundView1.isChecked();
            // localize variables for thread safety
            // item
            com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.OptionWithModifier item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;

            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {

                item.setChecked(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Same path for the secondary checkbox; that box can only be toggled while the primary one is
     * checked, because executeBindings ties its enabled state to item.checked.
     */
    private androidx.databinding.InverseBindingListener mboundView2androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.checkedSecondary
            //         is item.setCheckedSecondary((boolean) callbackArg_0)
            boolean callbackArg_0 = mboundView2.isChecked();
            // localize variables for thread safety
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.OptionWithModifier item = mItem;

            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {

                item.setCheckedSecondary(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Every later read and write of these bits holds synchronized(this); the constructor's
     * invalidateAll replaces this starting value with 0x8.
     */
    private long mDirtyFlags = -1L;
    
    public ListItemOptionWithModifierBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of bound views, the root layout plus two checkboxes, which fill
        // bindings[0] to bindings[2].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListItemOptionWithModifierBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields: only the item, which setItem registers as local
        // field 0.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.CheckBox) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.CheckBox) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Schedules a first full pass, so every view gets the item's values and both listeners are
        // attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of every mask in executeBindings, so the next pass rewrites all
                // views and attaches both listeners; assigning instead of OR-ing loses nothing.
                mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // id of the "item" variable
        if (3 == variableId) {
            setItem((com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.OptionWithModifier) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.OptionWithModifier Item) {
        // Registering at local field id 0 sends the new item's property changes to onFieldChange
        // case 0.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 makes the next pass re-read every item property but, without 0x8, does not
            // re-attach the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.OptionWithModifier) object, fieldId);
        }
        return false;
    }
    /**
     * Each known property id sets its own bit and returns true; any other id returns false and
     * schedules nothing.
     */
    private boolean onChangeItem(com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.OptionWithModifier Item, int fieldId) {
        // all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // checked
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // checkedSecondary
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and resetting the bits under the lock means changes arriving during this pass set
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        boolean itemChecked = false;
        boolean itemCheckedSecondary = false;
        // item
        com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.OptionWithModifier item = mItem;
        java.lang.String itemDisplayName = null;

        // 0xd = 1|4|8 covers checkedSecondary, 0x9 = 1|8 displayName and 0xb = 1|2|8 checked.
        // Example: a change of checked alone (0x2) matches only 0xb, so only the primary box state
        // and the secondary's enabled flag are rewritten.
        if ((dirtyFlags & 0xfL) != 0) {

                if ((dirtyFlags & 0xdL) != 0) {
                    if (item != null) {
                        // read item.checkedSecondary
                        itemCheckedSecondary = item.isCheckedSecondary();
                    }
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    if (item != null) {
                        // read item.displayName
                        itemDisplayName = item.getDisplayName();
                    }
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    if (item != null) {
                        // read item.checked
                        itemChecked = item.isChecked();
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView1, itemChecked);
            // Both writes share one mask, so the secondary box is enabled exactly while the
            // primary is checked.
            this.mboundView2.setEnabled(itemChecked);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The display name is the primary checkbox's label; it refreshes only on a new item or
            // a full invalidation.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemDisplayName);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Listeners are attached only under bit 0x8, that is once per invalidateAll, not on
            // every item change.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView1, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView1androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView2, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView2androidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView2, itemCheckedSecondary);
        }
    }
}
