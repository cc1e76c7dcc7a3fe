/*
 * Abstract view binding for the list_item_option layout, which has one bindable variable, item, of
 * type SimpleOption. getItem returns the stored field, and setItem is left to
 * ListItemOptionBindingImpl, which registers the item for change notifications and requests a
 * rebind. The static inflate and bind methods pass the layout id and a component to
 * ViewDataBinding, using the default component when none is given.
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
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SimpleOption;

public abstract class ListItemOptionBinding extends ViewDataBinding {
  @Bindable
  protected SimpleOption mItem;

  protected ListItemOptionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @Nullable
  public SimpleOption getItem() {
    // Returns null until setItem has been called with an item.
    return mItem;
  }

  /**
   * Implementations must store the item and schedule a rebind, or the views keep the old values.
   */
  public abstract void setItem(@Nullable SimpleOption item);

  @NonNull
  public static ListItemOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @Deprecated
  @NonNull
  public static ListItemOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the list_item_option layout id. The result is the concrete subclass cast to this
    // type.
    return ViewDataBinding.<ListItemOptionBinding>inflateInternal(inflater, R.layout.list_item_option, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} instead.
   */
  @Deprecated
  @NonNull
  public static ListItemOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parentless overload; the caller attaches the returned root view.
    return ViewDataBinding.<ListItemOptionBinding>inflateInternal(inflater, R.layout.list_item_option, null, false, component);
  }

  @NonNull
  public static ListItemOptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} instead.
   */
  @Deprecated
  @NonNull
  public static ListItemOptionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires a view that was inflated from list_item_option.
    return (ListItemOptionBinding) ViewDataBinding.bind(component, view, R.layout.list_item_option);
  }
}
