/*
 * Abstract view binding for the list_item_option_with_modifier layout, which has one bindable
 * variable, item, of type OptionWithModifier. getItem returns the stored field. setItem is
 * abstract, so a concrete subclass must store the item and trigger the rebind that updates the
 * views. The static inflate and bind methods pass this layout id and a component to
 * ViewDataBinding, using DataBindingUtil's default component when the caller gives none. This
 * shape matches ListItemOptionBinding, but the item type and layout differ, so the two bindings
 * are not interchangeable.
 */
package com.pelnotia.farmwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.OptionWithModifier;

public abstract class ListItemOptionWithModifierBinding extends ViewDataBinding {
  @Bindable
  protected OptionWithModifier mItem;

  protected ListItemOptionWithModifierBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @Nullable
  public OptionWithModifier getItem() {
    // Returns null until an item has been set.
    return mItem;
  }

  /**
   * Must store the item and request a rebind for the views to change.
   */
  public abstract void setItem(@Nullable OptionWithModifier item);

  @NonNull
  public static ListItemOptionWithModifierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @Deprecated
  @NonNull
  public static ListItemOptionWithModifierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates list_item_option_with_modifier and casts the result to this type.
    return ViewDataBinding.<ListItemOptionWithModifierBinding>inflateInternal(inflater, R.layout.list_item_option_with_modifier, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemOptionWithModifierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} instead.
   */
  @Deprecated
  @NonNull
  public static ListItemOptionWithModifierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and is not attached.
    return ViewDataBinding.<ListItemOptionWithModifierBinding>inflateInternal(inflater, R.layout.list_item_option_with_modifier, null, false, component);
  }

  @NonNull
  public static ListItemOptionWithModifierBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} instead.
   */
  @Deprecated
  @NonNull
  public static ListItemOptionWithModifierBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view has to come from list_item_option_with_modifier, or the cast does not hold.
    return (ListItemOptionWithModifierBinding) ViewDataBinding.bind(component, view, R.layout.list_item_option_with_modifier);
  }
}
