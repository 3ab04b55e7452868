/*
 * Shows the schedule's venues as a filterable list that can be sorted by title or by distance from
 * the device. A VenueLoader (the `provider`) runs the query and reports back through onDataLoaded
 * or onDataLoadedWithError, which feed showVenues. Under distance sort, the LocationTracker must
 * deliver a position before the loader is run. onLocationUpdate swaps the list for a stateful
 * waiting or error view while no position is available. Tapping a row opens either a venue detail
 * screen or the venue's schedule. Row 0 starts a search instead.
 */
package com.allevan.android.goevent.modules.base.schedule.venue;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allevan.android.goevent.derivation.ScheduleClassResolver;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.FilterListFragment;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.model.TypedRecord;
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader;
import com.allevan.android.goevent.goframework.sqlite.DatabaseType;
import com.allevan.android.goevent.goframework.tag.AbstractTagFilter;
import com.allevan.android.goevent.goframework.tag.TaggableFilter;
import com.allevan.android.goevent.goframework.tag.filtered.FilteredTags;
import com.allevan.android.goevent.goframework.tag.restricted.RestrictedTags;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.adapter.GOListAdapter;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView.SortOrderItem;
import com.allevan.android.goevent.modules.ads.Ad;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VenueListFragment
	extends FilterListFragment
	implements AdapterView.OnItemClickListener, LocationTracker.LocationCallback2, SortedCursorLoader.DataListener
{

	/**
	 * The third argument is the SQL ordering clause handed to the loader. Titles sort by
	 * TitleOrder, which drops a leading "the ", so "The Arena" files under "arena".
	 */
	private static final SortOrderItem titleSortOrder = new SortOrderItem(50903, 50911, "TitleOrder COLLATE LOCALIZED ASC, Subtitle COLLATE LOCALIZED ASC");
	/**
	 * The titleId 50902 of this item is what onSortOrderChanged and the loader test to detect
	 * distance sorting. The query returns a constant VenueDistance of 0, so the real ordering is
	 * done in VenueLoader.onDataReady.
	 */
	private static final SortOrderItem distanceSortOrder = new SortOrderItem(50902, 50910, "VenueDistance");

	/**
	 * Assigned in onCreateView, so onFilterChanged and onSortOrderChanged assume the view has been
	 * created.
	 */
	private LocationTracker locationManager;
	private Handler handler = new Handler();

	/**
	 * Last state passed to onLocationUpdate. It starts at the same value as the waiting case.
	 */
	private int loadState = 1026;
	/**
	 * Set once a filter result arrives and never reset here, so every later showVenues call passes
	 * false as the fresh-load flag.
	 */
	private boolean hasActivityResult = false;




	/*********************************************************************************************
	 * Is a fresh load (no activty result) result
	 ********************************************************************************************/
	private boolean isFreshLoad() {
		return !hasActivityResult;
	}

	/*********************************************************************************************
	 * PopulateList with the given list
	 ********************************************************************************************/
	private void showVenues(ArrayList<PreferenceKeys.IdProvider> venuesResult) {
		// adapter is nulled by onFilterChanged, so the first load after a filter change builds a
		// new adapter and repositions the list.
		if (adapter == null) {
			adapter = new VenueAdapter(getContext(), venuesResult, handler);
			showListAtPosition(getView(), venuesResult, adapter, null, isFreshLoad());
		}
		else {
			((GOListAdapter) adapter).clear();
			// A load error passes null, which leaves the existing adapter empty rather than
			// failing.
			if (venuesResult != null) {
				((GOListAdapter) adapter).addAll(venuesResult);
			}
			showListWithFlag(getView(), venuesResult, null, isFreshLoad());
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	protected AbstractTagFilter createTagManager(Context context, AbstractTagFilter.OnTagsChangedListener listener)
	{
		// Precedence: restricted ids win over exclude ids, which win over filter-only ids. With no
		// arguments, an unfiltered FilteredTags is built.
		Bundle args = getArguments();
		if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"))
			return new RestrictedTags(context, listener, args.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"), 4, 51301);
		// When exclude ids are present, the filter ids are read too and may be null if absent.
		if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"))
			return new FilteredTags(context, listener,
					args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"),
					args.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"),
					4, 51301);
		if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"))
			return new FilteredTags(context, listener,
					args != null ? args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null,
					4, 51301);
		return new FilteredTags(context, listener, null, 4, 51301);
	}


	@Override
	protected SortOrderItem[] getSortOrders(Context context) {
		ConfigManager configs = ConfigManager.getInstance(context);
		// The distance option is offered only when the configuration flag is true. Otherwise title
		// is the sole sort order.
		return configs.getBoolean("schedule_venue_with_coordinates")
			? new SortOrderItem[] { titleSortOrder, distanceSortOrder }
			: new SortOrderItem[] { titleSortOrder };
	}


	@Override
	public void onFilterChanged() {
		// Dropping the adapter makes the next showVenues rebuild it from scratch.
		adapter = null;
		// The loader runs at once unless distance sorting is active with no known position. In
		// that case the list is driven into the waiting or error view instead.
		if (getSortOrder2() != distanceSortOrder || locationManager.getLastLocation() != null)
			provider.run();
		else {
			// Example: after a successful location (1027) with no position now cached, 1027
			// becomes 1025, and onLocationUpdate then takes its default branch and shows the error
			// view. A stored 1026 re-shows the waiting view.
			if (loadState == 1027)
				loadState = 1025;
			onLocationUpdate(loadState, null); // Simulate load location
		}
	}


	@Override
	public void handleFilterResult(int requestCode, int resultCode, Intent data)
	{
		// Following list displays are no longer treated as a fresh load
		hasActivityResult = true;
		super.handleFilterResult(requestCode, resultCode, data);
	}


	@Override
	public void onSortOrderChanged(SortOrderItem sortOrder) {
		// The new order is handed to the provider before it runs, so the next query and its
		// post-processing use it.
		super.onSortOrderChanged(sortOrder);

		View view = getView();
		provider.setSortOrder(sortOrder);
		// Distance sort does not run the loader here. It waits for onLocationUpdate to deliver
		// 1027, which triggers provider.run().
		if (sortOrder.titleId == 50902) {
			if (view != null) {
				StatefulView stateful = (StatefulView) view.findViewById(R.id.stateful_view);
				stateful.setErrorTitle(TextManager.getInstance(view.getContext()).getText(50703));
				stateful.setLoadingText(TextManager.getInstance(view.getContext()).getText(101300));
			}

			locationManager.requestLocation(this);
		}
		else {
			if (view != null) {
				StatefulView stateful = (StatefulView) view.findViewById(R.id.stateful_view);
				stateful.setErrorTitle(TextManager.getInstance(view.getContext()).getText(112));
				stateful.setLoadingText(TextManager.getInstance(view.getContext()).getText(110));
			}
			// Stops location callbacks for title sort so a late update cannot rerun the loader.
			locationManager.removeListener(this);
			provider.run();
		}
	}


	@Override
	public MetricsEvent getViewMetric() {
		return MetricsEvent.VenueMetrics.createScreenView();
	}


	@Override
	protected void buildFilters(TaggableFilter formatter, View view) {
		super.buildFilters(formatter, view);
		// Re-attaches the list to the new tag filter with the current adapter, which may still be
		// null before the first load.
		setupList(view, (AbstractTagFilter) formatter, adapter, true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, root, savedInstanceState);
		
		/*******************************************************
		 * Empty title text
		 ******************************************************/
		setEmptyTitle(TextManager.getInstance(getContext()).getText(50714));

		/*******************************************************
		 * Location Manager
		 ******************************************************/
		locationManager = LocationTracker.getInstance(getActivity());
		// Restores the location request when the screen reopens with distance sorting already
		// selected.
		if (getSortOrder2() == distanceSortOrder)
			locationManager.requestLocation(this);

		/*******************************************************
		 * Venue Loader
		 ******************************************************/
		provider = new VenueLoader(getActivity(), this);
		
		return view;
	}

	@Override
	public void onDataLoaded(ArrayList<PreferenceKeys.IdProvider> elements) {
		// Special fix when we sort by distance but there is no coordinate available
		if (getSortOrder2().titleId == 50902 &&  elements != null && elements.size() == 0)
			onLocationUpdate(1025, null);
		// Under distance sort, VenueLoader clears the results when no position is known, so an
		// empty list here sets the error state before the (empty) list is shown.
		showVenues(elements);
	}


	@Override
	public void onDataLoadedWithError() {
		showVenues(null);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (locationManager.isListening(this))
			locationManager.removeListener(this);
		// The provider is rebuilt in onCreateView. Until then, the code paths that call
		// provider.run() must not be reached.
		provider.removeListener(this);
		provider = null;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id)
	{
		if(adapter == null)
			return;

		// Row 0 is not a venue. It opens search, and the remaining rows are offset by one.
		if(position == 0)
			onSearchRequested();
		else {
			// Example: list position 3 maps to adapter item 2.
			position--;
			if (adapter.isEnabled(position)) {
				TypedRecord entry = (TypedRecord) adapter.getItem(position);
				Bundle args = new Bundle();
				if(entry != null) {
					// DetailViewType is 0 when the venue has a link, description or photo, and 1
					// otherwise. It is matched against the two DatabaseType values. Any other
					// value does nothing.
					if(entry.getInt("DetailViewType") == DatabaseType.DETAIL.getType()) {
						args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", entry.getInt("Id"));
						args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 4);
						startFragment(this, ScheduleClassResolver.getClassForType(4), args);
					}
					else if (entry.getInt("DetailViewType") == DatabaseType.SCHEDULE.getType()) {
						VenueScheduleFragment.Companion companion = VenueScheduleFragment.Companion;
						args.putInt(companion.getVENUE_ID(), entry.getInt("Id"));
						// NbObjects is the count of Shows rows for this venue, so the schedule
						// screen is told whether any exist.
						args.putBoolean(companion.getHAS_DATA(), entry.getInt("NbObjects") > 0);
						startFragment(this, VenueScheduleFragment.class, args);
					}
				}
			}
		}
	}

	@Override
	public boolean onSearchRequested() {
		Bundle appDataBundle = new Bundle();
		// Passes the current tag manager with the search request so that search can apply the same
		// filter.
		appDataBundle.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", 1285);
		appDataBundle.putSerializable("com.allevan.android.goevent.extra.TAG_FORMATTER", getTagManager());
		getActivity().startSearch(null, false, appDataBundle, false);
		return true;
	}

	private class VenueAdapter extends GOListAdapter {

		public VenueAdapter(Context context, List t, Handler handler) {
			super(context, t, handler);
		}

		@Override
		public void bindView(Context context, View view, int position, int viewType)
		{
			super.bindView(context, view, position, viewType);
			Object obj = getItem(position);
			if (obj != null){
				//noinspection ConstantConditions
				if (ConfigManager.getInstance(context).getBoolean("object_rating_enabled") && view instanceof ListCell && obj instanceof TypedRecord) {
					ListCell listCell = (ListCell) view;
					TypedRecord entry = (TypedRecord) obj;
					// With ratings enabled, rateable venues get a rating bound to their Id. Others
					// have the rating view hidden, which a recycled cell needs.
					if (entry.getInt("Rateable") == 1) {
						listCell.setRating(4, entry.getInt("Id"));
					} else {
						listCell.getRatingView().setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		protected String getDistanceText(TypedRecord entry)
		{
            Location currentPosition;
			if (getSortOrder2() == distanceSortOrder) {
                currentPosition =  locationManager.getLastLocation();
                // No distance label is shown until a position is known.
                if (currentPosition == null)
                    return null;

				double destinationLatitude = entry.getDouble("Latitude");
				double destinationLongitude = entry.getDouble("Longitude");
				float[] results = new float[2];
                Location.distanceBetween(currentPosition.getLatitude(),
                        currentPosition.getLongitude(),
                        destinationLatitude,
                        destinationLongitude,
                        results);
				// Meters from Location.distanceBetween, truncated to an int.
				int distance = (int) results[0];
				
				//check if locale is set to US
				boolean isLocaleSetToUS = (GOLocaleManager.Companion.getSystemLocale()).getISO3Country().equalsIgnoreCase(Locale.US.getISO3Country());
				
				// More than 50000 m gets a fixed text with no number.
				if (distance > 50000){
					if (isLocaleSetToUS) {
						return TextManager.getInstance(getContext()).getText(51705);
					}
					return TextManager.getInstance(getContext()).getText(51700);
				}else if (distance > 1000){
					if (isLocaleSetToUS) {
						// Example: 1500 m gives 1.5 km, and for a US locale 1.5 × 0.62137 ≈ 0.93
						// miles is formatted into the text.
						return String.format(Locale.US, TextManager.getInstance(getContext()).getText(51703), ((float) distance) / 1000f * 0.62137f);
					} else {
						return String.format(Locale.US, TextManager.getInstance(getContext()).getText(51701), ((float) distance) / 1000f);
					}
				}else{
					if (isLocaleSetToUS) {
						// Below 1000 m, US locales get meters scaled by 1.09361 and rounded, for
						// example 800 m gives 875. Other locales get the raw meters.
						return  String.format(Locale.US, TextManager.getInstance(getContext()).getText(51704), Math.round(distance * 1.09361f));
					} else {
						return String.format(Locale.US, TextManager.getInstance(getContext()).getText(51702), distance);
					}
				}
			}
			else
				return super.getDistanceText(entry);
		}

		@Override
		public Ad.AdScreen getObjectType() {
			return Ad.AdScreen.Venues;
		}
	}

	@Override
	public void onLocationUpdate(int state, Location result) {
		View view = getView();
		// Updates can arrive after the view is destroyed. In that case the method returns before
		// recording the state.
		if (view == null)
			return;
		switch (state) {
			case 1026:
				// Still waiting: show the stateful view instead of the list
				ListView list = (ListView) view.findViewById(android.R.id.list);
				StatefulView stateful = (StatefulView) view.findViewById(R.id.stateful_view);

				list.setVisibility(View.GONE);
				stateful.setVisibility(View.VISIBLE);
				stateful.setState(669);
				break;
			// A position is available, so the loader runs. Its onDataReady reads the tracker's
			// last location to sort.
			case 1027:
				provider.run();

				break;
			default:
				// Any other state is shown as an error
				list = (ListView) view.findViewById(android.R.id.list);
				stateful = (StatefulView) view.findViewById(R.id.stateful_view);
				list.setVisibility(View.GONE);
				stateful.setVisibility(View.VISIBLE);
				stateful.setErrorTitle(TextManager.getInstance(view.getContext()).getText(50703));
				stateful.setState(668);
		}
		// Recorded even for error states, so onFilterChanged can replay it.
		loadState = state;
	}
}
