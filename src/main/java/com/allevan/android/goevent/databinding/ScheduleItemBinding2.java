/*
 * Binds a schedule entry to a single TextView that forms the whole layout, and forwards clicks on
 * it to an ItemListener. setItem and setListener each store their value, set a dirty bit and
 * request a rebind. executeBindings then writes the title, the label and a fixed color, and
 * attaches one shared click callback. The item and listener are read only when a click arrives, so
 * changing the listener never needs a view update.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.allevan.android.goevent.generated.callback.ViewClickListener;
import com.allevan.android.goevent.goframework.model.DetailListEntry;
import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.modules.base.schedule.listener.ItemListener;

public class ScheduleItemBinding2 extends ScheduleItemBindingBase implements ViewClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final TextView titleView;

    // OnClickListeners
    @NonNull
    private final View.OnClickListener clickCallback;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public ScheduleItemBinding2(@Nullable DataBindingComponent bindingComponent,
                              @NonNull View root) {
        // One slot, because the root TextView is the only mapped view and sViewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ScheduleItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.titleView = (TextView) bindings[0];
        this.titleView.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 17 selects the item and id 18 the listener; any other id returns false. A value of
        // the wrong type throws ClassCastException at the cast.
        if (17 == variableId) {
            setItem((DetailListEntry) variable);
        }
        else if (18 == variableId) {
            setListener((ItemListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 marks a new item, 0x2 a new listener and 0x4 a full refresh set by invalidateAll.
     */
    public void setItem(@Nullable DetailListEntry item) {
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setListener(@Nullable ItemListener listener) {
        this.listener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public final void onViewClicked(int callbackId, View view) {

            // Both fields are read at click time, so the latest setItem and setListener apply even
            // before a rebind. callbackId is not checked because the only callback is created with
            // id 1. A null item is passed on as is, while a null listener makes the click do
            // nothing.
            DetailListEntry item = this.item;
                ItemListener listener = this.listener;
            if (listener != null) {

                listener.onItemClick(getRoot().getContext(), item);
            }

    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemTitle = null;
        String itemLabel = null;
        DetailListEntry item = this.item;

        // Mask 0x5 reloads the title and label on a new item or a full refresh; a listener change
        // alone (0x2) leaves the view untouched.
        if ((dirtyFlags & 0x5L) != 0) {


                if (item != null) {
                    itemTitle = item.getTitle();
                    itemLabel = item.getLabel();
                }
        }
        // The click callback and the text color are set only on a full refresh, which the
        // constructor requests for the first pass.
        if ((dirtyFlags & 0x4L) != 0) {

            this.titleView.setOnClickListener(clickCallback);
            TextViewBindings.setTextColorByName(this.titleView, "list_cell_title");
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, itemTitle);
            // With a null item, the text is set to null and setLabels receives a null label.
            TextViewBindings.setLabels(this.titleView, itemLabel, null);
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
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
