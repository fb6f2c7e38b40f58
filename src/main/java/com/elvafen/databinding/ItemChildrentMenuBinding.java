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

import axis.custom.allmenu.NewSubMenu;

import com.elvafen.R;

/**
 * Holds the views of R.layout.item_childrent_menu and the NewSubMenu bound to them. The subclass
 * decides how mData reaches the views.
 */
public abstract class ItemChildrentMenuBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgFavorite;

  @NonNull
  public final ImageView imgMenu;

  @NonNull
  public final View lineHorizontal;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textMenu;

  /**
   * Change this only through setData. That call flags the change for the next binding pass, so
   * assigning the field directly would leave the views stale.
   */
  @Bindable
  protected NewSubMenu mData;

  protected ItemChildrentMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgFavorite, ImageView imgMenu, View lineHorizontal, ConstraintLayout root,
      TextView textMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgFavorite = imgFavorite;
    this.imgMenu = imgMenu;
    this.lineHorizontal = lineHorizontal;
    this.root = root;
    this.textMenu = textMenu;
  }

  /**
   * Null is accepted. The next pass then binds null values to the views.
   */
  public abstract void setData(@Nullable NewSubMenu data);

  @Nullable
  public NewSubMenu getData() {
    return mData;
  }

  /**
   * With attachToRoot false, root only supplies layout params, and the row is returned without
   * being added to it.
   */
  @NonNull
  public static ItemChildrentMenuBinding inflate(@NonNull LayoutInflater inflater,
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
  public static ItemChildrentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate variant ends here, with the layout fixed to item_childrent_menu, so the cast
    // result always matches this type.
    return ViewDataBinding.<ItemChildrentMenuBinding>inflateInternal(inflater, R.layout.item_childrent_menu, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChildrentMenuBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ItemChildrentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemChildrentMenuBinding>inflateInternal(inflater, R.layout.item_childrent_menu, null, false, component);
  }

  /**
   * The view must be the root of an inflated item_childrent_menu layout for the returned binding
   * to map its children.
   */
  @NonNull
  public static ItemChildrentMenuBinding bind(@NonNull View view) {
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
  public static ItemChildrentMenuBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemChildrentMenuBinding)bind(component, view, R.layout.item_childrent_menu);
  }
}
