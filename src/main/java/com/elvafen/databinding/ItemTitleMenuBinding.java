package com.elvafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import axis.custom.allmenu.TitleMenu;

import com.elvafen.R;

/**
 * Holds the views of R.layout.item_title_menu and the TitleMenu that drives the title text and the
 * expand-all visibility.
 */
public abstract class ItemTitleMenuBinding extends ViewDataBinding {
  @NonNull
  public final View lineHorizontal;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textExpandAll;

  @NonNull
  public final TextView textTitle;

  /**
   * Assign this through setData. A direct write skips the dirty flag, and neither text nor
   * visibility updates.
   */
  @Bindable
  protected TitleMenu mData;

  protected ItemTitleMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View lineHorizontal, ConstraintLayout root, TextView textExpandAll, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineHorizontal = lineHorizontal;
    this.root = root;
    this.textExpandAll = textExpandAll;
    this.textTitle = textTitle;
  }

  /**
   * Null is accepted. It clears the title and hides textExpandAll on the next pass.
   */
  public abstract void setData(@Nullable TitleMenu data);

  @Nullable
  public TitleMenu getData() {
    return mData;
  }

  /**
   * If attachToRoot is false, the returned row is not added to root; root only provides layout
   * params.
   */
  @NonNull
  public static ItemTitleMenuBinding inflate(@NonNull LayoutInflater inflater,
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
  public static ItemTitleMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Each inflate overload reaches this line with item_title_menu, so the cast result is always
    // this type.
    return ViewDataBinding.<ItemTitleMenuBinding>inflateInternal(inflater, R.layout.item_title_menu, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTitleMenuBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ItemTitleMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemTitleMenuBinding>inflateInternal(inflater, R.layout.item_title_menu, null, false, component);
  }

  /**
   * The view must be the root of an item_title_menu layout so its tagged children can be found.
   */
  @NonNull
  public static ItemTitleMenuBinding bind(@NonNull View view) {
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
  public static ItemTitleMenuBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTitleMenuBinding)bind(component, view, R.layout.item_title_menu);
  }
}
