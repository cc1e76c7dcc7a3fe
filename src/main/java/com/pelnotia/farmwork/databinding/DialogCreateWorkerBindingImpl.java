/*
 * Concrete binding for the create-worker dialog, which has no variables or expressions. A static
 * table gives each view id a slot from 1 to 18. mapBindings fills a 19-slot array, with slot 0 for
 * the root LinearLayout, and the constructor casts those slots into the superclass fields. The
 * single dirty bit only forces one binding pass, which clears it. setVariable, onFieldChange and
 * executeBindings do no other work.
 */
package com.pelnotia.farmwork.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelnotia.farmwork.R;

public class DialogCreateWorkerBindingImpl extends DialogCreateWorkerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout contains no included layouts.
        sIncludes = null;
        // Each value is the slot in the bindings array where mapBindings stores the view with that
        // id. For example, R.id.displayIdField maps to 15, and bindings[15] becomes the
        // displayIdField argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llFirstName, 1);
        sViewsWithIds.put(R.id.textView, 2);
        sViewsWithIds.put(R.id.firstNameField, 3);
        sViewsWithIds.put(R.id.llLastName, 4);
        sViewsWithIds.put(R.id.tvLastName, 5);
        sViewsWithIds.put(R.id.lastNameField, 6);
        sViewsWithIds.put(R.id.llPassword, 7);
        sViewsWithIds.put(R.id.tvPassword, 8);
        sViewsWithIds.put(R.id.passwordField, 9);
        sViewsWithIds.put(R.id.llGroup, 10);
        sViewsWithIds.put(R.id.tvGroup, 11);
        sViewsWithIds.put(R.id.group, 12);
        sViewsWithIds.put(R.id.llWorkerId, 13);
        sViewsWithIds.put(R.id.tvWorkerId, 14);
        sViewsWithIds.put(R.id.displayIdField, 15);
        sViewsWithIds.put(R.id.llMobileNumber, 16);
        sViewsWithIds.put(R.id.tvMobileNumber, 17);
        sViewsWithIds.put(R.id.mobileNumberField, 18);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Every bit starts set, and invalidateAll replaces the value with 0x1 during construction.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogCreateWorkerBindingImpl(
            @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root in slot 0 plus the 18 id'd views listed in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private DialogCreateWorkerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                          Object[] bindings) {
        // A local field count of 0 means no observable objects are registered, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.pelnotia.farmwork.pickapp.ui.main.components.EditText) bindings[15]
            , (com.pelnotia.farmwork.pickapp.ui.main.components.EditText) bindings[3]
            , (android.widget.Spinner) bindings[12]
            , (com.pelnotia.farmwork.pickapp.ui.main.components.EditText) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[13]
            , (com.pelnotia.farmwork.pickapp.ui.main.components.EditText) bindings[18]
            , (com.pelnotia.farmwork.pickapp.ui.main.components.EditText) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            );
        // Slot 0 is the layout root, which has no id of its own. Its tag is cleared so the data
        // binding tag is not left on it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        // Marks the binding dirty and schedules the first, empty pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings, which resets the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables. Any id is reported as set, and the value is ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag, because no view receives values from expressions.
            mDirtyFlags = 0;
        }
    }
}
