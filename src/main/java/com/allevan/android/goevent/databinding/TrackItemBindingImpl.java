/*
 * Binds one ScheduleItem row: the icon, divider, title and date-range subtitle come from the item
 * and its DiscoverItem, and tapping the row asks the ItemNavigator to open that DiscoverItem.
 * setItem and setListener store a value, OR a bit into mDirtyFlags and request a rebind.
 * executeBindings consumes the bits, refreshing the item views for bit 0x2 and applying the click
 * listener and theme colours only for the invalidateAll bit 0x4.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.generated.callback.ViewClickListener;
import com.allevan.android.goevent.goframework.model.DiscoverItem;
import com.allevan.android.goevent.goframework.model.ScheduleItem;
import com.allevan.android.goevent.modules.base.schedule.listener.ItemNavigator;

public class TrackItemBindingImpl extends TrackItemBinding implements ViewClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * The views are private here because TrackItemBinding exposes none.
     */
    private final LinearLayout container;
    private final ImageView icon;
    private final View divider;
    private final TextView titleText;
    private final TextView subtitleText;
    /**
     * Created once with id 1 and attached to the container during each full-rebind pass.
     */
    private final View.OnClickListener clickListener;
    private long mDirtyFlags = -1L;

    public TrackItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Uses five slots: the root container at 0, then icon, divider, title and subtitle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TrackItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.divider = (View) bindings[2];
        this.divider.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[4];
        this.subtitleText.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (18 == variableId) {
            setListener((ItemNavigator) variable);
        } else if (29 == variableId) {
            setItem((ScheduleItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * No executeBindings mask contains bit 0x1; the listener is read only when the row is tapped,
     * so the rebind it requests updates no view.
     */
    public void setListener(ItemNavigator Listener) {
        this.mListener = Listener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Bit 0x2 makes both 0x6 blocks in executeBindings refresh the row's content.
     */
    public void setItem(ScheduleItem Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public final void onViewClicked(int flag, android.view.View callbackArg_0) {
        switch (flag) {
            case 1: {
                // localize variables for thread safety
                ItemNavigator listener = mListener;
                ScheduleItem item = mItem;
                boolean listenerJavaLangObjectNull = false;
                boolean itemJavaLangObjectNull = false;

                listenerJavaLangObjectNull = (listener) != (null);
                itemJavaLangObjectNull = (item) != (null);
                if (listenerJavaLangObjectNull && itemJavaLangObjectNull) {
                    listener.openItem(item.getDiscoverItem());
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        ScheduleItem item = mItem;
        DiscoverItem itemDiscoverItem = null;
        String discoverSubtitleTitle = null;

        if ((dirtyFlags & 0x6L) != 0) {
            // A null item, or an item without a DiscoverItem, leaves the title null, and those
            // nulls still reach the icon and text setters below.
            if (item != null) {
                itemDiscoverItem = item.getDiscoverItem();
            }
            boolean discoverItemJavaLangObjectNull = false;

            discoverItemJavaLangObjectNull = (itemDiscoverItem) != (null);
            if (discoverItemJavaLangObjectNull) {
                discoverSubtitleTitle = itemDiscoverItem.getTitle();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(this.clickListener);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.titleText, "list_cell_title");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.subtitleText, "list_cell_text");
        }
        if ((dirtyFlags & 0x6L) != 0) {
            com.allevan.android.goevent.goframework.util.ViewUtils.setIcon(this.icon, itemDiscoverItem);
            // The divider and date-range helpers receive the whole ScheduleItem rather than its
            // DiscoverItem, and setEventDateRange gets null as its third argument.
            com.allevan.android.goevent.goframework.util.ViewUtils.setDivider(this.divider, item);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, discoverSubtitleTitle);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setEventDateRange(this.subtitleText, item, null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): item
        flag 2 (0x4L): set by invalidateAll
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never requests a rebind.
        return false;
    }
}
