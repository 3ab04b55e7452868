/*
 * Base data-binding class for a venue detail view. It keeps @NonNull final references to a header
 * text, an icon and three RecyclerViews. It also declares abstract setters for the map listener,
 * the DetailItemModel session, the item list and the header flag. Only getSession has a body: it
 * returns the session field as a subclass stored it.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.model.DetailItemModel;
import com.allevan.android.goevent.modules.base.schedule.listener.VenueMapListener;

import java.util.List;

public abstract class VenueDetailsViewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView tabsList;

  @NonNull
  public final RecyclerView contentList;

  /**
   * Boxed Boolean, so it starts as null until setShowHeader's implementation assigns it.
   */
  protected Boolean showHeader;

  /**
   * A raw List, so the element type of what setItems receives is not checked here.
   */
  protected List items;

  protected VenueMapListener listener;

  @Nullable
  protected DetailItemModel session;

  protected VenueDetailsViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView headerTitle, AppCompatImageView detailIcon,
      RecyclerView scheduleList, RecyclerView tabsList, RecyclerView contentList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = headerTitle;
    this.icon = detailIcon;
    this.recyclerView = scheduleList;
    this.tabsList = tabsList;
    this.contentList = contentList;
  }

  @Nullable
  public DetailItemModel getSession() {
    // Returns null until a subclass assigns session, which matches its @Nullable mark.
    return session;
  }

  public abstract void setListener(@Nullable VenueMapListener listener);

  public abstract void setSession(@Nullable DetailItemModel session);

  public abstract void setItems(@Nullable List items);

  public abstract void setShowHeader(@Nullable Boolean showHeader);
}
