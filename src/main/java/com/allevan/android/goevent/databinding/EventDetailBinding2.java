/*
 * Binds a detail screen's views to four inputs held in fields inherited from
 * VenueDetailsViewBinding: a DetailItemModel session, an item list, a VenueMapListener and a
 * showHeader flag. Each setter stores its value, sets one bit in mDirtyFlags under a lock and
 * requests a rebind. executeBindings later takes and clears those bits and refreshes only the
 * views that depend on the changed inputs. Static colours, texts and the locate button's click
 * listener are applied only on a full rebind after invalidateAll, which the constructor calls. A
 * locate-button click ends in onViewClicked, which hands the current session to the listener.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.generated.callback.ViewClickListener;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.model.DetailItemModel;
import com.allevan.android.goevent.goframework.model.DetailListEntry;
import com.allevan.android.goevent.goframework.util.ButtonBackgroundUtils;
import com.allevan.android.goevent.goframework.util.RecyclerViewBindings;
import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.goframework.util.ViewBindings;
import com.allevan.android.goevent.goframework.util.ViewModelBinder;
import com.allevan.android.goevent.goframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.widget.RatingView;
import com.allevan.android.goevent.goframework.widget.detail.itemview.GORateItemView;
import com.allevan.android.goevent.modules.base.schedule.listener.VenueMapListener;

import java.util.List;

public class EventDetailBinding2 extends VenueDetailsViewBinding implements ViewClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit layout: 1 session, 2 items, 4 listener, 8 showHeader, 16 full rebind. The starting value
     * -1 is replaced by 16 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    /**
     * The one click handler in this binding, attached to the locate button on a full rebind. It
     * calls back into onViewClicked.
     */
    @Nullable
    private final View.OnClickListener mCallback;
    @NonNull
    private final NestedScrollView mScrollRoot;
    @NonNull
    private final AppCompatTextView mHeaderText;
    @NonNull
    private final GORateItemView mRateView;
    @NonNull
    private final AppCompatButton mLocateButton;
    @NonNull
    private final AppCompatImageView mOverlayImage;
    @NonNull
    private final AppCompatTextView mOverlayText;
    @NonNull
    private final AppCompatTextView mSubtitleText;
    @NonNull
    private final AppCompatTextView mDateText;
    @NonNull
    private final RatingView mRatingView;
    @NonNull
    private final AppCompatTextView mInfoText;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public EventDetailBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the inflated layout into a 15-slot view array, and the private constructor reads
        // every index from 0 to 14. Both static tables are null, so there are no included layouts
        // or id-only views to place.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private EventDetailBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five views go by array index to the superclass, which exposes them as title, icon,
        // recyclerView, tabsList and contentList. The arguments are positional, so their order
        // must match that constructor.
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[8], (AppCompatImageView) bindings[1], (RecyclerView) bindings[12], (RecyclerView) bindings[10], (RecyclerView) bindings[5]);
        this.title.setTag(null);
        this.icon.setTag(null);
        this.recyclerView.setTag(null);
        this.mScrollRoot = (NestedScrollView) bindings[0];
        this.mScrollRoot.setTag(null);
        this.mHeaderText = (AppCompatTextView) bindings[11];
        this.mHeaderText.setTag(null);
        this.mRateView = (GORateItemView) bindings[13];
        this.mRateView.setTag(null);
        this.mLocateButton = (AppCompatButton) bindings[14];
        this.mLocateButton.setTag(null);
        this.mOverlayImage = (AppCompatImageView) bindings[2];
        this.mOverlayImage.setTag(null);
        this.mOverlayText = (AppCompatTextView) bindings[3];
        this.mOverlayText.setTag(null);
        this.mSubtitleText = (AppCompatTextView) bindings[4];
        this.mSubtitleText.setTag(null);
        this.mDateText = (AppCompatTextView) bindings[6];
        this.mDateText.setTag(null);
        this.mRatingView = (RatingView) bindings[7];
        this.mRatingView.setTag(null);
        this.mInfoText = (AppCompatTextView) bindings[9];
        this.mInfoText.setTag(null);
        this.tabsList.setTag(null);
        this.contentList.setTag(null);
        setRootTag(root);
        // Source id 1 is the only one used here, which is why onViewClicked never looks at
        // sourceId.
        this.mCallback = new ViewClickListener(this, 1);
        // Sets only bit 16. Every data mask in executeBindings (17, 18, 24) contains 16, so the
        // first pass also binds the session, the items and showHeader, even while they are still
        // null.
        invalidateAll();
    }

    /**
     * Routes a variable id to its typed setter: 20 to session, 30 to items, 18 to listener and 31
     * to showHeader. Any other id returns false. A value of the wrong type fails at the cast with
     * ClassCastException, while null passes through.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (20 == variableId) {
            setSession((DetailItemModel) variable);
        }
        else if (30 == variableId) {
            setItems((List) variable);
        }
        else if (18 == variableId) {
            setListener((VenueMapListener) variable);
        }
        else if (31 != variableId) {
            variableSet = false;
        } else {
            setShowHeader((Boolean) variable);
        }
        return variableSet;
    }

    @Override
    public void setListener(@Nullable VenueMapListener listener) {
        this.listener = listener;
        // Flag updates lock on this so they cannot interleave with the read-and-clear at the start
        // of executeBindings.
        synchronized (this) {
            // Bit 4 matches no mask in executeBindings. The listener is only read at click time,
            // so setting it refreshes no view.
            mDirtyFlags |= 4L;
        }
        // Notifies observers of property 18, then asks for a later binding pass instead of binding
        // inline.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setSession(@Nullable DetailItemModel detailItem) {
        this.session = detailItem;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setItems(@Nullable List items) {
        this.items = items;
        synchronized (this) {
            // Bit 2 feeds mask 18 (j3), which covers the info text and contentList.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void setShowHeader(@Nullable Boolean showHeader) {
        this.showHeader = showHeader;
        synchronized (this) {
            // Bit 8 feeds mask 24 (j4), which covers only the locate button's visibility.
            this.mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    /**
     * Reads session and listener when the click happens, so the latest values are used even if no
     * rebind has run yet. A null listener makes the click do nothing, while a null session is
     * still passed to openVenueMap.
     */
    @Override
    public final void onViewClicked(int sourceId, View callbackArg) {
        DetailItemModel detailItemModel = this.session;
        VenueMapListener venueMapListener = this.listener;
        boolean listenerNotNull = false;
        if (venueMapListener != null) {
            listenerNotNull = true;
        }
        if (listenerNotNull) {
            venueMapListener.openVenueMap(getRoot().getContext(), detailItemModel);
        }
    }

    /**
     * Snapshots the flags and inputs, then runs each block only when its mask matches. For
     * example, after setItems alone the flags are 2, so j2 = 2 & 17 = 0, j3 = 2 & 18 = 2 and j4 =
     * 2 & 24 = 0. Only the info text and contentList are refreshed.
     */
    @Override
    protected void executeBindings() {
        List<DetailListEntry> detailItemModelDetails = null;
        List<TagManager.Tag> detailItemModelTags;
        String detailItemModelCopyright;
        String detailItemModelTitle;
        String detailItemModelDate;
        boolean showHeaderCast = false;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing inside the lock means a setter that runs during this pass sets a fresh bit
            // and gets its own later pass instead of being lost.
            this.mDirtyFlags = 0L;
        }
        DetailItemModel detailItemModel = this.session;
        List items = this.items;
        Boolean showHeader = this.showHeader;
        long j2 = dirtyFlags & 17;
        // If j2 is set but the session is null, every derived value stays null and the j2 block
        // below still runs, pushing nulls and the null session into the views.
        if (j2 != 0 && detailItemModel != null) {
            detailItemModelTags = detailItemModel.getTags();
            detailItemModelDetails = detailItemModel.getDetails();
            detailItemModelCopyright = detailItemModel.getCopyright();
            detailItemModelTitle = detailItemModel.getTitle();
            detailItemModelDate = detailItemModel.getDateText();
        } else {
            detailItemModelTags = null;
            detailItemModelCopyright = null;
            detailItemModelTitle = null;
            detailItemModelDate = null;
        }
        long j3 = dirtyFlags & 18;
        long j4 = dirtyFlags & 24;
        if (j4 != 0) {
            // safeUnbox turns a null showHeader into false, so an unset flag counts as false.
            showHeaderCast = ViewDataBinding.safeUnbox(showHeader);
        }
        // Bit 16 is only set by invalidateAll: static styling and the click listener.
        if ((dirtyFlags & 16L) != 0) {
            TextViewBindings.setTextColorByName(this.title, "text");
            TextViewBindings.setClickableLinkColor(this.title, "text_link");
            TextViewBindings.setTextFromKey(this.mHeaderText, 51522);
            TextViewBindings.setTextColorByName(this.mHeaderText, "list_cell_text");
            this.mLocateButton.setOnClickListener(this.mCallback);
            ButtonBackgroundUtils.setBackgroundByName(this.mLocateButton, "button_background");
            TextViewBindings.setTextFromKey(this.mLocateButton, 51540);
            TextViewBindings.setTextColorByName(this.mLocateButton, "button_text");
            TextViewBindings.setStartIcon(this.mLocateButton, "detail_button_locate", "button_text");
            ViewUtils.setImageByName(this.mOverlayImage, "detail_header_overlay");
            TextViewBindings.setTextColorByName(this.mOverlayText, "overlay_text");
            TextViewBindings.setTextColorByName(this.mSubtitleText, "list_cell_text");
            TextViewBindings.setTextColorByName(this.mDateText, "list_cell_text");
            TextViewBindings.setTextFromKey(this.mInfoText, 51532);
            TextViewBindings.setTextColorByName(this.mInfoText, "list_cell_text");
        }
        if (j2 != 0) {
            ViewUtils.loadHeaderImage(this.icon, detailItemModel);
            RecyclerViewBindings.setItems(this.recyclerView, detailItemModelDetails);
            ViewBindings.setVisibilityIfNotEmpty(this.mHeaderText, detailItemModelDetails);
            ViewModelBinder.bindRateItem(this.mRateView, detailItemModel);
            TextViewBindingAdapter.setText(this.mOverlayText, detailItemModelTitle);
            TextViewBindings.setCopyright(this.mSubtitleText, detailItemModelCopyright);
            TextViewBindings.setTextOrHide(this.mDateText, detailItemModelDate);
            ViewModelBinder.bindRating(this.mRatingView, detailItemModel);
            RecyclerViewBindings.setItems(this.tabsList, detailItemModelTags);
        }
        if (j4 != 0) {
            // The button's visibility depends only on showHeader, so a session change never alters
            // it.
            this.mLocateButton.setVisibility(ViewBindings.visibilityFromFlag(showHeaderCast));
        }
        if (j3 != 0) {
            // The items list drives both the info text and contentList, and both react to bit 2
            // alone.
            ViewBindings.setVisibilityIfNotEmpty(this.mInfoText, items);
            RecyclerViewBindings.setItems(this.contentList, items);
        }
    }

    /**
     * True from any setter or invalidateAll until the next executeBindings clears the flags, and
     * read under the same lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean dirty = this.mDirtyFlags != 0L;
            return dirty;
        }
    }

    /**
     * Overwrites the flags instead of OR-ing into them. Bit 16 alone is enough because every mask
     * includes it.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }
        requestRebind();
    }

    /**
     * The superclass was given a local field count of 0, so there are no observed fields and
     * nothing is reported as changed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
