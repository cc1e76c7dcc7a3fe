/*
 * Binds a single CheckBox root to a SimpleOption in both directions. The checkbox text comes from
 * displayName and its checked state from isChecked. A user toggle writes the new state back
 * through the inverse listener and also calls the item's listener with the item's index. The dirty
 * bits mean 0x1 for a replaced item, 0x2 for a checked-property change, and 0x4 for a full
 * invalidation. Only a full invalidation installs the checkbox listeners. executeBindings
 * snapshots the flags and clears them, then pushes values to the view according to which bits were
 * set.
 */
package com.pelnotia.farmwork.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ListItemOptionBindingImpl extends ListItemOptionBinding implements com.pelnotia.farmwork.generated.callback.OnCheckedChangeListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.CheckBox mboundView0;
    /**
     * Wraps this binding with source id 1, so each checked change is routed to
     * _internalCallbackOnCheckedChanged.
     */
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback1;
    /**
     * Pulls the checkbox state back into the model. With no item set, the toggle is not stored
     * anywhere.
     */
    private androidx.databinding.InverseBindingListener mboundView0androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.checked
            //         is item.setChecked((boolean) callbackArg_0)
            boolean callbackArg_0 = mboundView0.isChecked();
            // localize variables for thread safety
            com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SimpleOption item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {
                item.setChecked(((boolean) (callbackArg_0)));
            }
        }
    };

    /**
     * All bits start set until invalidateAll narrows the value to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ListItemOptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot, the root checkbox. No child views have ids, so the id table is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ListItemOptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                      Object[] bindings) {
        // A local field count of 1 reserves slot 0, which setItem uses to observe the item.
        super(bindingComponent, root, 1
        );
        this.mboundView0 = (android.widget.CheckBox) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Created after the root checkbox is assigned, so the listener is ready before the first
        // pass can run.
        mCallback1 = new com.pelnotia.farmwork.generated.callback.OnCheckedChangeListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside all three masks in executeBindings, so a full invalidation
                // resets the text, the checked state and the listeners.
                mDirtyFlags = 0x4L;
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
        // 3: id of the "item" variable
        if (3 == variableId) {
            // A non-SimpleOption value throws ClassCastException here.
            setItem((com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SimpleOption) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SimpleOption Item) {
        // Observes the new item in slot 0 and drops the previous registration, so its property
        // notifications reach onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that property 3, item, has changed.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object, and it holds the item.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SimpleOption) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SimpleOption Item, int fieldId) {
        // 0: whole object changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 1: "checked" property changed
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Any other property id leaves the flags unchanged, so only whole-object or checked
        // notifications cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared under the lock. A change that arrives during the pass
            // sets fresh bits and schedules a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean itemChecked = false;
        java.lang.String itemDisplayName = null;
        com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SimpleOption item = mItem;

        if ((dirtyFlags & 0x7L) != 0) {

                // Display name is read only for bits 0x1 or 0x4. With flags 0x2 alone, 0x2 & 0x5
                // is 0, so the text is left as it was.
                if ((dirtyFlags & 0x5L) != 0 && item != null) {
                    // read item.displayName
                    itemDisplayName = item.getDisplayName();
                }

                // With a null item, the checkbox gets false and a null text.
                if (item != null) {
                    // read item.checked
                    itemChecked = item.isChecked();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, itemDisplayName);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The adapter writes only when the state differs, which keeps a user toggle from
            // echoing back through the listeners.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView0, itemChecked);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Installs the click callback and the inverse listener together. Both run on each
            // checked change.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView0, (android.widget.CompoundButton.OnCheckedChangeListener)mCallback1, (androidx.databinding.InverseBindingListener)mboundView0androidCheckedAttrChanged);
        }
    }
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SimpleOption item = mItem;
        // item != null
        boolean itemJavaLangObjectNull = (item) != (null);
        if (itemJavaLangObjectNull) {

            com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SimpleOptionClickedListener item_getListener__Type = item.getListener();

            // item.getListener() != null
            boolean itemGetListenerJavaLangObjectNull = (item_getListener__Type) != (null);
            if (itemGetListenerJavaLangObjectNull) {

                item_getListener__Type.onOptionClicked(item.getIndex(), callbackArg_1);
            }
        }
    }
}
