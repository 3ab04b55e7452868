/*
 * Binds one ArtistModel session, a schedule list, related sessions, speakers, three Boolean
 * visibility flags and an ArtistFavoriteListener onto a fixed detail layout of twenty-four views.
 * Each setter stores its value, ORs one bit into mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the lock and updates only the views
 * whose inputs changed. Bit 0x100, set by invalidateAll, makes every block run and also applies
 * the theme colours, numeric text keys and click listeners that depend on no variable. Taps on the
 * expand and share buttons come back through onViewClicked, which reads the session and listener
 * current at tap time.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.generated.callback.ViewClickListener;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.model.ArtistModel;
import com.allevan.android.goevent.goframework.model.DetailListEntry;
import com.allevan.android.goevent.modules.base.schedule.listener.ArtistFavoriteListener;

import java.util.List;

/**
 * Implements ClickCallback so the ViewClickListener objects built in the constructor can route
 * taps back to onViewClicked, each tagged with its integer id.
 */
public class EventDetailBindingImpl extends ArtistDetailsViewBinding implements ViewClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts and no id-only views, so mapBindings locates all
        // twenty-four views through their binding tags and needs no id-to-slot table.
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * These views are reached only by this class; the other slots are handed to the superclass
     * constructor and read back through its fields such as tagsRecycler and descriptionText.
     */
    private final NestedScrollView scrollView;
    private final AppCompatTextView subtitleText;
    /**
     * A text view whose text comes from key 502342; executeBindings passes it to
     * setVisibilityIfNotEmpty together with the session's cover-link list, the same list sent to
     * documentsRecycler.
     */
    private final AppCompatTextView tagsRecyclerView;
    private final AppCompatTextView mediaText;
    /**
     * Text view paired with relatedRecycler; both receive the related-sessions list under mask
     * 0x140.
     */
    private final AppCompatTextView relatedRecyclerView;
    /**
     * Text view paired with partnersRecycler; both receive the session's links list under mask
     * 0x101.
     */
    private final AppCompatTextView partnersRecyclerView;
    private final AppCompatImageView headerOverlay;
    /**
     * Text view paired with scheduleRecycler; both receive the schedule list under mask 0x102.
     */
    private final AppCompatTextView scheduleRecyclerView;
    private final AppCompatButton shareButton;
    private final AppCompatTextView locationText;
    private final AppCompatTextView timeText;
    private final AppCompatTextView summaryText;
    /**
     * Built once in the constructor with ids 2 and 1 and attached to shareButton and expandButton
     * only during a full-rebind pass.
     */
    private final View.OnClickListener shareListener;
    private final View.OnClickListener expandListener;
    /**
     * Pending-change bits, one per variable plus 0x100 for a full rebind (see the flag mapping
     * below), always read and written under synchronized(this). The -1 start value is replaced by
     * 0x100 when invalidateAll runs at the end of the constructor.
     */
    private long mDirtyFlags = -1L;

    public EventDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 24-slot array with the root NestedScrollView at index 0; the private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private EventDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A slot whose view is not of the cast type throws ClassCastException here, so the
        // index-to-type pairing must match the layout.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[13]
                , (AppCompatTextView) bindings[16]
                , (RecyclerView) bindings[18]
                , (AppCompatImageView) bindings[4]
                , (RecyclerView) bindings[22]
                , (AppCompatImageView) bindings[1]
                , (RecyclerView) bindings[20]
                , (RecyclerView) bindings[15]
                , (RecyclerView) bindings[11]
                , (LinearLayout) bindings[7]
                , (RecyclerView) bindings[6]
                , (AppCompatTextView) bindings[3]
        );
        // Clears the tag each view carried for mapBindings, leaving View tags free for other code.
        this.tagsRecycler.setTag(null);
        this.descriptionText.setTag(null);
        this.relatedRecycler.setTag(null);
        this.expandButton.setTag(null);
        this.scheduleRecycler.setTag(null);
        this.sessionImage.setTag(null);
        this.partnersRecycler.setTag(null);
        this.mediaRecycler.setTag(null);
        this.scrollView = (NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.subtitleText = (AppCompatTextView) bindings[10];
        this.subtitleText.setTag(null);
        this.tagsRecyclerView = (AppCompatTextView) bindings[12];
        this.tagsRecyclerView.setTag(null);
        this.mediaText = (AppCompatTextView) bindings[14];
        this.mediaText.setTag(null);
        this.relatedRecyclerView = (AppCompatTextView) bindings[17];
        this.relatedRecyclerView.setTag(null);
        this.partnersRecyclerView = (AppCompatTextView) bindings[19];
        this.partnersRecyclerView.setTag(null);
        this.headerOverlay = (AppCompatImageView) bindings[2];
        this.headerOverlay.setTag(null);
        this.scheduleRecyclerView = (AppCompatTextView) bindings[21];
        this.scheduleRecyclerView.setTag(null);
        this.shareButton = (AppCompatButton) bindings[23];
        this.shareButton.setTag(null);
        this.locationText = (AppCompatTextView) bindings[5];
        this.locationText.setTag(null);
        this.timeText = (AppCompatTextView) bindings[8];
        this.timeText.setTag(null);
        this.summaryText = (AppCompatTextView) bindings[9];
        this.summaryText.setTag(null);
        this.speakersRecycler.setTag(null);
        this.container.setTag(null);
        this.documentsRecycler.setTag(null);
        this.titleText.setTag(null);
        // Stores this binding on the root view so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // listeners
        shareListener = new ViewClickListener(this, 2);
        // Ids 1 and 2 are the case labels in onViewClicked; changing one without the other sends
        // taps to the wrong action.
        expandListener = new ViewClickListener(this, 1);
        // Sets the full-rebind bit so the first executeBindings pass fills every view, including
        // the fixed styling guarded by 0x100.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (20 == variableId) {
            setSession((ArtistModel) variable);
        } else if (11 == variableId) {
            setSchedule((List) variable);
        } else if (18 == variableId) {
            setSessionListener((ArtistFavoriteListener) variable);
        } else if (15 == variableId) {
            setShareButtonVisible((Boolean) variable);
        } else if (13 == variableId) {
            setContainerVisible((Boolean) variable);
        } else if (12 == variableId) {
            setExpandButtonVisible((Boolean) variable);
        } else if (9 == variableId) {
            setRelatedSessions((List) variable);
        } else if (30 == variableId) {
            setSpeakers((List) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSession(ArtistModel Session) {
        this.mSession = Session;
        synchronized (this) {
            // Bit 0x1 feeds every session-derived view through the 0x101 mask in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        // The id passed to notifyPropertyChanged matches the id setVariable uses for this variable
        // (20 for session).
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setSchedule(List Schedule) {
        this.mSchedule = Schedule;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setSessionListener(ArtistFavoriteListener SessionListener) {
        this.mSessionListener = SessionListener;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setShareButtonVisible(Boolean ShareButtonVisible) {
        this.mShareButtonVisible = ShareButtonVisible;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setContainerVisible(Boolean ContainerVisible) {
        this.mContainerVisible = ContainerVisible;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setExpandButtonVisible(Boolean ExpandButtonVisible) {
        this.mExpandButtonVisible = ExpandButtonVisible;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setRelatedSessions(List RelatedSessions) {
        this.mRelatedSessions = RelatedSessions;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setSpeakers(List Speakers) {
        this.mSpeakers = Speakers;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public final void onViewClicked(int flag, android.view.View callbackArg_0) {
        switch (flag) {
            case 1: {
                // localize variables for thread safety
                ArtistModel session = mSession;
                ArtistFavoriteListener sessionListener = mSessionListener;
                boolean sessionListenerJavaLangObjectNull = false;

                sessionListenerJavaLangObjectNull = (sessionListener) != (null);
                if (sessionListenerJavaLangObjectNull) {
                    // Uses the root view's Context, so the listener receives the context of
                    // whatever hosts this layout.
                    sessionListener.toggleFavorite(getRoot().getContext(), session);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                ArtistModel session = mSession;
                ArtistFavoriteListener sessionListener = mSessionListener;
                boolean sessionListenerJavaLangObjectNull = false;

                sessionListenerJavaLangObjectNull = (sessionListener) != (null);
                if (sessionListenerJavaLangObjectNull) {
                    sessionListener.onArtistSelected(getRoot().getContext(), session);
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
        ArtistModel session = mSession;
        List schedule = mSchedule;
        Boolean shareButtonVisible = mShareButtonVisible;
        Boolean containerVisible = mContainerVisible;
        Boolean expandButtonVisible = mExpandButtonVisible;
        List relatedSessions = mRelatedSessions;
        List speakers = mSpeakers;
        // These defaults are what the session views receive when session is null: false for the
        // favourite flag and null for every text and list.
        boolean sessionJavaLangObjectNull = false;
        boolean sessionFavorite = false;
        List<TagManager.Tag> sessionTags = null;
        String sessionStyle = null;
        int shareButtonVisibleViewGONEViewVISIBLE = 0;
        List<DetailListEntry> sessionCoverLinks = null;
        String sessionPhotoCredit = null;
        String sessionSubtitle = null;
        String sessionTitle = null;
        int containerVisibleViewVISIBLEViewGONE = 0;
        int expandButtonVisibleViewVISIBLEViewGONE = 0;
        List<DetailListEntry> sessionListenLinks = null;
        List<DetailListEntry> sessionLinks = null;
        String sessionCountry = null;

        // Mask 0x101 means the session changed or a full rebind was requested; each getter is read
        // once here and reused by the view updates further down.
        if ((dirtyFlags & 0x101L) != 0) {
            sessionJavaLangObjectNull = (session) != (null);

            if (sessionJavaLangObjectNull) {
                sessionFavorite = session.isFavorite();
                sessionTags = session.getTags();
                sessionStyle = session.getStyle();
                sessionCoverLinks = session.getCoverLinks();
                sessionPhotoCredit = session.getPhotoCredit();
                sessionSubtitle = session.getSubtitle();
                sessionTitle = session.getTitle();
                sessionListenLinks = session.getListenLinks();
                sessionLinks = session.getLinks();
                sessionCountry = session.getCountry();
            }
        }

        // A value of true gives VISIBLE, while false or null gives GONE.
        if ((dirtyFlags & 0x108L) != 0) {
            shareButtonVisibleViewGONEViewVISIBLE = ViewDataBinding.safeUnbox(shareButtonVisible)
                    ? android.view.View.VISIBLE
                    : android.view.View.GONE;
        }
        // The container and expand flags go through visibilityFromFlag instead of the inline
        // choice used for the share button.
        if ((dirtyFlags & 0x110L) != 0) {
            containerVisibleViewVISIBLEViewGONE = com.allevan.android.goevent.goframework.util.ViewBindings.visibilityFromFlag(ViewDataBinding.safeUnbox(containerVisible));
        }
        if ((dirtyFlags & 0x120L) != 0) {
            expandButtonVisibleViewVISIBLEViewGONE = com.allevan.android.goevent.goframework.util.ViewBindings.visibilityFromFlag(ViewDataBinding.safeUnbox(expandButtonVisible));
        }
        // Writes the values read under the same mask above. Each list goes to its recycler, and
        // the same list is passed to setVisibilityIfNotEmpty for its paired text view: cover links
        // for tagsRecyclerView, listen links for mediaText, and links for partnersRecyclerView.
        if ((dirtyFlags & 0x101L) != 0) {
            com.allevan.android.goevent.goframework.util.RecyclerViewBindings.setItems(this.documentsRecycler, sessionCoverLinks);
            // expandButton is set here from the favourite state and again from expandButtonVisible
            // under mask 0x120; when both bits are dirty, the later setVisibility call runs last.
            com.allevan.android.goevent.goframework.util.ViewUtils.setVisibleFlag(this.expandButton, sessionFavorite);
            com.allevan.android.goevent.goframework.util.ViewUtils.setImage(this.sessionImage, session);
            com.allevan.android.goevent.goframework.util.RecyclerViewBindings.setItems(this.partnersRecycler, sessionLinks);
            com.allevan.android.goevent.goframework.util.RecyclerViewBindings.setItems(this.mediaRecycler, sessionListenLinks);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextOrHide(this.subtitleText, sessionCountry);
            com.allevan.android.goevent.goframework.util.ViewBindings.setVisibilityIfNotEmpty(this.tagsRecyclerView, sessionCoverLinks);
            com.allevan.android.goevent.goframework.util.ViewBindings.setVisibilityIfNotEmpty(this.mediaText, sessionListenLinks);
            com.allevan.android.goevent.goframework.util.ViewBindings.setVisibilityIfNotEmpty(this.partnersRecyclerView, sessionLinks);
            // The photo credit goes to locationText through setCopyright, and country, subtitle
            // and style fill subtitleText, timeText and summaryText through setTextOrHide.
            com.allevan.android.goevent.goframework.util.TextViewBindings.setCopyright(this.locationText, sessionPhotoCredit);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextOrHide(this.timeText, sessionSubtitle);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextOrHide(this.summaryText, sessionStyle);
            com.allevan.android.goevent.goframework.util.RecyclerViewBindings.setItems(this.tagsRecycler, sessionTags);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, sessionTitle);
        }
        // Runs only when invalidateAll has set 0x100. The named colours, numeric text keys,
        // overlay style, share icon and both click listeners depend on no variable, so they are
        // applied once per full rebind.
        if ((dirtyFlags & 0x100L) != 0) {
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.descriptionText, "text");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setClickableLinkColor(this.descriptionText, "text_link");
            this.expandButton.setOnClickListener(this.expandListener);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.subtitleText, "list_cell_text");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.tagsRecyclerView, 502342);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.mediaText, 51521);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.mediaText, "list_cell_text");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.relatedRecyclerView, 51539);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.relatedRecyclerView, "list_cell_text");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.partnersRecyclerView, 51522);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.partnersRecyclerView, "list_cell_text");
            com.allevan.android.goevent.goframework.util.ViewUtils.setOverlayStyle(this.headerOverlay, "detail_header_overlay");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.scheduleRecyclerView, 51546);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.scheduleRecyclerView, "list_cell_text");
            this.shareButton.setOnClickListener(this.shareListener);
            com.allevan.android.goevent.goframework.util.ButtonBackgroundUtils.setBackground(this.shareButton, "button_background");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.shareButton, 114);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.shareButton, "button_text");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setStartIcon(this.shareButton, "detail_button_share_android", "button_text");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.locationText, "list_cell_text");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.timeText, "list_cell_text");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.summaryText, "list_cell_text");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.titleText, "overlay_text");
        }
        // Related sessions, schedule and speakers each refresh their own views independently of
        // the session bit.
        if ((dirtyFlags & 0x140L) != 0) {
            com.allevan.android.goevent.goframework.util.RecyclerViewBindings.setItems(this.relatedRecycler, relatedSessions);
            com.allevan.android.goevent.goframework.util.ViewBindings.setVisibilityIfNotEmpty(this.relatedRecyclerView, relatedSessions);
        }
        // The value computed earlier is guarded by the same 0x120 mask; its default 0 equals
        // View.VISIBLE, so applying it under any other mask would show the button regardless of
        // expandButtonVisible.
        if ((dirtyFlags & 0x120L) != 0) {
            this.expandButton.setVisibility(expandButtonVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            com.allevan.android.goevent.goframework.util.RecyclerViewBindings.setItems(this.scheduleRecycler, schedule);
            com.allevan.android.goevent.goframework.util.ViewBindings.setVisibilityIfNotEmpty(this.scheduleRecyclerView, schedule);
        }
        if ((dirtyFlags & 0x108L) != 0) {
            this.shareButton.setVisibility(shareButtonVisibleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            com.allevan.android.goevent.goframework.util.RecyclerViewBindings.setItems(this.speakersRecycler, speakers);
        }
        if ((dirtyFlags & 0x110L) != 0) {
            this.container.setVisibility(containerVisibleViewVISIBLEViewGONE);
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
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }
    /* flag mapping
        flag 0 (0x1L): session
        flag 1 (0x2L): schedule
        flag 2 (0x4L): sessionListener
        flag 3 (0x8L): shareButtonVisible
        flag 4 (0x10L): containerVisible
        flag 5 (0x20L): expandButtonVisible
        flag 6 (0x40L): relatedSessions
        flag 7 (0x80L): speakers
        flag 8 (0x100L): set by invalidateAll
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass receives a local field count of 0, so no observable field is registered
        // and there is nothing to react to.
        return false;
    }
}
