/*
 * Declares the views of the ordering item detail screen that bindings write to, and the bindable
 * item data they show. A subclass passes its inflated views to the constructor and supplies
 * setItemViewData, which updates mItemViewData.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingItemViewData;
import com.allevan.android.goevent.modules.ordering.view.CounterView;

public abstract class OrderingItemDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView addToOrderButton;

  @NonNull
  public final RelativeLayout addToOrderLayout;

  @NonNull
  public final CounterView counterView;

  @NonNull
  public final AppCompatTextView currentPriceText;

  @NonNull
  public final View emptyView;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final AppCompatImageView itemImage;

  @NonNull
  public final AppCompatTextView itemTitle;

  @NonNull
  public final AppCompatTextView itemSubtitle;

  @NonNull
  public final LinearLayout variationLayout;

  @NonNull
  public final AppCompatImageView trashIcon;

  /**
   * Holds the item data last passed to setItemViewData; subclasses read it when rebinding the
   * views.
   */
  @Bindable
  protected OrderingItemViewData mItemViewData;

  /**
   * Takes fifteen views, but counterBarrier, counterLayout, itemTitleLayout and nestedScrollView
   * are not kept in fields. Only the other eleven are reachable from outside through the public
   * fields.
   */
  protected OrderingItemDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView addToOrderButton, RelativeLayout addToOrderLayout, CounterView counterView,
      Barrier counterBarrier, ConstraintLayout counterLayout, AppCompatTextView currentPriceText,
      View emptyView, AppCompatTextView descriptionText, AppCompatImageView itemImage,
      AppCompatTextView itemTitle, ConstraintLayout itemTitleLayout, NestedScrollView nestedScrollView,
      AppCompatTextView itemSubtitle, LinearLayout variationLayout, AppCompatImageView trashIcon) {
    // Passes the binding component, the root view and the count of observable fields up to
    // ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.addToOrderButton = addToOrderButton;
    this.addToOrderLayout = addToOrderLayout;
    this.counterView = counterView;
    this.currentPriceText = currentPriceText;
    this.emptyView = emptyView;
    this.descriptionText = descriptionText;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
    this.itemSubtitle = itemSubtitle;
    this.variationLayout = variationLayout;
    this.trashIcon = trashIcon;
  }

  /**
   * The implementing class stores the data, marks it dirty and requests a rebind, so the views
   * update on the next binding pass.
   */
  public abstract void setItemViewData(@Nullable OrderingItemViewData itemViewData);
}
