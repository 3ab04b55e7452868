/*
 * Declares an ordering cart layout's views as public final fields, along with the
 * OrderActiveViewData they display, and leaves the binding itself to a subclass through
 * setViewData. The constructor stores each of its thirteen views in the matching field and
 * forwards the component, root and local field count to ViewDataBinding.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderActiveViewData;

public abstract class OrderingCartBindingBase extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout mRoot;
    @NonNull
    public final View mDivider;
    @NonNull
    public final AppCompatTextView mTitleText;
    @NonNull
    public final AppCompatTextView mPriceText;
    @NonNull
    public final AppCompatTextView mDateText;
    @NonNull
    public final AppCompatTextView mQuantityText;
    @NonNull
    public final AppCompatTextView mSubtotalText;
    @NonNull
    public final AppCompatTextView mDiscountText;
    @NonNull
    public final AppCompatTextView mTotalText;
    @NonNull
    public final RecyclerView mItemsList;
    @NonNull
    public final AppCompatTextView mEmptyText;
    @NonNull
    public final ConstraintLayout mTopContainer;
    @NonNull
    public final ConstraintLayout mBottomContainer;
    /**
     * Kept protected so a subclass can read it when binding. It stays null until setViewData runs.
     */
    protected OrderActiveViewData viewData;

    /**
     * Nine parameters share the AppCompatTextView type. A caller that passes two of them in
     * swapped order still compiles and fills the wrong fields.
     */
    protected OrderingCartBindingBase(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, View divider, AppCompatTextView titleText, AppCompatTextView priceText, AppCompatTextView dateText, AppCompatTextView quantityText, AppCompatTextView subtotalText, AppCompatTextView discountText, AppCompatTextView totalText, RecyclerView itemsList, AppCompatTextView emptyText, ConstraintLayout topContainer, ConstraintLayout bottomContainer) {
        super(bindingComponent, root, localFieldCount);
        this.mRoot = rootLayout;
        this.mDivider = divider;
        this.mTitleText = titleText;
        this.mPriceText = priceText;
        this.mDateText = dateText;
        this.mQuantityText = quantityText;
        this.mSubtotalText = subtotalText;
        this.mDiscountText = discountText;
        this.mTotalText = totalText;
        this.mItemsList = itemsList;
        this.mEmptyText = emptyText;
        this.mTopContainer = topContainer;
        this.mBottomContainer = bottomContainer;
    }

    /**
     * Abstract so code holding only this base type can hand over the data. The annotation allows
     * null.
     */
    public abstract void setViewData(@Nullable OrderActiveViewData orderActiveViewData);
}
