/*
 * Binds a track row in a player list. setItem supplies a DetailListEntry whose image URL, text and
 * detail intent drive the thumbnail, the title and the arrow. setListener supplies an ItemListener
 * that receives row clicks. Each setter sets its own dirty bit (0x1 for the item, 0x2 for the
 * listener) and requests a rebind, and invalidateAll sets 0x4 for the static styling. Clicks on
 * cellLayout go through a ViewClickListener into onViewClicked, which reads the listener and the
 * item at click time.
 */
package com.allevan.android.goevent.databinding;

import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.allevan.android.goevent.generated.callback.ViewClickListener;
import com.allevan.android.goevent.goframework.model.DetailListEntry;
import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.goframework.util.ViewBindings;
import com.allevan.android.goevent.goframework.util.ViewUtils;
import com.allevan.android.goevent.modules.base.schedule.listener.ItemListener;

public class TrackPlayerItemBinding extends ScheduleCellBindingBase implements ViewClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bits: 0x1 means the item changed, 0x2 the listener changed, 0x4 a full rebind; the initial
     * -1 is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    /**
     * Created once in the constructor with callback id 1 and attached to cellLayout on each 0x4
     * pass.
     */
    private final View.OnClickListener mCallback;

    public TrackPlayerItemBinding(DataBindingComponent component, View view) {
        // The array has six slots, all filled by binding tag, since no id table is given.
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids 17 and 18 go to the item and listener setters; any other id reports false.
        if (17 == variableId) {
            setItem((DetailListEntry) variable);
            return true;
        } else if (18 == variableId) {
            setListener((ItemListener) variable);
            return true;
        }
        return false;
    }

    /**
     * Item bit 0x1 is one of the two bits in the 0x5 mask, so the next pass refreshes the image,
     * the text and the arrow visibility.
     */
    public void setItem(DetailListEntry item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    /**
     * Bit 0x2 is in neither mask that executeBindings tests; the new listener still takes effect
     * because onViewClicked reads the field on each click.
     */
    public void setListener(ItemListener listener) {
        this.listener = listener;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public final void onViewClicked(int viewId, View view) {
        final DetailListEntry item = this.item;
        final ItemListener listener = this.listener;
        // Without a listener the click is ignored. With one, the item is passed as it is and is
        // null if setItem was never called.
        final boolean listenerNotNull = listener != null ? true : false;
        if (listenerNotNull) {
            listener.onItemClick(getRoot().getContext(), item);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;

        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // field declarations
        String imageUrl = null;
        String text = null;
        Intent detailIntentView = null;

        // setup assignments
        boolean hasRef = false;
        DetailListEntry item = this.item;

        // Mask 5 combines item bit 0x1 and rebind bit 0x4. For example, the flags are 4 after
        // construction, so an item that is already set is read here too.
        if ((dirtyFlags & 5L) != 0L) {
            if (item != null) {
                hasRef = true;
            }
            // With a null item the three locals stay null and are written that way below.
            if (hasRef) {
                imageUrl = item.getImageUrl();
                text = item.getText();
                detailIntentView = item.getDetailIntent();
            }
        }

        // Static styling and the click listener are applied only on bit 0x4, so setItem alone does
        // not reapply them.
        if ((dirtyFlags & 4L) != 0L) {
            ViewBindings.setBackgroundColorByName(this.containerLayout, "white");
            this.cellLayout.setOnClickListener(this.mCallback);
            ViewUtils.setImageByName(this.iconImage, "deezer_icon_black");
            ViewBindings.setBackgroundColorByName(this.iconImage, "white");
            ViewBindings.setBackgroundColorByName(this.titleView, "white");
            TextViewBindings.setTextColorByName(this.titleView, "black");
            ViewUtils.setImageByName(this.arrowImage, "audioplayer_album_play_button");
        }
        if ((dirtyFlags & 5L) != 0L) {
            // loadImage receives the item's image URL and a named placeholder image; the URL is
            // null when no item is set.
            ViewUtils.loadImage(this.statusImage, imageUrl, "detail_album_placeholder");
            TextViewBindingAdapter.setText(this.titleView, text);
            // The arrow's visibility helper receives the detail intent, which is null when the
            // item is unset.
            ViewBindings.setVisibilityIfPresent(this.arrowImage, detailIntentView);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x4 is set, and it falls in the 0x5 mask, so the item-driven views refresh
            // along with the static ones.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * The base class receives the six views; their tags are then cleared so the layout's binding
     * markers do not remain on them.
     */
    private TrackPlayerItemBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0
                , (LinearLayout) bindings[3]
                , (RelativeLayout) bindings[0]
                , (ImageView) bindings[4]
                , (ImageView) bindings[1]
                , (TextView) bindings[5]
                , (ImageView) bindings[2]
        );
        this.containerLayout.setTag(null);
        this.cellLayout.setTag(null);
        this.iconImage.setTag(null);
        this.statusImage.setTag(null);
        this.titleView.setTag(null);
        this.arrowImage.setTag(null);
        setRootTag(view);
        // The callback is created before invalidateAll, so it already exists when the 0x4 pass
        // attaches it to cellLayout.
        this.mCallback = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
