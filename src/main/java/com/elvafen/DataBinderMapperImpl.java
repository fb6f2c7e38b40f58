/*
 * Maps three menu-item layouts to their generated binding classes for the data-binding framework.
 * A layout id is first turned into a small local code through a sparse lookup, then the view's tag
 * string is checked before the matching binding is built. Reverse lookups turn a tag back into a
 * layout id and a property id back into its name, using holder classes that mirror the layout ids
 * and the BR constants. Mappings from the base adapters library are added as a dependency.
 */
package com.elvafen;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvafen.databinding.ItemChildrentMenuBindingImpl;
import com.elvafen.databinding.ItemParentMenuBindingImpl;
import com.elvafen.databinding.ItemTitleMenuBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMCHILDRENTMENU = 1;

  private static final int LAYOUT_ITEMPARENTMENU = 2;

  private static final int LAYOUT_ITEMTITLEMENU = 3;

  /**
   * Keys are layout ids and values are the local codes 1 to 3; SparseIntArray.get returns 0 for an
   * absent key, so 0 means an unknown layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvafen.R.layout.item_childrent_menu, LAYOUT_ITEMCHILDRENTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvafen.R.layout.item_parent_menu, LAYOUT_ITEMPARENTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elvafen.R.layout.item_title_menu, LAYOUT_ITEMTITLEMENU);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout outside the three falls through to return null, so another mapper can handle it.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMCHILDRENTMENU: {
          // The tag must equal the exact string recorded for this layout; a root tagged with
          // another layout's string throws instead of binding to the wrong class.
          if ("layout/item_childrent_menu_0".equals(tag)) {
            return new ItemChildrentMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_childrent_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPARENTMENU: {
          if ("layout/item_parent_menu_0".equals(tag)) {
            return new ItemParentMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_parent_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTITLEMENU: {
          if ("layout/item_title_menu_0".equals(tag)) {
            return new ItemTitleMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_title_menu is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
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
    // Inverse of the table below: for example, the tag "layout/item_parent_menu_0" yields the id
    // of item_parent_menu, and an unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 and 1 give "_all" and "data", matching BR; any other id gives null from
    // SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lets the framework also consult the mappings of the base adapters library.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holders keep these tables out of the outer class's initialization until first use,
   * since a static nested class is initialized only when it is accessed.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/item_childrent_menu_0", com.elvafen.R.layout.item_childrent_menu);
      sKeys.put("layout/item_parent_menu_0", com.elvafen.R.layout.item_parent_menu);
      sKeys.put("layout/item_title_menu_0", com.elvafen.R.layout.item_title_menu);
    }
  }
}
