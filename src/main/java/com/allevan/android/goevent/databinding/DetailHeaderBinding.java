/*
 * Binds a vendor item detail header. Each setter stores its value, marks a dirty bit and requests
 * a rebind, and executeBindings later turns the bits into view updates. Only the view data bit (1)
 * and the full-invalidation bit (8) change views. The listener and vendor are read only when the
 * container is clicked, through a ViewClickListener with id 1. The private constructor maps the
 * six inflated views, clears their binding tags and calls invalidateAll, so the first pass applies
 * both the styling and the data.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.generated.callback.ViewClickListener;
import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.goframework.util.ViewUtils;
import com.allevan.android.goevent.modules.ordering.listener.VendorItemListener;
import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemViewData;

public class DetailHeaderBinding extends VendorItemBinding3 implements ViewClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = null;
    /**
     * Pending-change bits: 1 view data, 2 listener, 4 vendor, 8 full invalidation; the initial -1
     * is replaced by invalidateAll in the constructor.
     */
    private long dirtyFlags = -1;

    private final FrameLayout container;
    private final android.view.View.OnClickListener clickListener;

    public DetailHeaderBinding(DataBindingComponent param1, View param2) {
        this(param1, param2, ViewDataBinding.mapBindings(param1, param2, 6, includes, viewsWithIds));
    }

    /**
     * Routes a generated variable id to its setter (38 view data, 36 listener, 33 vendor) and
     * returns false for any other id, so the caller knows the value was not taken.
     */
    @Override
    public boolean setVariable(int p1, Object p2) {
        boolean data = true;
        if (38 == p1) {
            setDetailData((OrderingVendorItemViewData) p2);
        } else if (36 == p1) {
            setListener((VendorItemListener) p2);
        } else if (33 == p1) {
            setVendor((Vendor) p2);
        } else {
            data = false;
        }
        return data;
    }

    /**
     * Setting the vendor marks bit 4, which no branch of executeBindings tests, so it changes no
     * view; the value is only read back in onViewClicked.
     */
    public void setVendor(Vendor p2) {
        this.vendor = p2;
        synchronized (this) {
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    public void setListener(VendorItemListener p2) {
        this.listener = p2;
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    public void setDetailData(OrderingVendorItemViewData p2) {
        this.detailData = p2;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    /**
     * Fires the item-selected callback only when both the listener and the view data are non-null;
     * the vendor is passed as is and may be null. The id p1 is not checked because this layout
     * creates a single click listener.
     */
    @Override
    public final void onViewClicked(int p1, android.view.View p2) {
        Vendor vendor = this.vendor;
        OrderingVendorItemViewData detailData = this.detailData;
        VendorItemListener listener = this.listener;
        boolean listenerNull = listener != null;
        boolean detailDataNull = detailData != null;
        if (listenerNull && detailDataNull) {
            listener.onVendorItemSelected(detailData.getItem(), vendor);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared under the lock, so a setter called during this pass leaves
        // its bit for the next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String logoImageUrl = null;
        String name = null;
        String subtitle = null;
        String price = null;
        OrderingVendorItemViewData detailData = this.detailData;

        // Mask 9 covers bits 1 and 8, so a full invalidation also reloads the data: flags 8 after
        // invalidateAll gives 9 & 8 = 8, which is non-zero. With null view data the four strings
        // stay null and are still pushed to the views below.
        if ((9 & dirtyFlags) != 0 && detailData != null) {
            // the view data names the item title description and its image URL name
            name = detailData.getDescription();
            logoImageUrl = detailData.getName();
            subtitle = detailData.getSubtitle();
            price = detailData.getPrice();
        }
        // Styling and the click hook depend on no variable, so they run only on a full
        // invalidation (bit 8).
        if ((8 & dirtyFlags) != 0) {
            ViewUtils.setBackgroundFromKey(backgroundImage, "detail_header_overlay");
            container.setOnClickListener(clickListener);
            TextViewBindings.setTextColorByName(nameText, "overlay_text");
            TextViewBindings.setTextColorByName(subtitleText, "overlay_text");
            TextViewBindings.setTextColorByName(labelText, "overlay_text");
        }
        if ((9 & dirtyFlags) != 0) {
            ViewUtils.setImageFromUrl(logoImage, logoImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(nameText, name);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(subtitleText, subtitle);
            TextViewBindings.setTextOrHide(labelText, price);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    private DetailHeaderBinding(DataBindingComponent param1, View param2, Object[] param3) {
        super(param1, param2, 0, (AppCompatImageView) param3[2], (AppCompatImageView) param3[1],
                (AppCompatTextView) param3[3], (AppCompatTextView) param3[4], (AppCompatTextView) param3[5]);
        backgroundImage.setTag(null);
        logoImage.setTag(null);
        container = (FrameLayout) param3[0];
        container.setTag(null);
        nameText.setTag(null);
        subtitleText.setTag(null);
        labelText.setTag(null);
        setRootTag(param2);
        clickListener = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
