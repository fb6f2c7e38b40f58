package com.elvafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import axis.custom.allmenu.NewMainMenu;

import com.elvafen.R;

/**
 * Holds the views of R.layout.item_parent_menu and the NewMainMenu shown in them. Only the
 * subclass moves mData into the views.
 */
public abstract class ItemParentMenuBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final View lineHorizontal;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textMenu;

  /**
   * Set this through setData rather than directly. Otherwise no rebind is flagged and textMenu
   * keeps the old name.
   */
  @Bindable
  protected NewMainMenu mData;

  protected ItemParentMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgArrow, View lineHorizontal, ConstraintLayout root, TextView textMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgArrow = imgArrow;
    this.lineHorizontal = lineHorizontal;
    this.root = root;
    this.textMenu = textMenu;
  }

  /**
   * Null is accepted. It empties textMenu on the next pass.
   */
  public abstract void setData(@Nullable NewMainMenu data);

  @Nullable
  public NewMainMenu getData() {
    return mData;
  }

  /**
   * When attachToRoot is false, root is used only for layout params and the row stays detached.
   */
  @NonNull
  public static ItemParentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   *
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} or
   *         {@link #inflate(LayoutInflater)} as preferred. The DataBindingComponent is
   *         now retrieved statically.
   */
  @NonNull
  @Deprecated
  public static ItemParentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads funnel into this call with item_parent_menu, which keeps the cast to
    // this type valid.
    return ViewDataBinding.<ItemParentMenuBinding>inflateInternal(inflater, R.layout.item_parent_menu, root, attachToRoot, component);
  }

  @NonNull
  public static ItemParentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   *
   * @deprecated Use {@link #inflate(LayoutInflater)} as preferred. The DataBindingComponent
   *         is now retrieved statically.
   */
  @NonNull
  @Deprecated
  public static ItemParentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemParentMenuBinding>inflateInternal(inflater, R.layout.item_parent_menu, null, false, component);
  }

  /**
   * Pass the root view of an item_parent_menu layout; the child lookups depend on its structure.
   */
  @NonNull
  public static ItemParentMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   *
   * @deprecated Use {@link #bind(View)} as preferred. The DataBindingComponent is now
   *         retrieved statically.
   */
  @NonNull
  @Deprecated
  public static ItemParentMenuBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemParentMenuBinding)bind(component, view, R.layout.item_parent_menu);
  }
}
