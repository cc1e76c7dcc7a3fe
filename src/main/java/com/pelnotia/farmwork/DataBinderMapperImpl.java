/*
 * Maps layout resources to their data-binding classes. A layout resource id is first translated to
 * a small internal constant. The root view's tag is then checked against the expected layout tag
 * before the matching binding is constructed, and unknown layouts return null. Two static lookup
 * tables serve the reverse directions, tag to layout id and BR id to variable name.
 * collectDependencies adds the base adapters mapper so that it is consulted as well.
 */
package com.pelnotia.farmwork;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnotia.farmwork.databinding.DialogCreateWorkerBindingImpl;
import com.pelnotia.farmwork.databinding.ListItemOptionBindingImpl;
import com.pelnotia.farmwork.databinding.ListItemOptionWithModifierBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DIALOGCREATEWORKER = 1;

  private static final int LAYOUT_LISTITEMOPTION = 2;

  private static final int LAYOUT_LISTITEMOPTIONWITHMODIFIER = 3;

  /**
   * SparseIntArray.get returns 0 for an absent key, which is why the internal constants start at 1
   * and callers test > 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelnotia.farmwork.R.layout.dialog_create_worker, LAYOUT_DIALOGCREATEWORKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelnotia.farmwork.R.layout.list_item_option, LAYOUT_LISTITEMOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelnotia.farmwork.R.layout.list_item_option_with_modifier, LAYOUT_LISTITEMOPTIONWITHMODIFIER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A missing tag throws, and a tag that does not match the layout throws
      // IllegalArgumentException rather than returning null; only an unknown layout id yields
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGCREATEWORKER: {
          if ("layout/dialog_create_worker_0".equals(tag)) {
            return new DialogCreateWorkerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_create_worker is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMOPTION: {
          if ("layout/list_item_option_0".equals(tag)) {
            return new ListItemOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_option is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMOPTIONWITHMODIFIER: {
          if ("layout/list_item_option_with_modifier_0".equals(tag)) {
            return new ListItemOptionWithModifierBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_option_with_modifier is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the three layouts is built from several root views, so after the tag check this path
    // returns null for every layout id.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unknown or null tags give 0, matching the absent-value convention of the layout lookup.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for ids not in the table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Must list the same ids as BR; these nested holder classes are initialized only when first
   * used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "checked");
      sKeys.put(2, "checkedSecondary");
      sKeys.put(3, "item");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/dialog_create_worker_0", com.pelnotia.farmwork.R.layout.dialog_create_worker);
      sKeys.put("layout/list_item_option_0", com.pelnotia.farmwork.R.layout.list_item_option);
      sKeys.put("layout/list_item_option_with_modifier_0", com.pelnotia.farmwork.R.layout.list_item_option_with_modifier);
    }
  }
}
