/*
 * Abstract binding for an event detail layout. It exposes the layout's lists, images and text
 * views and declares setters for the event model, listener, flags and lists, which a subclass
 * implements. getModel reads back the last model stored by setModel.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.model.EventModel;
import com.allevan.android.goevent.modules.base.schedule.listener.EventFavoriteListener;

import java.util.List;

public abstract class ScheduleDetailBinding extends ViewDataBinding {
    public final RecyclerView cellList;
    public final AppCompatImageView avatarImage;
    /**
     * Raw Lists; the subclass hands each one as given to a RecyclerView and to a heading view.
     */
    protected List cells;
    public final AppCompatTextView linkText;
    protected List items;
    /**
     * Kept so a click handler can read it when the click happens rather than when views are bound.
     */
    protected EventFavoriteListener listener;
    public final AppCompatImageView overlayImage;
    protected EventModel model;
    public final RecyclerView relatedList;
    public final RecyclerView sessionList;
    /**
     * Boxed so null can be stored; the subclass unboxes null as false.
     */
    protected Boolean showBadge;
    protected Boolean showDetails;
    public final RecyclerView speakerList;
    public final RecyclerView sponsorList;
    public final AppCompatTextView subtitleText;
    protected List tags;
    public final RecyclerView tagList;

    /**
     * The parameter order differs from the field order; each argument is assigned to the field of
     * the same name.
     */
    protected ScheduleDetailBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView linkText, AppCompatImageView overlayImage, RecyclerView cellList, AppCompatImageView avatarImage, RecyclerView sessionList, RecyclerView speakerList, RecyclerView relatedList, RecyclerView tagList, RecyclerView sponsorList, AppCompatTextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.linkText = linkText;
        this.overlayImage = overlayImage;
        this.cellList = cellList;
        this.avatarImage = avatarImage;
        this.sessionList = sessionList;
        this.speakerList = speakerList;
        this.relatedList = relatedList;
        this.tagList = tagList;
        this.sponsorList = sponsorList;
        this.subtitleText = subtitleText;
    }

    public EventModel getModel() {
        return this.model;
    }

    public abstract void setItems(List items);

    public abstract void setShowBadge(Boolean showBadge);

    public abstract void setShowDetails(Boolean showDetails);

    public abstract void setListener(EventFavoriteListener listener);

    public abstract void setModel(EventModel model);

    public abstract void setCells(List cells);

    public abstract void setTags(List tags);
}
