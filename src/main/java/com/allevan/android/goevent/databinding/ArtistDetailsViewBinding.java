/*
 * Declares the abstract data-binding class for a detail view built around an ArtistModel. It holds
 * final references to the layout's recyclers, texts, images and container, plus the variables that
 * the layout binds. The constructor passes the binding component, root view and local-field count
 * up to ViewDataBinding and stores each view once. The setters for session, schedule, listener,
 * visibility flags, related sessions and speakers are abstract and left to a subclass, while
 * getSession reads back the stored session.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.model.ArtistModel;
import com.allevan.android.goevent.modules.base.schedule.listener.ArtistFavoriteListener;

import java.util.List;

public abstract class ArtistDetailsViewBinding extends ViewDataBinding {
    public final RecyclerView tagsRecycler;
    public final AppCompatTextView descriptionText;
    public final RecyclerView relatedRecycler;
    public final AppCompatImageView expandButton;
    public final RecyclerView scheduleRecycler;
    public final AppCompatImageView sessionImage;
    public final RecyclerView partnersRecycler;
    public final RecyclerView mediaRecycler;
    public final RecyclerView speakersRecycler;
    public final LinearLayout container;
    public final RecyclerView documentsRecycler;
    public final AppCompatTextView titleText;
    /**
     * Read by getSession. This class never assigns it, so it stays null until a subclass's
     * setSession stores a value.
     */
    protected ArtistModel mSession;
    protected ArtistFavoriteListener mSessionListener;
    /**
     * A raw List: the element type is not fixed here, so the compiler cannot check what callers
     * pass to setSchedule, setRelatedSessions or setSpeakers.
     */
    protected List mSchedule;
    // true hides the share button
    protected Boolean mShareButtonVisible;
    /**
     * Boxed Boolean rather than boolean, so these flags start as null and can stay null. Any code
     * that unboxes them must handle that case.
     */
    protected Boolean mContainerVisible;
    protected Boolean mExpandButtonVisible;
    protected List mRelatedSessions;
    protected List mSpeakers;
    /**
     * Each view parameter goes into the final field of the same name, so these references are
     * fixed for the life of the binding. Argument order must follow the parameter list: several
     * arguments share the RecyclerView type, and a swap would still compile.
     */
    protected ArtistDetailsViewBinding(Object _bindingComponent, View _root, int _localFieldCount
            , RecyclerView tagsRecycler, AppCompatTextView descriptionText
            , RecyclerView relatedRecycler, AppCompatImageView expandButton
            , RecyclerView scheduleRecycler, AppCompatImageView sessionImage
            , RecyclerView partnersRecycler, RecyclerView mediaRecycler
            , RecyclerView speakersRecycler, LinearLayout container
            , RecyclerView documentsRecycler, AppCompatTextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tagsRecycler = tagsRecycler;
        this.descriptionText = descriptionText;
        this.relatedRecycler = relatedRecycler;
        this.expandButton = expandButton;
        this.scheduleRecycler = scheduleRecycler;
        this.sessionImage = sessionImage;
        this.partnersRecycler = partnersRecycler;
        this.mediaRecycler = mediaRecycler;
        this.speakersRecycler = speakersRecycler;
        this.container = container;
        this.documentsRecycler = documentsRecycler;
        this.titleText = titleText;
    }

    /**
     * getSession below returns mSession directly. An implementation that does not store into
     * mSession would therefore leave getSession returning null.
     */
    public abstract void setSession(ArtistModel session);

    public ArtistModel getSession() {
        return mSession;
    }

    public abstract void setSchedule(List schedule);

    public abstract void setSessionListener(ArtistFavoriteListener sessionListener);

    public abstract void setShareButtonVisible(Boolean shareButtonVisible);

    public abstract void setContainerVisible(Boolean containerVisible);

    public abstract void setExpandButtonVisible(Boolean expandButtonVisible);

    public abstract void setRelatedSessions(List relatedSessions);

    public abstract void setSpeakers(List speakers);
}
