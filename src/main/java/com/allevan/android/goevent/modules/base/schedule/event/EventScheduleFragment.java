/*
 * Shows a filterable, sortable list of schedule records of type 0 and opens a detail screen when a
 * row is tapped. onCreate registers with the favorite manager and creates an EventsAdProvider,
 * which delivers results to onDataLoaded or onDataLoadedWithError, and both go through
 * setListData. Changing the filter or sort order discards the adapter and reruns the provider, so
 * the next result creates a new adapter and calls showList. Favorite changes only repaint the
 * current adapter through the handler. onDestroy detaches from both the manager and the provider.
 */
package com.allevan.android.goevent.modules.base.schedule.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.allevan.android.goevent.derivation.DerivationTypes;
import com.allevan.android.goevent.derivation.EventTypeConstants;
import com.allevan.android.goevent.derivation.ScheduleClassResolver;
import com.allevan.android.goevent.goframework.FilterListFragment;
import com.allevan.android.goevent.goframework.list.AlphabeticIndexCursorKey;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.model.TypedRecord;
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader;
import com.allevan.android.goevent.goframework.tag.AbstractTagFilter;
import com.allevan.android.goevent.goframework.tag.TaggableFilter;
import com.allevan.android.goevent.goframework.tag.filtered.FilteredTags;
import com.allevan.android.goevent.goframework.tag.restricted.RestrictedTags;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.widget.FavoriteStarView;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.adapter.ListItemAdapter;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;
import com.allevan.android.goevent.modules.ads.Ad;

import java.util.ArrayList;

public class EventScheduleFragment
        extends FilterListFragment
        implements AdapterView.OnItemClickListener, GOFavoriteManager.FavoriteChangeListener,
        SortedCursorLoader.DataListener {

    /**
     * Static and shared across instances. It sorts by TitleOrder, then Subtitle, using localized
     * collation, and provides a factory that builds an alphabetic index key from each cursor's
     * TitleOrder column.
     */
    private final static GOSortOrderView.SortOrderItem sortByTitle = new GOSortOrderView.SortOrderItem(50903,
                                                                                                       50911,
                                                                                                       "TitleOrder COLLATE LOCALIZED ASC, Subtitle COLLATE LOCALIZED ASC",
                                                                                                       cursor -> new AlphabeticIndexCursorKey(
                                                                                                               cursor,
                                                                                                               "TitleOrder"));
    /**
     * SortOrder IS NULL is 0 when a value is set and 1 when it is missing, so rows with a
     * SortOrder sort first, ascending, and rows without one go last.
     */
    private final static GOSortOrderView.SortOrderItem sortByOrder = new GOSortOrderView.SortOrderItem(50904,
                                                                                                       50912,
                                                                                                       "SortOrder IS NULL ASC, SortOrder ASC");
    /**
     * Each handler binds to the looper of the thread creating the fragment. This one is used for
     * favorite repaints, and adapterHandler goes to every adapter that setListData creates.
     */
    private Handler handler = new Handler();
    private Handler adapterHandler = new Handler();

    private GOFavoriteManager favoriteManager;

    /**
     * Keeps the manager returned by getOrCreate on first use, which happens in onCreate, so
     * onDestroy unregisters from the same instance.
     */
    private GOFavoriteManager getFavoriteManager() {
        if (favoriteManager == null) {
            favoriteManager = GOFavoriteManager.getOrCreate(getContext());
        }
        return favoriteManager;
    }

    @Override
    public void onFavoritesChanged(boolean fromServer) {
        // Posts the repaint instead of running it at once. When it runs, it is skipped if the
        // fragment no longer has an activity or no adapter exists yet.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected GOSortOrderView.SortOrderItem[] getSortOrders(Context context) {
        final Boolean withSortOrders = ConfigManager.getInstance(context)
                .getBoolean("schedule_event_with_sort_orders");

        // A single config flag decides whether the SortOrder option is offered next to title
        // sorting; if the flag is off, the list can only be sorted by title.
        if (withSortOrders) {
            return new GOSortOrderView.SortOrderItem[]{sortByTitle, sortByOrder};
        }
        return new GOSortOrderView.SortOrderItem[]{sortByTitle};
    }

    @Override
    public void onFilterChanged() {
        // A null adapter makes the next setListData create a new adapter and call showList rather
        // than refilling the previous one.
        adapter = null;
        provider.run();
    }

    @Override
    public void onSortOrderChanged(GOSortOrderView.SortOrderItem sortOrder) {
        super.onSortOrderChanged(sortOrder);
        // The adapter is discarded as in onFilterChanged, and the provider receives the new order
        // before run so that the reload is sorted by it.
        adapter = null;
        provider.setSortOrder(sortOrder);
        provider.run();
    }

    @Override
    public MetricsEvent getViewMetric() {
        return MetricsEvent.EventMetrics.createScreenView();
    }

    @Override
    protected void buildFilters(TaggableFilter tagManager, View layout) {
        super.buildFilters(tagManager, layout);
        setupList(layout, (AbstractTagFilter) tagManager, adapter, true);
    }

    @Override
    protected AbstractTagFilter createTagManager(Context context,
                                                 AbstractTagFilter.OnTagsChangedListener listener) {
        final Bundle args = getArguments();

        // RESTRICTED_TAG_IDS wins: when it is present alongside EXCLUDE_TAG_IDS, only the
        // restricted ids are used, and the filter and exclude ids are ignored.
        if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
            return new RestrictedTags(context,
                                      listener,
                                      args.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"),
                                      0,
                                      51301);
        } else if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
            // Only reached when EXCLUDE_TAG_IDS exists. A missing FILTER_TAG_IDS comes back from
            // Bundle.getIntArray as null.
            return new FilteredTags(context,
                                    listener,
                                    args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"),
                                    args.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"),
                                    0,
                                    51301);
        }

        // Fallback when there are no arguments or neither key is present; without arguments the
        // filter ids are null. Every branch passes the same 0 and 51301.
        return new FilteredTags(context,
                                listener,
                                args != null ? args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null,
                                0,
                                51301);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by removeChangeListener in onDestroy, so this fragment hears favorite changes
        // only in between.
        getFavoriteManager().addChangeListener(this);
        setEmptyTitle(TextManager.getInstance(getContext()).getText(50713));
        // This fragment is the provider's DataListener, so loads come back through onDataLoaded or
        // onDataLoadedWithError.
        this.provider = new EventsAdProvider(getActivity(), this);
    }

    /**
     * The first result after creation, or after a filter or sort change, finds adapter null, so a
     * new adapter is created and shown. Later results clear and refill the existing adapter. A
     * null list, as after a failed load, leaves it empty.
     */
    private void setListData(ArrayList<PreferenceKeys.IdProvider> cursor) {
        if (adapter == null) {
            adapter = new EventAdapter(getActivity(), cursor, adapterHandler);
            showList(getView(), cursor, adapter, null);
        } else {
            ((ListItemAdapter) adapter).clear();
            if (cursor != null) {
                ((ListItemAdapter) adapter).addAll(cursor);
            }
            adapter.notifyDataSetChanged();
            // Called after every refill, so the empty-state handling reflects the new contents,
            // null included.
            showEmptyList(getView(), cursor, null);
        }
    }

    @Override
    public void onDataLoaded(ArrayList<PreferenceKeys.IdProvider> cursor) {
        setListData(cursor);
    }

    @Override
    public void onDataLoadedWithError() {
        // Sends null so that an error empties the list instead of keeping rows from the previous
        // load on screen.
        setListData(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the favorite listener stops new changes from reaching the destroyed fragment;
        // already posted repaints are stopped by the getActivity check. The provider must be
        // detached before it is set to null.
        getFavoriteManager().removeChangeListener(this);
        provider.removeListener(this);
        provider = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // The first row is the search entry; adapter items start after it
            if (position == 0) {
                onSearchRequested();
            } else {
                // Row 0 is the search entry, so adapter items are shifted by one: position 5 opens
                // adapter item 4. The item is cast to TypedRecord, and its Id column selects the
                // record.
                final TypedRecord cursor = (TypedRecord) adapter.getItem(position - 1);

                final Bundle args = new Bundle();
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", cursor.getInt("Id"));
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 0);
                // Uses the same type value 0 for resolving the detail class as the one put in the
                // arguments.
                startFragment(this, ScheduleClassResolver.getClassForType(0), args);
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        final Bundle args = new Bundle();
        // Launches the activity's search with search type 1281 and the current tag manager under
        // TAG_FORMATTER, and returns true to mark the request handled.
        args.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", 1281);
        args.putSerializable("com.allevan.android.goevent.extra.TAG_FORMATTER", getTagManager());
        getActivity().startSearch(null, false, args, false);
        return true;
    }

    /**
     * Created only by setListData, with adapterHandler. It adds favorite stars to cells and names
     * the Events ad screen.
     */
    private class EventAdapter
            extends ListItemAdapter {

        public EventAdapter(Context context, ArrayList<PreferenceKeys.IdProvider> cursor, Handler handler) {
            super(context, cursor, handler);
        }

        @Override
        protected ListCell createCell(Context context, int position) {

            // Creates a star cell only when the configured artist event type equals ArtistEvent;
            // otherwise the base cell is used.
            if (EventTypeConstants.artistEventType == DerivationTypes.DerivationMode.ArtistEvent) {
                return new FavoriteStarView(context);
            }

            return super.createCell(context, position);
        }

        @Override
        public void bindCell(Context context, View listCell, int position, int eventType) {
            super.bindCell(context, listCell, position, eventType);

            // Object info is set only for star cells whose item is a TypedRecord; other cells and
            // items keep the base binding alone.
            if (listCell instanceof FavoriteStarView) {
                Object item = getItem(position);
                if (item instanceof TypedRecord) {
                    final TypedRecord cursor = (TypedRecord) item;
                    final FavoriteStarView starView = (FavoriteStarView) listCell;
                    // Binds the star to the record's Title and Id, with type 0 and the row
                    // position.
                    starView.setObjectInfo(cursor.getString("Title"),
                                      cursor.getInt("Id"),
                                      0,
                                      position, null);
                }
            }
        }

        @Override
        public Ad.AdScreen getAdScreen() {
            return Ad.AdScreen.Events;
        }
    }
}
