/*
 * Binds the order detail layout so that a click on its root shares the current order through the
 * listener. The constructor maps two views, builds a ViewClickListener with source id 1 that calls
 * back into onViewClicked, and invalidates everything; executeBindings then attaches that listener
 * to the root and sets the share text. setVariable routes id 28 to the order data and id 27 to the
 * listener. Each setter stores its value, sets its own dirty bit, notifies observers and requests
 * a rebind. The click handler reads both fields at click time, so the order in which they are set
 * does not matter.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class OrderDetailFragmentBinding extends OrderDetailBinding implements com.allevan.android.goevent.generated.callback.ViewClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;
    /**
     * Built once in the constructor and reused, so each full rebind attaches the same listener
     * instance to the root.
     */
    private final android.view.View.OnClickListener mCallback;

    public OrderDetailFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private OrderDetailFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.rootLayout.setTag(null);
        this.shareText.setTag(null);
        setRootTag(root);
        // Source id 1 comes back as sourceId in onViewClicked; this binding has only this one
        // click source, so onViewClicked does not check the id.
        this.mCallback = new com.allevan.android.goevent.generated.callback.ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for any other id, so the caller can tell that the variable does not belong
        // to this layout.
        boolean variableSet = true;
        if (28 == variableId) {
            setOrderItemData((com.allevan.android.goevent.modules.ordering.model.viewdata.OrderItemsViewData) variable);
        }
        else if (27 == variableId) {
            setOrderListener((com.allevan.android.goevent.modules.ordering.listener.OrderShareHelper) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrderListener(com.allevan.android.goevent.modules.ordering.listener.OrderShareHelper orderListener) {
        this.orderListener = orderListener;
        synchronized(this) {
            // executeBindings tests only bit 0x4, so setting 0x2 leads to a pass that leaves the
            // views as they are; the listener is read when the root is clicked instead.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setOrderItemData(com.allevan.android.goevent.modules.ordering.model.viewdata.OrderItemsViewData orderItemData) {
        this.orderItemData = orderItemData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
        // orderItemData != null
        boolean orderItemDataJavaLangObjectNull = false;
        com.allevan.android.goevent.modules.ordering.listener.OrderShareHelper orderListener = this.orderListener;
        // orderListener != null
        boolean orderListenerJavaLangObjectNull = false;
        com.allevan.android.goevent.modules.ordering.model.viewdata.OrderItemsViewData orderItemData = this.orderItemData;

        orderListenerJavaLangObjectNull = (orderListener) != (null);
        if (orderListenerJavaLangObjectNull) {

            orderItemDataJavaLangObjectNull = (orderItemData) != (null);
            if (orderItemDataJavaLangObjectNull) {

                com.allevan.android.goevent.modules.ordering.model.Order orderItemDataOrder = orderItemData.getOrder();

                orderListener.shareOrder(getRoot().getContext(), orderItemDataOrder);
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets bit 0x4, so the click listener and the text for key 200013 are
        // applied on the first pass and after each full invalidation.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(mCallback);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.shareText, 200013);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x4 instead of adding to them. Bits 0x1 and 0x2 drive no
                // view updates here, so no pending view work is lost.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
