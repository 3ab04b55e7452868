/*
 * Binds one schedule list item. Six setters store an item, two listeners, a panel tag, an expanded
 * flag and an integer; each marks a dirty bit, and executeBindings turns the bits into view state.
 * Four ViewClickListener instances with ids 1 to 4 route clicks back to onViewClicked, which reads
 * the current fields at click time, so the listeners and the panel tag need no view update of
 * their own. Bit 64 is the full-invalidation bit and is part of every data mask, so the
 * constructor's invalidateAll fills both the static styling and all item-driven views on the first
 * pass.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.generated.callback.ViewClickListener;
import com.allevan.android.goevent.goframework.manager.TagManager.Tag;
import com.allevan.android.goevent.goframework.model.DetailItemModel;
import com.allevan.android.goevent.goframework.model.ScheduleItem;
import com.allevan.android.goevent.goframework.util.ButtonBackgroundUtils;
import com.allevan.android.goevent.goframework.util.RecyclerViewBindings;
import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.goframework.util.ViewBindings;
import com.allevan.android.goevent.goframework.util.ViewUtils;
import com.allevan.android.goevent.modules.base.schedule.listener.ItemNavigator;
import com.allevan.android.goevent.modules.base.schedule.listener.VenueMapListener;

import java.util.List;

public class ScheduleItemBinding3 extends ItemListBaseBinding implements ViewClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = null;
    /**
     * Pending bits: 1 schedule listener, 2 panel tag, 4 expanded, 8 integer, 16 venue listener, 32
     * item, 64 full invalidation. Bits 1, 2 and 16 are in no mask and only record that a setter
     * ran.
     */
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;
    /**
     * This private titleText shadows the inherited titleText, so unqualified uses reach the view
     * at index 1, and super.titleText reaches the base class's view.
     */
    private final TextView titleText;
    private final androidx.appcompat.widget.AppCompatButton actionButton;
    /**
     * Click listeners by id: this one is 4 (favorite toggle on imageView), panel is 2 (web link on
     * secondaryButton), venue is 3 (livestream on button) and header is 1 (venue map on
     * actionButton).
     */
    private final android.view.View.OnClickListener cardClickListener;

    private final android.view.View.OnClickListener panelClickListener;

    private final android.view.View.OnClickListener venueClickListener;
    private final android.view.View.OnClickListener headerClickListener;

    public ScheduleItemBinding3(DataBindingComponent param1, View param2) {
        this(param1, param2, ViewDataBinding.mapBindings(param1, param2, 10, includes, viewsWithIds));
    }

    /**
     * Maps variable ids to setters (18 schedule listener, 2 panel tag, 12 expanded, 16 integer, 44
     * venue listener, 29 item) and returns false for any other id; a value of the wrong type fails
     * the cast.
     */
    @Override
    public boolean setVariable(int p1, Object p2) {
        boolean data = true;
        if (18 == p1) {
            setScheduleListener((ItemNavigator) p2);
        } else if (2 == p1) {
            setPanelTag((String) p2);
        } else if (12 == p1) {
            setExpanded((Boolean) p2);
        } else if (16 == p1) {
            setInteger((Integer) p2);
        } else if (44 == p1) {
            setVenueListener((VenueMapListener) p2);
        } else if (29 == p1) {
            setItem((ScheduleItem) p2);
        } else {
            data = false;
        }
        return data;
    }

    /**
     * Every setter follows the same order: store the value, set its bit under the lock, notify its
     * property id, then request a rebind so executeBindings sees the bit.
     */
    public void setPanelTag(String p2) {
        mString = p2;
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setExpanded(Boolean p2) {
        mBoolean = p2;
        synchronized (this) {
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void setInteger(Integer p2) {
        mInteger = p2;
        synchronized (this) {
            dirtyFlags |= 8;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    public void setScheduleListener(ItemNavigator p2) {
        mListener = p2;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public void setItem(ScheduleItem p2) {
        mItem = p2;
        synchronized (this) {
            dirtyFlags |= 32;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    public void setVenueListener(VenueMapListener p2) {
        mItemListener = p2;
        synchronized (this) {
            dirtyFlags |= 16;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    public final void onViewClicked(int p1, android.view.View p2) {
        switch (p1) {
            // Id 1 opens the map for the item's venue, only when both the venue listener and the
            // item are non-null; the venue itself may be null.
            case 1: {
                VenueMapListener venueListener = mItemListener;
                ScheduleItem item = mItem;
                boolean venueListenerNull = venueListener != null;
                boolean itemNull = item != null;
                if (venueListenerNull && itemNull) {
                    DetailItemModel venue = item.getVenue();
                    venueListener.openVenueMap(getRoot().getContext(), venue);
                }
                break;
            }
            // Id 2 opens the item's web link when the listener and the item are non-null.
            case 2: {
                ItemNavigator listener = mListener;
                ScheduleItem item = mItem;
                boolean listenerNull = listener != null;
                boolean itemNull = item != null;
                if (listenerNull && itemNull) {
                    String webLink = item.getWebLink();
                    listener.openWebLink(getRoot().getContext(), webLink);
                }
                break;
            }
            // Id 3 opens the item's livestream URL under the same non-null checks.
            case 3: {
                ItemNavigator listener = mListener;
                ScheduleItem item = mItem;
                boolean listenerNull = listener != null;
                boolean itemNull = item != null;
                if (listenerNull && itemNull) {
                    String livestreamUrl = item.getLivestreamUrl();
                    listener.openLivestream(getRoot().getContext(), livestreamUrl);
                }
                break;
            }
            // Id 4 checks only the listener, so toggleFavorite may receive a null item, integer or
            // panel tag.
            case 4: {
                String panelTag = mString;
                Integer integer = mInteger;
                ItemNavigator listener = mListener;
                ScheduleItem item = mItem;
                boolean listenerNull = listener != null;
                if (listenerNull) {
                    listener.toggleFavorite(getRoot().getContext(), item, integer, panelTag);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Boolean expanded = mBoolean;
        Integer integer = mInteger;
        ScheduleItem item = mItem;
        boolean favorite = false;
        // Mask 0x44 is bit 4 or bit 64; safeUnbox turns a null Boolean into false, so a null
        // expanded flag gives the same visibility as false.
        long expandedDirty = 0x44L & dirtyFlags;
        boolean expandedValue = expandedDirty != 0L ? ViewDataBinding.safeUnbox(expanded) : false;
        long integerDirty = 0x48L & dirtyFlags;
        String OPEN_VENUE;
        String OPEN_PANEL;
        // With integer 3 the descriptions become Show_Venue_3 and Show_Panel_3; a null integer
        // unboxes to 0, giving Show_Venue_0 and Show_Panel_0.
        if (integerDirty != 0L) {
            String s = String.valueOf(ViewDataBinding.safeUnbox(integer));
            OPEN_VENUE = "Show_Venue_" + s;
            OPEN_PANEL = "Show_Panel_" + s;
        } else {
            OPEN_PANEL = null;
            OPEN_VENUE = null;
        }
        long itemDirty = 0x60L & dirtyFlags;
        String title;
        String webLink;
        String livestreamUrl;
        List<Tag> tags;
        DetailItemModel model;
        String venueTitle;
        // Mask 0x60 is bit 32 or bit 64. A null item sets every derived value to null and favorite
        // to false, and those defaults are still pushed to the views below; a null venue only
        // nulls the venue title.
        if (itemDirty != 0L) {
            if (item != null) {
                title = item.getTitle();
                webLink = item.getWebLink();
                favorite = item.isFavorite();
                livestreamUrl = item.getLivestreamUrl();
                tags = item.getTags();
                model = item.getVenue();
            } else {
                title = null;
                webLink = null;
                livestreamUrl = null;
                tags = null;
                model = null;
            }
            if (model != null) {
                venueTitle = model.getTitle();
            } else {
                venueTitle = null;
            }
        } else {
            livestreamUrl = null;
            title = null;
            webLink = null;
            tags = null;
            model = null;
            venueTitle = null;
        }
        // On a full invalidation only, this wires the four click listeners and sets button
        // backgrounds, text keys and text colors, none of which depend on a variable.
        if ((dirtyFlags & 64) != 0) {
            imageView.setOnClickListener(cardClickListener);
            button.setOnClickListener(venueClickListener);
            ButtonBackgroundUtils.setButtonBackground(button, "button_background");
            TextViewBindings.setTextFromKey(button, 51537);
            TextViewBindings.setTextColorByName(button, "button_text");
            TextViewBindings.setTextColorByName(titleText, "list_cell_title");
            actionButton.setOnClickListener(headerClickListener);
            ButtonBackgroundUtils.setButtonBackground(actionButton, "button_background");
            TextViewBindings.setTextFromKey(actionButton, 51540);
            TextViewBindings.setTextColorByName(actionButton, "button_text");
            TextViewBindings.setTextColorByName(super.titleText, "list_cell_title");
            secondaryButton.setOnClickListener(panelClickListener);
            ButtonBackgroundUtils.setButtonBackground(secondaryButton, "button_background");
            TextViewBindings.setTextFromKey(secondaryButton, 51535);
            TextViewBindings.setTextColorByName(secondaryButton, "button_text");
            TextViewBindings.setTextColorByName(subtitleText, "list_cell_title");
            TextViewBindings.setTextColorByName(footerText, "list_cell_title");
        }
        if (expandedDirty != 0L) {
            imageView.setVisibility(ViewBindings.visibilityFromFlag(expandedValue));
        }
        // Passes the livestream URL, the web link and the venue to the button helpers, the whole
        // item to the two date helpers, and the tag list to recyclerView.
        if (itemDirty != 0L) {
            ViewUtils.setSelected(imageView, favorite);
            ButtonBackgroundUtils.setVisibilityIfPresent(button, livestreamUrl);
            TextViewBindings.setSimpleDate(titleText, item, null);
            TextViewBindings.setContentDescriptionFromKey(actionButton, venueTitle);
            ButtonBackgroundUtils.setVisibilityIfNotEmpty(actionButton, model);
            TextViewBindings.setTextOrHide(super.titleText, title);
            RecyclerViewBindings.setItems(recyclerView, tags);
            ButtonBackgroundUtils.setVisibilityIfPresent(secondaryButton, webLink);
            TextViewBindings.setEventDateDefault(subtitleText, item);
            TextViewBindings.setTextOrHide(footerText, venueTitle);
        }
        // Content descriptions are set only when the integer bit or the full bit is dirty and the
        // build SDK is at least 4, the level at which View.setContentDescription was added.
        if (integerDirty != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            rootLayout.setContentDescription(OPEN_PANEL);
            footerText.setContentDescription(OPEN_VENUE);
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
            dirtyFlags = 64L;
        }
        requestRebind();
    }

    private ScheduleItemBinding3(DataBindingComponent param1, View param2, Object[] param3) {
        // mapBindings gave 10 slots: indexes 0, 1 and 6 go to the private fields below, and the
        // rest go to the base class.
        super(param1, param2, 0, (ImageView) param3[9], (AppCompatButton) param3[8], (TextView) param3[5],
                (RecyclerView) param3[4], (AppCompatButton) param3[7], (TextView) param3[2], (TextView) param3[3]);
        imageView.setTag(null);
        button.setTag(null);
        rootLayout = (LinearLayout) param3[0];
        rootLayout.setTag(null);
        titleText = (TextView) param3[1];
        titleText.setTag(null);
        actionButton = (AppCompatButton) param3[6];
        actionButton.setTag(null);
        super.titleText.setTag(null);
        recyclerView.setTag(null);
        secondaryButton.setTag(null);
        subtitleText.setTag(null);
        footerText.setTag(null);
        setRootTag(param2);
        // These listener ids must match the switch cases in onViewClicked; each instance calls
        // back into this binding.
        cardClickListener = new ViewClickListener(this, 4);
        panelClickListener = new ViewClickListener(this, 2);
        venueClickListener = new ViewClickListener(this, 3);
        headerClickListener = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
