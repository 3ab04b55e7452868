/*
 * Shows the shows of one selected day: onCreate makes a DailyShowsLoader the provider, and every
 * date selection, date pick, sort-order change or day-offset change goes through reloadForDate.
 * reloadForDate sets the loader's date, reruns it and scrolls back to the top. Date order is
 * always offered, and venue order is added when the config flag allows shows on more than one
 * venue. onDestroy unregisters this listener and drops the provider.
 */
package com.allevan.android.goevent.modules.base.schedule.show.daily;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.allevan.android.goevent.goframework.format.ColumnFormatter;
import com.allevan.android.goevent.goframework.list.BinarySearchCursorIndex;
import com.allevan.android.goevent.goframework.list.CursorRowKey;
import com.allevan.android.goevent.goframework.list.DateRangeIndex;
import com.allevan.android.goevent.goframework.list.FormattedCursorKey;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader;
import com.allevan.android.goevent.goframework.tag.AbstractTagFilter;
import com.allevan.android.goevent.goframework.tag.TaggableFilter;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;
import com.allevan.android.goevent.modules.base.schedule.show.ScheduleViewFragment;

import java.util.Date;

public class DailyShowFragment extends ScheduleViewFragment implements SortedCursorLoader.DataListener {

	/**
	 * Sort order item for date.
	 */
	private final static GOSortOrderView.SortOrderItem dateSortOrder = new GOSortOrderView.SortOrderItem(
			50900, 50908,
			"ShowsExtended.sort_order, ShowsExtended.date_start, ShowsExtended.time_start,",
			null,
			new GOSortOrderView.ListItemFactory() {
				@Override
				public BinarySearchCursorIndex<?> createListItem(final Cursor cursor) {
					// The DateRangeIndex compares rows against the moment this index is created,
					// not the moment the fragment or its sort item was built.
					return new DateRangeIndex(cursor, "ShowDateStart", "ShowTimeStart", new Date());
				}
			});

	/**
	 * Sort order item for venues.
	 */
	private final static GOSortOrderView.SortOrderItem venueSortOrder = new GOSortOrderView.SortOrderItem(
			50901, 50909,
			"Venues.sort_order IS NULL, Venues.sort_order, VenueTitleOrder COLLATE LOCALIZED ASC, ShowsExtended.sort_order, ShowsExtended.date_start, ShowsExtended.time_start,",
			new GOSortOrderView.RowItemFactory() {
				@Override
				public CursorRowKey<?> createRowItem(final Cursor cursor) {
					// Venue order splits rows into sections keyed by VenueId, with the VenueTitle
					// column formatted as each section's label.
					final ColumnFormatter formatter = new ColumnFormatter("VenueTitle");
					return new FormattedCursorKey(cursor, "VenueId", formatter);
				}
			});

	/**
	 * Update the loader and set it to fetch new shows depending on the date.
	 */
	private void reloadForDate(final SortedCursorLoader loader, final Date date) {
		((DailyShowsLoader) loader).setDate(date);
		// The cast on the line above needs the provider to be the DailyShowsLoader made in
		// onCreate, and the date must be set before run so the query uses the new day. The list
		// goes back to the top because the old scroll position belonged to the previous day's
		// rows.
		loader.run();
		scrollToTop();
	}

	@Override
	public void onDateSelected(final Date date, final int id) {
		super.onDateSelected(date, id);
		reloadForDate(provider, date);
	}

	public void scrollToTop() {
		// The list view can be absent before the view exists or after it is torn down, so the
		// scroll is skipped then.
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	@Override
	protected GOSortOrderView.SortOrderItem[] getSortOrders(final Context context) {
		// When this flag is false only date order is offered, so the venue grouping never appears.
		final boolean showOtherVenues = ConfigManager.getInstance(context).getBoolean("schedule_shows_on_more_than_one_venue");
		if (showOtherVenues) {
			return new GOSortOrderView.SortOrderItem[] { dateSortOrder, venueSortOrder };
		} else {
			return new GOSortOrderView.SortOrderItem[] { dateSortOrder };
		}
	}

	@Override
	public void onSortOrderChanged(final GOSortOrderView.SortOrderItem sortOrder) {
		super.onSortOrderChanged(sortOrder);
		// The current adapter is dropped before the provider gets the new order.
		adapter = null;
		provider.setSortOrder(sortOrder);

		// Before any date has been chosen there is nothing to reload, so only the sort order is
		// stored.
		if (selectedDate != null) {
			reloadForDate(provider, selectedDate);
		}
	}

	@Override
	protected void buildFilters(final TaggableFilter filter, final View v) {
		super.buildFilters(filter, v);

		// The cast means buildFilters expects an AbstractTagFilter; any other TaggableFilter would
		// throw here.
		loadContent(v, (AbstractTagFilter) filter);
	}

	@Override
	public void onDatePicked(final Date date, final int id) {
		super.onDatePicked(date, id);
		reloadForDate(provider, date);
	}

	@Override
	public void onOffsetChanged(final int newDayStart) {
		super.onOffsetChanged(newDayStart);

		final DailyShowsLoader loader = (DailyShowsLoader) provider;
		// This compares object identity, so it reloads whenever the loader does not hold this
		// exact Date object.
		if (loader.getDate() != this.selectedDate) {
			reloadForDate(loader, this.selectedDate);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The provider is created here with this fragment as its data listener, so it exists
		// before any date callback reaches reloadForDate.
		provider = new DailyShowsLoader(getActivity(), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The listener is removed before the reference is cleared, so the loader no longer calls
		// back into a destroyed fragment.
		provider.removeListener(this);
		provider = null;
	}
}
