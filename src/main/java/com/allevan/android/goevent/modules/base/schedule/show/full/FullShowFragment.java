/*
 * Shows every show of the event in one list with date sections, and keeps a date picker in step
 * with the scroll position. When data arrives, computeDatePositions maps each event date to a list
 * position, or to -1 if it has no rows. Dates with no rows are disabled in the picker. Picking a
 * date scrolls the list to that date, and scrolling the list by hand moves the picker. Filters
 * come from the superclass, plus a venue filter built from a venue query when config allows shows
 * on several venues. With two filters a two-button filter bar appears; otherwise the filter lives
 * in the single filter button or the menu bar, and the chosen venue is passed to the
 * VenueShowsProvider and kept in saved state.
 */
package com.allevan.android.goevent.modules.base.schedule.show.full;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.goframework.sqlite.RawQueryCursorLoader;
import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.goframework.filter.Filter;
import com.allevan.android.goevent.goframework.filter.FilterOption;
import com.allevan.android.goevent.goframework.filter.FilterPickerButton;
import com.allevan.android.goevent.goframework.list.BinarySearchCursorIndex;
import com.allevan.android.goevent.goframework.list.CursorRowKey;
import com.allevan.android.goevent.goframework.list.DateCursorKey;
import com.allevan.android.goevent.goframework.list.DateRangeIndex;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.model.EventDates;
import com.allevan.android.goevent.goframework.model.TypedRecord;
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader;
import com.allevan.android.goevent.goframework.tag.AbstractTagFilter;
import com.allevan.android.goevent.goframework.tag.TaggableFilter;
import com.allevan.android.goevent.goframework.util.PreferenceKeys.IdProvider;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;
import com.allevan.android.goevent.modules.base.schedule.show.ScheduleViewFragment;
import com.allevan.android.goevent.modules.base.schedule.show.ShowFilter;
import com.allevan.android.goevent.root.mobile.menubar.MenuBar;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FullShowFragment extends ScheduleViewFragment implements AbsListView.OnScrollListener, SortedCursorLoader.DataListener {

    /**
     * Sort order item for date.
     */
    private final static GOSortOrderView.SortOrderItem sortOrderByDate = new GOSortOrderView.SortOrderItem(50900, 50908,
            "ShowsExtended.sort_order, ShowsExtended.date_start, ShowsExtended.time_start,", new GOSortOrderView.RowItemFactory() {
        @Override
        public CursorRowKey<?> createRowItem(final Cursor cursor) {
            // Rows are grouped into sections by the day in their RefDate column.
            return new DateCursorKey(cursor, "RefDate", DateUtils2.DateFormatStyle.EEEdMMMM);
        }
    }, new GOSortOrderView.ListItemFactory() {
        @Override
        public BinarySearchCursorIndex<?> createListItem(final Cursor cursor) {
            // The index measures against the time it is created, as in the daily view.
            return new DateRangeIndex(cursor, "ShowDateStart", "ShowTimeStart", new Date());
        }
    });

    /**
     * The bar and its two buttons are built in onCreateView, and the buttons are only wired up in
     * showFilterBars.
     */
    private LinearLayout filterBar;
    private FilterPickerButton firstFilterView;
    private FilterPickerButton secondFilterView;

    /**
     * Null means no venue filter. The value is restored from saved state and set by the venue
     * query or a filter result.
     */
    private FilterOption selectedVenue;
    /**
     * Loaded in onCreate from text 51303. It is the key of the venue Filter and is matched
     * case-insensitively to recognise venue results and the "no venue" option.
     */
    private String venueFilterTitle;

    /**
     * Holds one entry per element of dates, in the same order: a list position for that date, or
     * -1 when it has no row.
     */
    private List<Integer> datePositions;
    /**
     * Indices into dates, not list positions; they are passed to the picker as disabled dates.
     */
    private List<Integer> missingDatePositions;

    /**
     * For each event date, finds the first TypedRecord whose RefDate falls on the same day and
     * stores one past its index in data. Other entries are skipped. Example: dates [D0, D1, D2]
     * with D0's first row at index 0 and D2's at index 3 gives datePositions [1, -1, 4] and
     * missingDatePositions [1]. When dates is null the passed data is emptied in place and both
     * lists stay empty.
     */
    private void computeDatePositions(final ArrayList<IdProvider> data) {
        if ((dates == null) && (data != null)) {
            data.clear();
        }

        datePositions = new ArrayList<>();
        missingDatePositions = new ArrayList<>();
        if ((data != null) && (dates != null)) {
            boolean datePositionFound;
            for (final EventDates dt : dates) {
                datePositionFound = false;
                for (final IdProvider idp : data) {
                    if (!(idp instanceof TypedRecord)) {
                        continue;
                    }
                    final TypedRecord record = (TypedRecord) idp;
                    final Date date = record.getDate("RefDate");
                    if (DateUtils2.isSameDay(date, dt.startDate)) {
                        datePositions.add(data.indexOf(record) + 1);
                        datePositionFound = true;
                        break;
                    }
                }

                if (!datePositionFound) {
                    missingDatePositions.add(dates.indexOf(dt));
                    datePositions.add(-1);
                }
            }
        }
    }

    /**
     * Updates the filter bar to properly set the visibility of the bar depending on the current
     * amount of filters.
     */
    private void updateFilterBar() {
        // Without a bar or with fewer than two filters there is no filter bar. In list mode the
        // menu bar shows its default logo; otherwise the only filter, if any, goes to the filter
        // button. Either way the method returns early.
        if ((filterBar == null) || (filters == null) || (filters.size() <= 1)) {
            if (listMode) {
                // Show the default logo in menu bar
                setDisplayDefaultLogoInMenubar(true);
                final MenuBar mb = getMenuBar();
                if (mb != null) {
                    mb.refreshIcons();
                }
            } else {
                if ((filters != null) && (filters.size() > 0)) {
                    setupFilterButton(filters.get(0));
                }
            }
            return;
        }

        // in list mode with a menu bar, the filter moves into the menu bar
        if (!listMode || (getMenuBar() == null)) {
            filterBar.setVisibility(View.VISIBLE);

            // Show the default logo in menu bar
            setDisplayDefaultLogoInMenubar(true);
            final MenuBar mb = getMenuBar();
            if (mb != null) {
                mb.refreshIcons();
            }
        } else {
            filterBar.setVisibility(View.GONE);

            setupFilterButton(filters.get(0));
        }
    }

    /**
     * Displays the filter bar with its two filter buttons and sets their initial state.
     */
    private void showFilterBars() {
        // Needs at least two filters, which the callers check with filters.size() > 1. Each button
        // shows the selected option's name, or the filter key when nothing is selected.
        filterBar.setVisibility(View.VISIBLE);
        firstFilterView.setText(filters.get(0).getSelected() != null ? filters.get(0).getSelected().getName() : filters.get(0).getKey());
        secondFilterView.setText(filters.get(1).getSelected() != null ? filters.get(1).getSelected().getName() : filters.get(1).getKey());

        firstFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The filter is read at click time, so a filter swapped in by handleFilterResult
                // is the one the dialog opens with.
                openFilterDialog(filters.get(0));
            }
        });
        secondFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openFilterDialog(filters.get(1));
            }
        });

        // Runs last because list mode with a menu bar hides the bar again, undoing the VISIBLE set
        // above.
        updateFilterBar();
    }

    @Override
    public void onDateSelected(final Date date, final int id) {
        super.onDateSelected(date, id);

        // datePositions must already exist, and id indexes it in the same order as the picker.
        // scrollingToDate tells onScroll not to re-derive the selected date from this programmatic
        // jump.
        final int currentPosition = datePositions.get(id);
        scrollingToDate = true;
        listView.setSelectionFromTop(currentPosition, 0);

        // Keeps the chosen date visible in the picker strip, which onDatePicked does not do.
        datePicker.scrollToPosition(id);
    }

    @Override
    protected void setListMode(final boolean listMode) {
        super.setListMode(listMode);
        // Changing list mode changes where the filter belongs, so the bar is re-evaluated.
        updateFilterBar();
    }

    @Override
    protected void updateFilterButton() {
        super.updateFilterButton();
        updateFilterBar();
    }

    @Override
    protected GOSortOrderView.SortOrderItem[] getSortOrders(final Context context) {
        return new GOSortOrderView.SortOrderItem[] { sortOrderByDate };
    }

    protected void updateSelectedDate(final Date date, final int id) {
        // Only the picker and the stored date change; the list is not scrolled, so onScroll can
        // call this without feedback.
        datePicker.selectPosition(id);
        setSelectedDate(date);
    }

    @Override
    protected void onListReady() {
        // The listener is attached only once the list exists. onScroll still does nothing until
        // datePositions has been computed.
        listView.setOnScrollListener(this);
    }

    /**
     * scrollingToDate covers a programmatic jump until the next onScroll with visible items or an
     * idle state. scrolling is true only during a touch scroll or fling.
     */
    private Boolean scrollingToDate = Boolean.FALSE;
    private Boolean scrolling = Boolean.FALSE;

    @Override
    public void handleFilterResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 99 with a Filter under the ARGS_FILTER_LIST extra is handled. With a
        // single filter, the filter button shows the result and the filter replaces entry 0.
        if ((data != null) && (requestCode == 99) && (data != null)) {
            final Filter filter = (Filter) data.getSerializableExtra("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST");
            final FilterOption opt = filter.getSelected();
            final Boolean singleFilter = filters.size() == 1;
            final String text;
            if (opt != null) {
                text = opt.getName();
            } else {
                text = filter.getKey();
            }
            if (singleFilter) {
                filterButton.setText(text);
                filters.set(0, filter);
            }

            // A key equal to venueFilterTitle marks the venue filter, which sits at index 1 when
            // two filters exist. Any other key is treated as the tag filter at index 0.
            if (filter.getKey().equalsIgnoreCase(venueFilterTitle)) {
                if (!singleFilter) {
                    secondFilterView.setText(text);
                    filters.set(1, filter);
                }
                // A null option, the inserted "no venue" entry, clears the venue filter both here
                // and in the provider.
                selectedVenue = opt;
                ((VenueShowsProvider) provider).setFilter(opt);

            } else {
                if (!singleFilter) {
                    filters.set(0, filter);
                    firstFilterView.setText(text);
                }
                // The selected option is cast to a tag and may be null, which clears the tag
                // selection.
                getTagManager().setSelectedTag((TagManager.Tag) filter.getSelected());
                selectedTag = (TagManager.Tag) filter.getSelected();
            }
            // From now on updateList re-syncs the picker with the list, and onScroll stops
            // guessing the date from the top row.
            datesInitialized = true;
            onFilterChanged();
        }
    }

    /**
     * Becomes true only through handleFilterResult and is never reset.
     */
    private boolean datesInitialized = false;

    @Override
    protected void updateList(final View rootView, final Object tag, final ListAdapter adapter, final int position, final boolean fade) {
        Long delta = null;
        int lastPassedIndex = -1;
        Long nextDateDelta = null;
        int nextDateIndex = -1;
        Integer savedIndex = null;
        int index = -1;

        // If the picker's date has no rows, this looks for the nearest date that has some.
        // lastPassedIndex is the last usable index at or before the selection, and nextDateIndex
        // is the first one after it. The closer one by milliseconds wins, and a tie goes to the
        // earlier date. Example: selected index 2 with index 1 one day earlier and index 4 two
        // days later picks index 1.
        super.updateList(rootView, tag, adapter, position, fade);
        if (datesInitialized) {
            // the selected date has no shows: select the nearest date that has some
            if ((datePicker.getSelectedDate() != null) && missingDatePositions.contains(datePicker.getSelectedDatePosition())) {
                for (int i = 0; i < datePositions.size(); i++) {
                    if (datePositions.get(i) == -1) {
                        continue;
                    }
                    if (i <= datePicker.getSelectedDatePosition()) {
                        lastPassedIndex = i;
                    } else {
                        nextDateIndex = i;
                        break;
                    }
                }

                if (lastPassedIndex != -1) {
                    final EventDates lastPassedDate = datePicker.getItem(lastPassedIndex);
                    delta = datePicker.getSelectedDate().getTime() - lastPassedDate.startDate.getTime();
                }
                if (nextDateIndex != -1) {
                    nextDateDelta = datePicker.getItem(nextDateIndex).startDate.getTime() - datePicker.getSelectedDate().getTime();
                }

                if ((delta != null) && (nextDateDelta != null)) {
                    if (nextDateDelta < delta) {
                        savedIndex = nextDateIndex;
                    } else {
                        savedIndex = lastPassedIndex;
                    }
                } else if (delta != null) {
                    savedIndex = lastPassedIndex;
                } else if (nextDateDelta != null) {
                    savedIndex = nextDateIndex;
                }
            }

            if (savedIndex != null) {
                index = savedIndex;
                datePicker.selectPosition(index);
            }

            // resync
            if (datePicker.getSelectedDatePosition() != -1) {
                listView.setSelection(datePositions.get(datePicker.getSelectedDatePosition()));
                selectedDate = datePicker.getSelectedDate();
            }
        }
    }

    @Override
    public void onSortOrderChanged(final GOSortOrderView.SortOrderItem sortOrder) {
        super.onSortOrderChanged(sortOrder);
        // Only the provider's order changes here; no reload is started, unlike the daily view.
        provider.setSortOrder(sortOrder);
    }

    @Override
    public void buildFilters(final TaggableFilter filter, final View v) {
        super.buildFilters(filter, v);

        // The venue filter is built only when shows can span venues and no state was restored.
        // Otherwise the filters from the superclass are used as they are.
        if (ConfigManager.getInstance(getContext()).getBoolean("schedule_shows_on_more_than_one_venue") && !stateRestored) {

            getLoaderManager().restartLoader(4, null, new LoaderManager.LoaderCallbacks<Cursor>() {

                @Override
                public Loader<Cursor> onCreateLoader(final int arg0, final Bundle arg1) {
                    // String.format fills only %3$s, with an empty string, and turns %% into %, so
                    // the LIKE pattern becomes 'the %'. The ##TAG_FILTER## and ##SORT_ORDER##
                    // markers pass through unchanged. TitleOrder lowercases the title and, when it
                    // starts with "the ", removes every "the ", so "The Arena" sorts as "arena".
                    // NbObjects counts each venue's shows.
                    return new RawQueryCursorLoader(getContext(), String.format(Locale.US,
                            "SELECT Venues._id                 AS Id, "
                                    + "Venues.title             AS Title, "
                                    + "Venues.subtitle         AS Subtitle, "
                                    + "Venues.photo_suffix AS PhotoSuffix, "
                                    + "Venues.gps_latitude     AS Latitude, "
                                    + "Venues.gps_longitude    AS Longitude, "
                                    + "Venues.pin_image     AS PinImage, "
                                    + "Venues.pin_color     AS PinColor, "
                                    + "Venues.is_rateable AS Rateable, "
                                    + "CASE WHEN LOWER(Venues.title) LIKE 'the %%' THEN REPLACE(LOWER(Venues.title), 'the ', '') ELSE LOWER(Venues.title) END AS TitleOrder, "
                                    + "(SELECT COUNT(Shows._id) FROM Shows WHERE Venues._id = Shows.venue_id) AS NbObjects, "
                                    + "0    AS VenueDistance, "
                                    + "Venues.tags AS Tags, "
                                    + "CASE WHEN Venues.link1 IS NOT NULL OR Venues.link2 IS NOT NULL OR Venues.description IS NOT NULL OR Venues.photo_suffix IS NOT NULL THEN 0 ELSE 1 END AS DetailViewType "
                                    + "FROM Venues %3$s "
                                    + "##TAG_FILTER## "
                                    + "ORDER BY ##SORT_ORDER##",
                            0f, 0f, ""),
                            "TitleOrder COLLATE LOCALIZED ASC, Subtitle COLLATE LOCALIZED ASC", "", null);
                }

                @Override
                public void onLoaderReset(final Loader<Cursor> arg0) {
                }

                @Override
                public void onLoadFinished(final Loader<Cursor> arg0, final Cursor cursor) {
                    // Only venues with at least one show become options.
                    final List<FilterOption> venues = new ArrayList<FilterOption>();
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            final int id = CursorReader.getInt(cursor, "Id");
                            final String title = CursorReader.getString(cursor, "Title");
                            final boolean nbObjects = CursorReader.getInt(cursor, "NbObjects") > 0;

                            if (nbObjects) {
                                venues.add(new ShowFilter(id, title));
                            }
                        }
                    }

                    // With two or more venues, a null entry goes first as the "no venue" option
                    // and any previously chosen venue is preselected. With exactly one venue it
                    // becomes the selection and no filter is added. With none, selectedVenue is
                    // left as it was.
                    if (venues.size() > 1) {
                        venues.add(0, null);

                        final Filter venuesFilter = new Filter(venueFilterTitle, TextManager.getInstance(getContext()).getText(51304),
                                venues);
                        venuesFilter.setEnabled(false);
                        if (selectedVenue != null) {
                            venuesFilter.setSelected(selectedVenue);
                        }
                        filters.add(venuesFilter);
                    } else if (venues.size() == 1) {
                        selectedVenue = venues.get(0);
                    }

                    // The bar appears only if the venue filter made a second filter.
                    if (filters.size() > 1) {
                        showFilterBars();
                    }
                    ((VenueShowsProvider) provider).setFilter(selectedVenue);
                    // Content loads only after the venue query has finished and the provider has
                    // its venue, so the first load already respects it.
                    loadContent(v, (AbstractTagFilter) filter);
                }
            });
        } else {
            // Without a venue query, the bar depends only on the filters the superclass built.
            if (filters.size() > 1) {
                showFilterBars();
            }
            loadContent(v, (AbstractTagFilter) filter);
        }
    }

    @Override
    public void onDatePicked(final Date date, final int id) {
        super.onDatePicked(date, id);

        // This is the same jump as onDateSelected, without scrolling the picker.
        final int currentPosition = datePositions.get(id);
        scrollingToDate = true;
        listView.setSelectionFromTop(currentPosition, 0);
    }

    @Override
    protected void updateViewVisibility() {
        super.updateViewVisibility();
        updateFilterBar();
    }

    @Override
    public void onOffsetChanged(final int newDayStart) {
        super.onOffsetChanged(newDayStart);
        // Needs a selected picker position, since get(-1) throws. After the day-start offset
        // changes, the list jumps again to that date's stored position.
        final int currentPosition = datePositions.get(datePicker.getSelectedDatePosition());

        scrollingToDate = true;
        listView.setSelectionFromTop(currentPosition, 0);
    }

    @Override
    protected boolean hasNoFilter() {
        // The venue counts as unfiltered when none is chosen or its name matches venueFilterTitle,
        // compared case-insensitively.
        return super.hasNoFilter() && ((selectedVenue == null) || selectedVenue.getName().equalsIgnoreCase(venueFilterTitle));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are set here because buildFilters and handleFilterResult use the provider and
        // venueFilterTitle.
        provider = new VenueShowsProvider(getActivity(), this);
        venueFilterTitle = TextManager.getInstance(getContext()).getText(51303);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            filterBar = (LinearLayout) v.findViewById(R.id.schedule_filter_bar);

            // Each button gets a half-dp inner margin, worked out as (int)(0.5 × density): density
            // 3 gives 1 px and density 1.5 gives 0 px.
            firstFilterView = new FilterPickerButton(getContext(), "barcontainer_text", "barcontainer_background", "barcontainer_background_pressed");
            secondFilterView = new FilterPickerButton(getContext(), "barcontainer_text", "barcontainer_background", "barcontainer_background_pressed");

            ((LinearLayout.LayoutParams) firstFilterView.getLayoutParams()).rightMargin = (int) (0.5f * getResources().getDisplayMetrics().density);
            ((LinearLayout.LayoutParams) secondFilterView.getLayoutParams()).leftMargin = (int) (0.5f * getResources().getDisplayMetrics().density);

            filterBar.addView(firstFilterView);
            filterBar.addView(secondFilterView);

            if (savedInstanceState != null) {
                // The restored venue is used by buildFilters to preselect the venue option and is
                // handed to the provider.
                selectedVenue = (FilterOption) savedInstanceState.getSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_VENUE");
            }
        }

        return v;
    }

    @Override
    public void onDataLoaded(final ArrayList<IdProvider> data) {
        // Positions are recomputed only when the view exists and rows arrived. Empty or null data
        // keeps the previous mapping and disabled dates.
        if ((getView() != null) && (data != null) && (data.size() > 0)) {
            computeDatePositions(data);
            // The disabled set is dates with no rows, so the picker cannot select a date that maps
            // to -1.
            datePicker.setDisabledDates(missingDatePositions);
        }
        super.onDataLoaded(data);
    }

    @Override
    public void onDataLoadedWithError() {
        super.onDataLoadedWithError();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed first so the provider no longer calls this fragment after it is
        // destroyed.
        provider.removeListener(this);
        provider = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The venue is saved so onCreateView can restore it and buildFilters can preselect it.
        outState.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_VENUE", selectedVenue);
    }

    @Override
    public void onScroll(final AbsListView listView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Scroll events arriving before the first data load are ignored.
        if (datePositions == null) {
            return;
        }
        // This is the index of the date whose first row is exactly the top visible item, or -1
        // when the top row is not such a row.
        final int datePositionIndex = datePositions.indexOf(firstVisibleItem);
        final boolean hasSelectedDate = datesInitialized && (datePicker.getSelectedDate() != null);
        // During a touch scroll or fling, the picker follows only when a date's first row reaches
        // the top.
        if ((datePositions != null) && scrolling) {
            if (datePositionIndex != -1) {
                updateSelectedDate(datePicker.getItem(datePositionIndex).startDate, datePositionIndex);
            }
        } else {
            if (visibleItemCount != 0) {
                // Outside user scrolling, and only when no programmatic jump or filter-driven
                // selection is active, the picker follows the list. It scans dates from last to
                // first for the latest position at or below firstVisibleItem + 1. Example:
                // datePositions [1, -1, 9] with firstVisibleItem 5 selects date 0.
                if (!scrollingToDate && !hasSelectedDate) {
                    if (datePositionIndex == -1) {
                        boolean stop = false;
                        for (int i = datePositions.size() - 1; i >= 0 && !stop; i--) {
                            int position = datePositions.get(i);
                            if ((position <= (firstVisibleItem + 1)) && (position != -1)) {
                                updateSelectedDate(datePicker.getItem(i).startDate, i);
                                stop = true;
                            }
                        }
                    } else {
                        updateSelectedDate(datePicker.getItem(datePositionIndex).startDate, datePositionIndex);
                    }
                }
                // The programmatic jump counts as done after its first onScroll with visible
                // items, whether or not the date was updated.
                scrollingToDate = false;
            }
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView listView, final int scrollState) {
        // Touch scrolling and flinging count as user scrolling; idle does not.
        scrolling = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                || (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);

        if (scrollingToDate) {
            // Reaching idle also ends a programmatic jump, in case no onScroll with visible items
            // cleared it.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                scrollingToDate = false;
            }
        }
    }
}
