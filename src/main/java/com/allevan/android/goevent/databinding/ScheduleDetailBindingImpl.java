/*
 * Binds an event model, its flags and three extra lists to a scrolling detail layout. Seven
 * setters each store a value in the base class, OR in their own dirty bit (model 1, items 2,
 * listener 4, showDetails 8, showBadge 0x10, tags 0x20, cells 0x40) and request a rebind;
 * invalidateAll sets 0x80. executeBindings snapshots and clears the bits under the lock, then
 * updates only the view groups whose mask shares a bit with the snapshot. Every mask contains
 * 0x80, so a full pass also applies the fixed colours, labels and click listeners. Two
 * ViewClickListener callbacks route clicks back into onViewClicked, which forwards them to the
 * current listener.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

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
import com.allevan.android.goevent.goframework.model.DetailListEntry;
import com.allevan.android.goevent.goframework.model.EventModel;
import com.allevan.android.goevent.goframework.util.ButtonBackgroundUtils;
import com.allevan.android.goevent.goframework.util.RecyclerViewBindings;
import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.goframework.util.ViewBindings;
import com.allevan.android.goevent.goframework.util.ViewUtils;
import com.allevan.android.goevent.modules.base.schedule.listener.EventFavoriteListener;

import java.util.List;

public class ScheduleDetailBindingImpl extends ScheduleDetailBinding implements ViewClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Callback id 1, attached to the overlay image; a click toggles the favourite through the
     * listener.
     */
    private final View.OnClickListener mCallback4;
    /**
     * Callback id 2, attached to the button in slot 18; a click reports the event as selected.
     */
    private final View.OnClickListener mCallback5;
    /**
     * The -1 start value keeps every bit set only until the constructor's invalidateAll narrows it
     * to 0x80.
     */
    private long mDirtyFlags = -1L;
    private final AppCompatTextView mboundView12;
    private final AppCompatTextView mboundView14;
    private final AppCompatTextView mboundView16;
    private final AppCompatButton mboundView18;
    private final AppCompatImageView mboundView2;
    private final AppCompatTextView mboundView5;
    private final AppCompatTextView mboundView7;
    private final AppCompatTextView mboundView9;
    private final NestedScrollView mboundView0;

    public ScheduleDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Slots 0 to 18, with no included layouts or id table; each slot is a view the layout
        // marked for binding, with the NestedScrollView at 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, ScheduleDetailBindingImpl.sIncludes, ScheduleDetailBindingImpl.sViewsWithIds));
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Each accepted id calls exactly one setter; any id not listed returns false and changes
        // nothing.
        boolean handled = true;
        if(20 == variableId) {
            this.setModel(((EventModel)variable));
        }
        else if(11 == variableId) {
            this.setItems(((List)variable));
        }
        else if(18 == variableId) {
            this.setListener(((EventFavoriteListener)variable));
        }
        else if(15 == variableId) {
            this.setShowDetails(((Boolean)variable));
        }
        else if(12 == variableId) {
            this.setShowBadge(((Boolean)variable));
        }
        else if(32 == variableId) {
            this.setTags(((List)variable));
        }
        else if(30 == variableId) {
            this.setCells(((List)variable));
        }
        else {
            handled = false;
        }

        return handled;
    }

    @Override  // com.allevan.android.goevent.databinding.ScheduleDetailBinding
    public void setItems(List items) {
        super.items = items;
        synchronized(this) {
            // Bit 2 feeds the session list and the heading in slot 16.
            this.mDirtyFlags = this.mDirtyFlags | 2L;
        }

        this.notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override  // com.allevan.android.goevent.databinding.ScheduleDetailBinding
    public void setShowBadge(Boolean showBadge) {
        super.showBadge = showBadge;
        synchronized(this) {
            // Bit 0x10 drives only the overlay image's visibility.
            this.mDirtyFlags = this.mDirtyFlags | 0x10L;
        }

        this.notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override  // com.allevan.android.goevent.databinding.ScheduleDetailBinding
    public void setShowDetails(Boolean showDetails) {
        super.showDetails = showDetails;
        synchronized(this) {
            // Bit 8 drives only the visibility of the slot 18 button.
            this.mDirtyFlags = this.mDirtyFlags | 8L;
        }

        this.notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override  // com.allevan.android.goevent.databinding.ScheduleDetailBinding
    public void setListener(EventFavoriteListener listener) {
        super.listener = listener;
        synchronized(this) {
            // No view depends on bit 4. onViewClicked reads the listener at click time, so a new
            // listener takes effect on the next click even before any rebind.
            this.mDirtyFlags = this.mDirtyFlags | 4L;
        }

        this.notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override  // com.allevan.android.goevent.databinding.ScheduleDetailBinding
    public void setModel(EventModel model) {
        super.model = model;
        synchronized(this) {
            // Bit 1 refreshes every view derived from the model: favourite state, avatar, both
            // link lists and their headings, photo credit, subtitle, tag list and title.
            this.mDirtyFlags = this.mDirtyFlags | 1L;
        }

        this.notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override  // com.allevan.android.goevent.databinding.ScheduleDetailBinding
    public void setCells(List cells) {
        super.cells = cells;
        synchronized(this) {
            // Bit 0x40 rebinds only the cell list.
            this.mDirtyFlags = this.mDirtyFlags | 0x40L;
        }

        this.notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override  // com.allevan.android.goevent.databinding.ScheduleDetailBinding
    public void setTags(List tags) {
        super.tags = tags;
        synchronized(this) {
            // Bit 0x20 rebinds the speaker list and the heading in slot 12 from this list, not
            // from the model's own tags.
            this.mDirtyFlags = this.mDirtyFlags | 0x20L;
        }

        this.notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override  // com.allevan.android.goevent.generated.callback.ViewClickListener$ClickCallback
    public final void onViewClicked(int callbackId, View view) {
        // Ids other than 1 and 2 are ignored. Both branches read the model and listener at click
        // time and pass the root view's context. A null listener makes the click do nothing, while
        // a null model is passed on unchanged.
        if(callbackId != 1) {
            if(callbackId == 2) {
                EventModel model = super.model;
                EventFavoriteListener listener = super.listener;
                if(listener != null) {
                    listener.onEventSelected(this.getRoot().getContext(), model);
                }
            }
        }
        else {
            EventModel model = super.model;
            EventFavoriteListener listener = super.listener;
            if(listener != null) {
                listener.toggleFavorite(this.getRoot().getContext(), model);
            }
        }
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        EventModel model = super.model;
        List items = super.items;
        Boolean showDetails = super.showDetails;
        Boolean showBadge = super.showBadge;
        List tags = super.tags;
        List cells = super.cells;
        List<DetailListEntry> listenLinks;
        List<DetailListEntry> links;
        boolean favorite;
        List<TagManager.Tag> modelTags;
        String photoCredit;
        String title;
        String subtitle;
        // The model getters run only when bit 1 or 0x80 is pending and the model is non-null.
        // Otherwise every derived value is null and favorite is false, and these are what the
        // model views receive.
        if((dirtyFlags & 0x81L) != 0L && model != null) {
            modelTags = model.getTags();
            listenLinks = model.getListenLinks();
            links = model.getLinks();
            photoCredit = model.getPhotoCredit();
            title = model.getTitle();
            subtitle = model.getSubtitle();
            favorite = model.isFavorite();
        }
        else {
            listenLinks = null;
            links = null;
            photoCredit = null;
            subtitle = null;
            modelTags = null;
            title = null;
            favorite = false;
        }

        // Mask 0x88: showDetails true gives visibility 8 (View.GONE), while false or null gives 0
        // (View.VISIBLE).
        long showDetailsFlags = dirtyFlags & 0x88L;
        int shareVisibility;
        if(showDetailsFlags != 0L) {
            boolean hideShare = ViewDataBinding.safeUnbox(showDetails);
            if(showDetailsFlags != 0L) {
                dirtyFlags |= hideShare ? 0x200L : 0x100L;
            }

            if(hideShare) {
                shareVisibility = 8;
            }
            else {
                shareVisibility = 0;
            }
        }
        else {
            shareVisibility = 0;
        }

        // For example, after setModel and setShowBadge the flags are 0x11: 0x11 & 0x90 is 0x10, so
        // the badge visibility updates, and 0x11 & 0x81 is 1, so the model views update, while the
        // 0x80-only block is skipped.
        long showBadgeFlags = dirtyFlags & 0x90L;
        // A null showBadge unboxes to false; when neither 0x10 nor 0x80 is set, the value is not
        // read and the visibility step below is skipped.
        boolean badgeVisible = showBadgeFlags != 0L ? ViewDataBinding.safeUnbox(showBadge) : false;
        long tagsFlags = dirtyFlags & 0xA0L;
        long cellsFlags = dirtyFlags & 0xC0L;
        // Only invalidateAll sets 0x80, so these colour names, text keys, images and click
        // listeners are applied on the first pass and after each later invalidateAll, never on
        // ordinary setter changes.
        if((dirtyFlags & 0x80L) != 0L) {
            TextViewBindings.setTextColorByName(super.linkText, "text");
            TextViewBindings.setClickableLinkColor(super.linkText, "text_link");
            super.overlayImage.setOnClickListener(this.mCallback4);
            TextViewBindings.setTextFromKey(this.mboundView12, 51536);
            TextViewBindings.setTextColorByName(this.mboundView12, "list_cell_text");
            TextViewBindings.setTextFromKey(this.mboundView14, 51522);
            TextViewBindings.setTextColorByName(this.mboundView14, "list_cell_text");
            TextViewBindings.setTextFromKey(this.mboundView16, 51546);
            TextViewBindings.setTextColorByName(this.mboundView16, "list_cell_text");
            this.mboundView18.setOnClickListener(this.mCallback5);
            ButtonBackgroundUtils.setBackground(this.mboundView18, "button_background");
            TextViewBindings.setTextFromKey(this.mboundView18, 114);
            TextViewBindings.setTextColorByName(this.mboundView18, "button_text");
            TextViewBindings.setStartIcon(this.mboundView18, "detail_button_share_android", "button_text");
            ViewUtils.setImageFromKey(this.mboundView2, "detail_header_overlay");
            TextViewBindings.setTextColorByName(this.mboundView5, "list_cell_text");
            TextViewBindings.setTextColorByName(this.mboundView7, "list_cell_text");
            TextViewBindings.setTextFromKey(this.mboundView9, 51521);
            TextViewBindings.setTextColorByName(this.mboundView9, "list_cell_text");
            TextViewBindings.setTextColorByName(super.subtitleText, "overlay_text");
        }

        if(showBadgeFlags != 0L) {
            // The overlay image's visibility comes from showBadge, while the model block below
            // sets its favourite state.
            super.overlayImage.setVisibility(ViewBindings.visibilityFromFlag(badgeVisible));
        }

        // Same mask as the model read above, so when the model is null these views receive null
        // lists and strings.
        if((dirtyFlags & 0x81L) != 0L) {
            ViewUtils.setFavorite(super.overlayImage, favorite);
            ViewUtils.setAvatar(super.avatarImage, model);
            // links go to relatedList and listenLinks go to sponsorList; the headings in slots 14
            // and 9 receive the same lists.
            RecyclerViewBindings.setItems(super.relatedList, links);
            RecyclerViewBindings.setItems(super.sponsorList, listenLinks);
            ViewBindings.setVisibilityIfNotEmpty(this.mboundView14, links);
            TextViewBindings.setCopyright(this.mboundView5, photoCredit);
            TextViewBindings.setTextOrHide(this.mboundView7, subtitle);
            ViewBindings.setVisibilityIfNotEmpty(this.mboundView9, listenLinks);
            RecyclerViewBindings.setItems(super.tagList, modelTags);
            // The model's title, not its subtitle, is written to subtitleText.
            TextViewBindingAdapter.setText(super.subtitleText, title);
        }

        // Mask 0x82: the session list and its heading both take items.
        if((dirtyFlags & 0x82L) != 0L) {
            RecyclerViewBindings.setItems(super.sessionList, items);
            ViewBindings.setVisibilityIfNotEmpty(this.mboundView16, items);
        }

        if(tagsFlags != 0L) {
            ViewBindings.setVisibilityIfNotEmpty(this.mboundView12, tags);
            RecyclerViewBindings.setItems(super.speakerList, tags);
        }

        // Uses the value computed from the same 0x88 mask, so a full pass reapplies the stored
        // showDetails rather than a default.
        if((dirtyFlags & 0x88L) != 0L) {
            this.mboundView18.setVisibility(shareVisibility);
        }

        if(cellsFlags != 0L) {
            RecyclerViewBindings.setItems(super.cellList, cells);
        }
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override  // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized(this) {
            // Replaces rather than ORs the flags, dropping any pending setter bits; nothing is
            // lost because 0x80 is in every mask and rebinds everything.
            this.mDirtyFlags = 0x80L;
        }

        this.requestRebind();
    }

    private ScheduleDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot to field: 11 linkText, 4 overlayImage, 17 cellList, 1 avatarImage, 15 sessionList,
        // 10 speakerList, 8 relatedList, 13 tagList, 6 sponsorList, 3 subtitleText.
        super(bindingComponent, root, 0, ((AppCompatTextView)bindings[11]), ((AppCompatImageView)bindings[4]), ((RecyclerView)bindings[17]), ((AppCompatImageView)bindings[1]), ((RecyclerView)bindings[15]), ((RecyclerView)bindings[10]), ((RecyclerView)bindings[8]), ((RecyclerView)bindings[13]), ((RecyclerView)bindings[6]), ((AppCompatTextView)bindings[3]));
        super.linkText.setTag(null);
        super.overlayImage.setTag(null);
        super.cellList.setTag(null);
        super.avatarImage.setTag(null);
        super.sessionList.setTag(null);
        super.speakerList.setTag(null);
        this.mboundView0 = (NestedScrollView)bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView12 = (AppCompatTextView)bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (AppCompatTextView)bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView16 = (AppCompatTextView)bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView18 = (AppCompatButton)bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (AppCompatImageView)bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (AppCompatTextView)bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (AppCompatTextView)bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (AppCompatTextView)bindings[9];
        this.mboundView9.setTag(null);
        super.relatedList.setTag(null);
        super.tagList.setTag(null);
        super.sponsorList.setTag(null);
        super.subtitleText.setTag(null);
        this.setRootTag(root);
        // Created before invalidateAll, so both callbacks exist when the full pass attaches them;
        // ids 1 and 2 select the branch in onViewClicked.
        this.mCallback4 = new ViewClickListener(this, 1);
        this.mCallback5 = new ViewClickListener(this, 2);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
