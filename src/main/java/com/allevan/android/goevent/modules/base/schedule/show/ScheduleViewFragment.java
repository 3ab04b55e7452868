/*
 * Shows one filtered schedule in two ways: as a list built by the base fragment's provider into a
 * ScheduleAdapter, or as a horizontal timeline that TimelineProvider fills through
 * TimelineDataCallback into TimelineAdapter2. Which one is shown depends on the listMode flag.
 * Event days are loaded by a DayManager.DayLoadTask or restored from the saved Bundle. They are
 * then handed to the date picker and to the timeline offsets, and the list provider is rerun for
 * the selected day. selectedDate is shared by both directions of sync: picking a date scrolls the
 * timeline, and scrolling the timeline moves the picker. Favorite changes and fragment-closed
 * events post a refresh of both adapters.
 */
package com.allevan.android.goevent.modules.base.schedule.show;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.derivation.DerivationTypes;
import com.allevan.android.goevent.derivation.EventTypeConstants;
import com.allevan.android.goevent.derivation.ScheduleClassResolver;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.FilterListFragment;
import com.allevan.android.goevent.goframework.format.DateColumnsFormatter;
import com.allevan.android.goevent.goframework.format.MapFormatter;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.DayManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.model.EventDates;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.model.TypedRecord;
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader;
import com.allevan.android.goevent.goframework.tag.AbstractTagFilter;
import com.allevan.android.goevent.goframework.tag.TagNameFormatter;
import com.allevan.android.goevent.goframework.tag.TaggableFilter;
import com.allevan.android.goevent.goframework.tag.filtered.ShowTagFilter;
import com.allevan.android.goevent.goframework.tag.restricted.RestrictedShowTagFilter;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.widget.FavoriteStarView;
import com.allevan.android.goevent.goframework.widget.GODatePickerView;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.adapter.ItemListAdapter;
import com.allevan.android.goevent.modules.ads.Ad;
import com.allevan.android.goevent.modules.base.schedule.show.daily.DailyShowsLoader;
import com.allevan.android.goevent.modules.timeline.TimelineAdapter;
import com.allevan.android.goevent.modules.timeline.TimelineAdapter2;
import com.allevan.android.goevent.modules.timeline.TimelineLayoutManager;
import com.allevan.android.goevent.modules.timeline.TimelineProvider;

import fm.golive.copenhellf6afdf3d.R;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for its own date picker, list provider, day-load task, favorites manager,
 * timeline adapter and timeline layout manager, so most of its work runs in these callbacks.
 */
public abstract class ScheduleViewFragment extends FilterListFragment implements GODatePickerView.DatePickerListener, AdapterView.OnItemClickListener, DayManager.DayLoadTask.DayListener, GOFavoriteManager.FavoriteChangeListener, SortedCursorLoader.DataListener, TimelineAdapter2.Listener, TimelineLayoutManager.ScrollListener, TimelineAdapter.OnLoadListener {

    /**
     * When true, the timeline is visible and the list is hidden. When false, the list is shown and
     * the timeline is hidden. onCreateView sets it from the "timeline_default_display" config
     * value each time the view is created.
     */
    protected boolean listMode;

    /**
     * Stays null until onDaysLoaded stores a non-empty list or restoreDates reads it back.
     * onDataReady2 and loadContent use null to mean the days have not arrived yet.
     */
    protected List<EventDates> dates;

    protected Date selectedDate;

    protected GODatePickerView datePicker;

    /**
     * This Handler is bound to the looper of the thread that builds the fragment. refreshViews is
     * posted through it, so a favorites change is handled after the notifier's call returns rather
     * than inside it.
     */
    private Handler postHandler = new Handler();

    /**
     * This Handler is passed to each ScheduleAdapter this fragment creates.
     */
    private Handler adapterHandler = new Handler();

    private RecyclerView timelineView;

    private TimelineAdapter2 timelineAdapter;

    private TimelineLayoutManager timelineLayoutManager;

    /**
     * loadContent keeps this task so it does not start a second day load while one is still
     * running. onDataReady2 attaches a listener to it when timeline data arrives before the dates.
     */
    private DayManager.DayLoadTask dataTask;

    /**
     * Only the first scroll in timeline mode may centre on the current time. Every scroll after
     * that goes to the date selected in the picker.
     */
    private boolean initialScrollPending = true;

    private TimelineProvider timelineProvider;

    private Disposable fragmentClosedSubscription;

    /**
     * On the first result, a ScheduleAdapter is built and updateList sets it up with the
     * provider's smart index. Later results reuse that adapter and replace its rows. In timeline
     * mode the loading flag is left set here and onLoaded clears it instead.
     */
    private void updateAdapter(ArrayList<PreferenceKeys.IdProvider> data) {
        if (!listMode) {
            loading = false;
        }

        boolean noFilter = this.hasNoFilter();

        // onFilterChanged sets adapter to null, so after a filter change this branch rebuilds the
        // adapter rather than refilling the old one.
        if (adapter == null) {
            adapter = new ScheduleAdapter(this.getActivity(), data, adapterHandler);
            this.updateList(this.getView(), data, adapter, this.provider.getSmartIndex(), noFilter);
        } else {
            ((ItemListAdapter) adapter).clear();
            // onDataLoadedWithError passes null, which leaves the existing adapter cleared and
            // empty.
            if (data != null) {
                ((ItemListAdapter) adapter).addAll(data);
            }
            adapter.notifyDataSetChanged();
            this.showListWithFlag(this.getView(), data, null, noFilter);
        }
    }

    private boolean isListEmpty() {
        return (adapter == null || adapter.isEmpty());
    }

    private boolean isTimelineEmpty() {
        return (timelineAdapter == null || timelineAdapter.getItemCount() == 0);
    }

    /**
     * In timeline mode the timeline adapter is reattached, notified and told that its data is
     * ready. Otherwise the list is refreshed only while an activity is attached, and the timeline
     * is reattached without the data-ready call.
     */
    private void refreshViews() {
        if (listMode && timelineView != null && timelineAdapter != null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            timelineView.setAdapter(timelineAdapter);
            timelineView.getAdapter().notifyDataSetChanged();
            ((TimelineAdapter2) timelineView.getAdapter()).notifyDataReady();
        } else if (this.getActivity() != null && adapter != null) {
            adapter.notifyDataSetChanged();
            if (timelineView != null && timelineAdapter != null) {
                timelineView.setAdapter(timelineAdapter);
                timelineView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * The emitted value is ignored. Any fragment closing is treated as a possible favorites
     * change, so both views are refreshed.
     */
    private void onFragmentClosed(Boolean value) throws Exception {
        onFavoritesChanged(true);
    }

    /**
     * The loaded list is not used; offsets are recomputed from the dates field instead.
     */
    private void onDatesLoaded(List<EventDates> eventDates) {
        this.updateTimelineData();
    }

    /**
     * Offsets are computed from the day list and the timeline view's current width. Without both
     * the adapter and the dates there is nothing to lay out, so the method returns.
     */
    private void updateTimelineData() {
        if (timelineAdapter == null || dates == null) {
            return;
        }
        timelineAdapter.updateOffsets(dates, timelineView.getWidth());

    }

    /**
     * ScheduleClassResolver picks the detail fragment class from the record's ObjectType, and
     * ObjectId travels with it in the extras.
     */
    private void openItem(TypedRecord record) {
        Bundle extras = new Bundle();
        int goEventType = record.getInt("ObjectType");
        extras.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", record.getInt("ObjectId"));
        extras.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", goEventType);

        startFragment(this, ScheduleClassResolver.getClassForType(goEventType), extras);
    }

    /**
     * Called from both onCreate and onViewStateRestored. A null Bundle leaves both fields
     * untouched. A DailyShowsLoader provider is set to the saved day, so the next run reloads that
     * day.
     */
    private void restoreDates(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dates = (List<EventDates>) savedInstanceState.getSerializable("com.allevan.android.goevent.goframework.args.ARGS_DATES");
            selectedDate = (Date) savedInstanceState.getSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_DATE");
            if (provider instanceof DailyShowsLoader) {
                ((DailyShowsLoader) provider).setDate(selectedDate);
            }
        }
    }

    /**
     * Does nothing until the picker, layout manager and timeline adapter all exist, and does
     * nothing in list mode. On the first pass, if the current time falls inside the block, the
     * time is centred: with nowX 1200 and width 400, the offset is round(1200 - 200) = 1000. Every
     * other pass uses the offset of the picker's selected position.
     */
    private void scrollToSelectedDate() {
        if (datePicker == null || timelineLayoutManager == null) {
            return;
        }
        if (timelineAdapter == null) {
            return;
        }
        if (!listMode) {
            return;
        }
        boolean scrolledToNow = false;
        if (initialScrollPending && timelineAdapter.isNowInBlock()) {
            scrolledToNow = true;
            timelineLayoutManager.scrollToHorizontalOffset(Math.round(timelineAdapter.getNowX() - ((float) timelineView.getWidth()) / 2.0f));
        }
        if (!scrolledToNow) {
            int offset = timelineAdapter.getOffsetAt(datePicker.getSelectedDatePosition());
            timelineLayoutManager.scrollToHorizontalOffset(offset);
        }
        // This is reached only after a scroll has actually happened, so an early return does not
        // use up the centring on the current time.
        initialScrollPending = false;
    }

    /**
     * Unlike onDatePicked, this also tracks a timeline screen-view metric for the chosen date.
     */
    @Override
    public void onDateSelected(Date date, int i) {
        setSelectedDate(date);
        if (getActivity() != null) {
            GOAnalyticsManager.Companion.from(getActivity()).trackMetrics(MetricsEvent.ScheduleMetrics.createTimelineScreenView(date));
            getMetricsComponent().reportAll();
        }
    }

    protected void setSelectedDate(Date date) {
        selectedDate = date;
        scrollToSelectedDate();
    }

    /**
     * Has no effect before onCreateView has inflated the timeline. The picker's left button image
     * and content description follow the new mode.
     */
    protected void setListMode(boolean value) {
        if (timelineView == null) {
            return;
        }
        listMode = value;
        if (listMode) {
            updateViewVisibility();
        } else {
            // When going back to the list, the view state is recomputed from the list's current
            // emptiness and filter state.
            this.updateViewState(getView(), isListEmpty(), this.hasNoFilter());
        }
        datePicker.setLeftButtonImage(listMode ? "scheduledatecontainer_list" : "scheduledatecontainer_timeline", true);
        datePicker.setLeftButtonContentDescription(listMode);
    }

    /**
     * If the timeline's data is ready before the days are, offset calculation waits for the
     * day-load task's listener. Otherwise it runs now, and updateTimelineData returns early if
     * dates are still null.
     */
    @Override
    public void onDataReady2() {
        if (dates == null && dataTask != null) {
            dataTask.addListener((loadedDates) -> this.onDatesLoaded(loadedDates));
        } else {
            this.updateTimelineData();
        }
    }

    @Override
    public void onOffsetsReady() {
        // The scroll is posted 350 ms later on a new Handler for the current thread.
        new Handler().postDelayed(this::scrollToSelectedDate, 350);
    }

    /**
     * RESTRICTED_TAG_IDS takes precedence over everything else. Next, EXCLUDE_TAG_IDS builds a
     * filter from both the filter and exclude arrays. Otherwise only FILTER_TAG_IDS is used, or
     * null when there are no arguments.
     */
    @Override
    protected AbstractTagFilter createTagManager(Context context, AbstractTagFilter.OnTagsChangedListener listener) {
        Bundle args = getArguments();
        if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
            return new RestrictedShowTagFilter(context, listener, args.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"), 1, 51301);
        }
        if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
            return new ShowTagFilter(context, listener, args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"), args.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"), 1, 51301);
        }
        ShowTagFilter filter = new ShowTagFilter(context, listener, args != null ? args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null, 1, 51301);
        return filter;
    }

    @Override
    protected void updateViewState(View view, boolean isEmpty, boolean isNoFilter) {
        // While loading, every content view and the picker are hidden and the stateful view shows
        // state 669.
        if (loading) {
            if (timelineView != null) {
                timelineView.setVisibility(View.GONE);
            }
            listView.setVisibility(View.GONE);
            sortOrderView.setVisibility(View.GONE);
            if (datePicker != null) {
                datePicker.setVisibility(View.GONE);
            }
            statefulView.setState(669);
            statefulView.setVisibility(View.VISIBLE);
            return;
        }
        statefulView.setVisibility(View.GONE);
        if (datePicker != null) {
            datePicker.setVisibility(View.VISIBLE);
        }
        // In list mode the base class decides visibility, and the sort bar shows only when it has
        // more than one child, matching the list.
        if (!listMode) {
            super.updateViewState(view, isEmpty, isNoFilter);
            if (sortOrderView.getChildCount() > 1) {
                sortOrderView.setVisibility(this.listView.getVisibility());
            } else {
                sortOrderView.setVisibility(View.GONE);
            }
            if (timelineView != null) {
                timelineView.setVisibility(View.GONE);
            }
        } else if (isEmpty && isNoFilter) {
            if (datePicker != null) {
                datePicker.setVisibility(View.GONE);
            }
            if (timelineView != null) {
                timelineView.setVisibility(View.GONE);
            }
        } else if (this.isTimelineEmpty()) {
            statefulView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFavoritesChanged(boolean value) {
        postHandler.post(this::refreshViews);
    }

    /**
     * Clearing adapter makes the next updateAdapter build a fresh one. Both the list provider and
     * the timeline provider are rerun with the new filter.
     */
    @Override
    public void onFilterChanged() {
        adapter = null;
        provider.run();
        if (timelineProvider != null) {
            this.timelineProvider.run();
        }
    }

    /**
     * The date is ignored; a click just toggles between timeline and list.
     */
    @Override
    public void onTimetableClick(Date date) {
        this.setListMode(!listMode);
    }

    @Override
    public MetricsEvent getViewMetric() {
        return MetricsEvent.ScheduleMetrics.createShowsScreenView(selectedDate);
    }

    /**
     * The timeline provider gets the same tag formatter as the list, so both views filter alike.
     * It is then rerun.
     */
    @Override
    protected void buildFilters(TaggableFilter tagFormatter, View view) {
        super.buildFilters(tagFormatter, view);
        if (timelineProvider != null) {
            timelineProvider.setTagFormatter(tagFormatter);
            timelineProvider.run();
        }
    }

    @Override
    public void onDatePicked(Date date, int i) {
        setSelectedDate(date);
        if (getActivity() != null) {
            getMetricsComponent().reportAll();
        }
    }

    @Override
    public void onShowClicked(TypedRecord record) {
        if (record != null) {
            openItem(record);
        }
    }

    /**
     * Used for timeline mode: the list and sort bar are always hidden. An empty timeline shows
     * stateful state 667 in its place.
     */
    protected void updateViewVisibility() {
        if (loading) {
            if (timelineView != null) {
                timelineView.setVisibility(View.GONE);
            }
            listView.setVisibility(View.GONE);
            sortOrderView.setVisibility(View.GONE);
            statefulView.setState(669);
            statefulView.setVisibility(View.VISIBLE);
        } else {
            sortOrderView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            if (this.isTimelineEmpty()) {
                statefulView.setState(667);
                statefulView.setVisibility(View.VISIBLE);
                timelineView.setVisibility(View.GONE);
            } else {
                statefulView.setVisibility(View.GONE);
                timelineView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * If dates are already known, for example after a restore, the picker and offsets are filled
     * and the provider runs at once. Otherwise a DayLoadTask is started, unless one is still
     * running, and it reports to onDaysLoaded.
     */
    protected void loadContent(View view, AbstractTagFilter filter) {
        this.setupList(view, filter, adapter, true);
        if (this.dates != null) {
            datePicker.setData(dates, this, selectedDate);
            if (timelineAdapter != null && timelineView != null) {
                timelineAdapter.updateOffsets(this.dates, timelineView.getWidth());
            }
            this.provider.run();
        } else if (dataTask == null || dataTask.getStatus() == AsyncTask.Status.FINISHED) {
            dataTask = new DayManager.DayLoadTask(view.getContext(), (TagNameFormatter) getTagManager(), this);
            dataTask.execute();
        }
    }

    /**
     * Works in the opposite direction to setSelectedDate: a timeline scroll selects the matching
     * picker position. selectedDate is assigned directly, so scrollToSelectedDate is not triggered
     * and the timeline is not scrolled back.
     */
    @Override
    public void onOffsetChanged(int offset) {

        if (timelineAdapter == null || datePicker == null) {
            return;
        }
        int position = timelineAdapter.getPositionForOffset(offset);
        datePicker.selectPosition(position);
        selectedDate = datePicker.getSelectedDate();
        datePicker.scrollToPosition(position);
    }

    protected boolean hasNoFilter() {
        return getTagManager() == null || getTagManager().getSelectedTag() == null;
    }

    /**
     * Only timeline mode clears loading here; in list mode updateAdapter clears it.
     */
    @Override
    public void onLoaded() {
        if (listMode) {
            loading = false;
            updateViewVisibility();
        }
    }

    /**
     * Does nothing once the fragment is detached. A null or empty list shows an empty list with
     * the no-filter flag and disables the picker's left button, so the mode cannot be toggled.
     */
    @Override
    public void onDaysLoaded(List<EventDates> dates) {
        if (this.getActivity() == null) {
            return;
        }

        if (dates != null && !dates.isEmpty()) {
            this.dates = dates;

            // If the timeline view has already been created, set the dates.
            if (timelineAdapter != null && timelineView != null) {
                timelineAdapter.updateOffsets(dates, timelineView.getWidth());
            }

            // Suggest which date should be selected, which may or may not be the one actually selected.
            Date suggestedDate = DayManager.getInstance(getActivity().getApplicationContext()).findDayFor(new Date(), dates);
            datePicker.setData(dates, this, suggestedDate);
            // This is the date actually selected.
            selectedDate = datePicker.getSelectedDate();

            if (getActivity() != null) {
                getMetricsComponent().reportAll();
                GOAnalyticsManager.Companion.from(getActivity()).trackMetrics(MetricsEvent.ScheduleMetrics.createTimelineScreenView(selectedDate));
            }
            // A DailyShowsLoader is pointed at the chosen day before the provider runs, so the
            // list loads that day's shows.
            if (provider instanceof DailyShowsLoader) {
                ((DailyShowsLoader) provider).setDate(selectedDate);
            }
            if (provider != null) {
                this.provider.run();
            }
            // getViewMetric includes selectedDate, so the screen view is sent only after
            // selectedDate is set. onCreate turned off the startup send.
            GOAnalyticsManager.Companion.from(getContext()).trackMetrics(this.getViewMetric());

        } else {
            this.showListWithFlag(this.getView(), null, null, true);
            datePicker.setLeftButtonEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // This must be set before super.onCreate.
        this.setSendScreenViewAtStartup(false);

        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the adapters, dates and day-load task across configuration
        // changes.
        setRetainInstance(true);

        final Context context = getContext();
        // The timeline adapter and provider are created only when a context is available; later
        // code checks them for null.
        if (context != null) {
            final GOFavoriteManager favoriteManager = GOFavoriteManager.getOrCreate(context);
            favoriteManager.addChangeListener(this);

            timelineAdapter = new TimelineAdapter2(context, this, this);
            timelineProvider = new TimelineProvider(this.getActivity(), new TimelineDataCallback());
        }
        // Restoring comes last, after the provider exists, so a DailyShowsLoader can receive the
        // saved date.
        this.restoreDates(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        if (result == null) {
            return null;
        }
        datePicker = result.findViewById(R.id.date_picker);
        this.getArguments();
        // The timeline lives in a ViewStub and is inflated here. It starts INVISIBLE until the
        // visibility logic decides whether to show it.
        ViewStub viewStub = result.findViewById(R.id.timeline);
        timelineView = (RecyclerView) viewStub.inflate();
        // The layout manager reads the adapter and reports scrolls to onOffsetChanged through this
        // fragment.
        timelineLayoutManager = new TimelineLayoutManager(timelineAdapter);
        timelineLayoutManager.setScrollListener(this);
        timelineView.setLayoutManager(timelineLayoutManager);
        timelineView.setAdapter(timelineAdapter);
        timelineView.setItemViewCacheSize(10);
        timelineView.setHasFixedSize(true);
        timelineView.setVisibility(View.INVISIBLE);
        listMode = ConfigManager.getInstance(this.getContext()).getBoolean("timeline_default_display");
        return result;
    }

    @Override
    public void onDataLoaded(ArrayList<PreferenceKeys.IdProvider> data) {
        this.updateAdapter(data);
    }

    @Override
    public void onDataLoadedWithError() {
        this.updateAdapter(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GOFavoriteManager favoriteManager = GOFavoriteManager.getOrCreate(getContext());
        favoriteManager.removeChangeListener(this);
    }

    // AdapterView.OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (adapter != null && (position == 0 || adapter.isEnabled(position - 1))) {
            if (position == 0) {
                this.onSearchRequested();
            } else {
                TypedRecord record = (TypedRecord) adapter.getItem(position - 1);
                this.openItem(record);
            }
        }
    }

    @Override
    public void onPause() {
        // The subscription lives only between onResume and onPause, so fragments closed while this
        // one is paused cause no refresh.
        super.onPause();
        if (fragmentClosedSubscription != null) {
            fragmentClosedSubscription.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentClosedSubscription = BaseFragment.getFragmentClosedObservable().subscribe(this::onFragmentClosed);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // dates is cast to Serializable so it can be saved, and restoreDates reads both keys back.
        outState.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_DATES", (Serializable) dates);
        outState.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_DATE", selectedDate);
    }

    /**
     * The current tag manager is passed as a serializable extra, so the search keeps the same
     * filter. The search type is 1282.
     */
    @Override
    public boolean onSearchRequested() {
        Bundle extras = new Bundle();
        extras.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", 1282);
        extras.putSerializable("com.allevan.android.goevent.extra.TAG_FORMATTER", this.getTagManager());
        this.getActivity().startSearch(null, false, extras, false);
        return true;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        this.restoreDates(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.schedule;
    }

    /**
     * Row adapter for list mode. Place text is the record's VenueTitle.
     */
    private class ScheduleAdapter extends ItemListAdapter {

        ScheduleAdapter(Context context, ArrayList<PreferenceKeys.IdProvider> elements, Handler handler) {
            super(context, elements, handler);
        }

        @Override
        protected String getPlaceText(TypedRecord record) {
            return record.getString("VenueTitle");
        }

        @Override
        protected String getTimeText(TypedRecord record) {
            // A new DateColumnsFormatter is built on every call from the start/end date and time
            // column names.
            MapFormatter formatter = new DateColumnsFormatter(new String[]{"ShowDateStart", "ShowTimeStart", "ShowDateStart", "ShowTimeEnd", "ShowDateStart"});
            StringBuilder value = new StringBuilder();
            formatter.format(getContext(), value, record);
            return value.toString();
        }

        /**
         * Star cells are created whenever artistEventType is not Disabled. getView depends on this
         * to cast each cell to FavoriteStarView.
         */
        @Override
        protected ListCell createCell(Context context, int position) {
            if (EventTypeConstants.artistEventType != DerivationTypes.DerivationMode.Disabled) {
                return new FavoriteStarView(context);
            } else {
                return new ListCell(context);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = super.getView(position, convertView, parent);
            if (result instanceof ListCell) {
                ListCell child = (ListCell) result;
                DerivationTypes.DerivationMode positionType = EventTypeConstants.artistEventType;
                if (positionType != DerivationTypes.DerivationMode.Disabled) {
                    FavoriteStarView favoriteStarView = (FavoriteStarView) child;
                    TypedRecord record = (TypedRecord) this.getItem(position);
                    if (record != null) {
                        // In Show mode the favorite is keyed by the record's Id with type 1. In
                        // every other mode it uses the record's own ObjectId and ObjectType.
                        if (positionType == DerivationTypes.DerivationMode.Show) {
                            favoriteStarView.setObjectInfo(record.getString("Title"), record.getInt("Id"), 1, position, null);
                        } else {
                            favoriteStarView.setObjectInfo(record.getString("Title"), record.getInt("ObjectId"), record.getInt("ObjectType"), position, null);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public Ad.AdScreen getAdScreen() {
            return Ad.AdScreen.Schedule;
        }
    }

    /**
     * Receives TimelineProvider's results, separate from the list callbacks that the fragment
     * itself implements. An error becomes an empty item list, so the timeline shows its empty
     * state.
     */
    private class TimelineDataCallback implements SortedCursorLoader.DataListener {

        private void setTimelineData(ArrayList<PreferenceKeys.IdProvider> data) {
            timelineAdapter.setItems(data);
            // The adapter is set on the view again after its items are replaced.
            timelineView.setAdapter(timelineAdapter);
        }

        @Override
        public void onDataLoaded(ArrayList<PreferenceKeys.IdProvider> data) {
            this.setTimelineData(data);
        }

        @Override
        public void onDataLoadedWithError() {
            this.setTimelineData(new ArrayList<PreferenceKeys.IdProvider>());
        }
    }
}
