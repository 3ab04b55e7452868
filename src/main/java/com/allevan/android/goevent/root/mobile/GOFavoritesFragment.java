/*
 * Shows the user's favorite events and artists in a list fed by a raw SQL cursor loader, with
 * scheduled shows first in date order and unscheduled items after them. onStart, onAfterSetup,
 * favorite-change callbacks and a one-minute refresh runnable all call loadContent, which restarts
 * the loader on the UI thread. onLoadFinished then swaps the adapter cursor, broadcasts the row
 * count, switches between list and empty state and scrolls to the current time. When Facebook auth
 * is used, a list-header checkbox and an alternate-view checkbox share one listener and mirror the
 * stored sync preference; login results come back through a ResultReceiver into onSyncCompleted. A
 * footer button shares the list as plain text.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allevan.android.goevent.gcframework.drawable.AutocolorDrawable;
import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.format.CursorFormatter;
import com.allevan.android.goevent.goframework.list.BinarySearchCursorIndex;
import com.allevan.android.goevent.goframework.list.CurrentDateRangeIndex;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.metrics.ViewMetricSource;
import com.allevan.android.goevent.goframework.share.ShareSheet;
import com.allevan.android.goevent.goframework.sqlite.RawQueryCursorLoader;
import com.allevan.android.goevent.goframework.util.AppInfo;
import com.allevan.android.goevent.goframework.util.TimeConstants;
import com.allevan.android.goevent.goframework.widget.AccessoryListCell;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.adapter.CursorListAdapter;
import com.allevan.android.goevent.goframework.widget.detail.itemview.TwoLineCellView;
import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.derivation.ScheduleClassResolver;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Fragment showing the user's favorite shows / events / artists.
 */
public class GOFavoritesFragment extends RightMenuFragment2
		implements GOFavoriteManager.FavoriteChangeListener, LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener, FacebookManager.ConnectionListener,
		FavoritesManager.Listener, ViewMetricSource {

	/**
	 * Set once in onCreate from the arguments; the same value is the loader id used by
	 * restartLoader and destroyLoader.
	 */
	private int fragmentType; //Ids for CursorLoader. 22 for RightMenu, 23 for main content

	/**
	 * Created on the first non-null cursor in onLoadFinished; later loads only swap its cursor, so
	 * it stays null until a load has delivered data.
	 */
	protected CursorListAdapter adapter;
	/**
	 * Chooses the loader id and stops refreshTask from rescheduling itself, so only the
	 * main-content instance refreshes every minute.
	 */
	private boolean isRightMenu;
	private ListView listView;
	/**
	 * headerView and alternateView are inflated only when Facebook auth is used; otherwise they
	 * stay null and refreshHeaderAndCheckBoxes returns early.
	 */
	private LinearLayout headerView;
	private LinearLayout alternateView;
	/**
	 * Shared by both sync checkboxes; it is detached while their state is set in code, so that
	 * those updates don't start a sync.
	 */
	private CompoundButton.OnCheckedChangeListener checkBoxListener;
	/**
	 * Set when a box is ticked while logged out. onSyncCompleted ORs it with the stored preference
	 * so the tick survives the login round trip, then clears it; the disconnect callbacks also
	 * clear it.
	 */
	private boolean syncPending;
	/**
	 * Holds the header and alternate checkboxes when Facebook auth is used, and stays empty
	 * otherwise.
	 */
	private ArrayList<CheckBox> checkBoxes;

	private final static long REFRESH_DELAY = TimeConstants.MINUTE_IN_MILLIS;
	/**
	 * A Handler created with no arguments posts to the looper of the thread that constructs the
	 * fragment; the refresh, reload and sync callbacks all run there.
	 */
	private Handler handler = new Handler();
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			// Drops any pending copy of itself first, so at most one refresh stays scheduled even
			// when onPause has also posted it.
			handler.removeCallbacks(this);
			loadContent();   //Calls the cursor loader for refresh
			if (!isRightMenu) {
				handler.postDelayed(this, REFRESH_DELAY);
			}
		}
	};
	/**
	 * Rebuilds the menu through setupMenu when run; onFavoritesChanged cancels any pending run
	 * before reloading.
	 */
	private Runnable reloadTask = new Runnable() {
		@Override
		public void run() {
			setupMenu();
		}
	};
	

	public GOFavoritesFragment() {
		super();
		checkBoxes = new ArrayList<>();
	}

	/**
	 * Refresh the header and checkboxes' states
	 */
	private void refreshHeaderAndCheckBoxes() {
		if (listView == null || alternateView == null || headerView == null) {
			return; // Header views only exist when Facebook auth is used
		}
		// Both sharing views follow the share flag together. The header-count checks keep the
		// header from being added twice, or removed when it isn't attached.
		if (FavoritesManager.getInstance(getContext()).isShareFeatureEnabled()) {
			alternateView.setVisibility(View.VISIBLE);
			if (listView.getHeaderViewsCount() < 1) {
				listView.addHeaderView(headerView);
			}
		} else {
			alternateView.setVisibility(View.GONE);
			if (listView.getHeaderViewsCount() > 0) {
				listView.removeHeaderView(headerView);
			}
		}

		// The stored preference sets both boxes, so they always show the same state.
		Boolean checked = FavoritesManager.getInstance(getContext()).getSyncPreference();
		for (CheckBox checkBox : checkBoxes) {
			// Remove checkbox listener, update checked state, then set listener again.
			// That way the listener isn't triggered by the update.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(checked);
			checkBox.setOnCheckedChangeListener(checkBoxListener);
		}
	}

	/**
	 * Returns null when there is no adapter or the cursor is closed or empty. Rows are grouped by
	 * formatted show day. For Facebook everything goes on one line; otherwise each day is its own
	 * paragraph with one bullet line per item. Example for Facebook: rows x and y on day A and z
	 * on day B give "A - x • y | B - z", each item followed by its time range.
	 */
	private String buildShareText(boolean facebook) {
		if (adapter == null || adapter.getCursor() == null || adapter.getCursor().isClosed()
				|| !adapter.getCursor().moveToFirst()) {
			return null;
		}
		Cursor cursor = adapter.getCursor();
		StringBuilder builder = new StringBuilder();
		StringBuilder formatBuilder = new StringBuilder();
		String dateOld = null;
		CursorFormatter formatter = adapter.getFormatter();

		// moveToFirst above only tested for rows; moving back to -1 lets moveToNext start the loop
		// at row 0.
		cursor.moveToPosition(-1);
		for (int i = 0; cursor.moveToNext(); i++) {
			String dateStart = CursorReader.getString(cursor, "ShowDateStart");
			String startTime = CursorReader.getString(cursor, "TimeStart");
			// When the config flag is off, the end time is an empty string, so the range is built
			// without a stored end.
			String endTime = ConfigManager.getInstance(getContext())
					.getBoolean("social_media_is_endtime_displayed") ?
					CursorReader.getString(cursor, "TimeEnd") : "";
			String dateNew;

			// Rows from the unscheduled branches of the query have NULL ShowDateStart, so they are
			// grouped under the "--" heading.
			if (!TextUtils.isEmpty(dateStart)) {
				dateNew = DateUtils2.formatDate(getContext(), DateUtils2.DateFormatStyle.EEEdMMM,
						SqliteDateFormats.parseDate(dateStart));
			} else {
				dateNew = "--";
			}
			// True on the first row, since dateOld is null, and whenever the day changes. Because
			// the query sorts scheduled rows by ShowDateStart and puts all undated rows after
			// them, each heading is written once.
			if ((dateOld != null && !dateOld.equals(dateNew)) || (dateNew != null && !dateNew.equals(dateOld))) {
				if (facebook) {
					if (builder.length() > 0) {
						builder.append(" | ");
					}
				} else {
					if (builder.length() > 0) {
						builder.append("\n");
					}
				}
				if (!TextUtils.isEmpty(dateNew)) {
					if (facebook) {
						builder.append(dateNew);
						builder.append(" - ");
					} else {
						builder.append("\n");
						builder.append(dateNew);
						builder.append("\n");
					}
				}
				dateOld = dateNew;
				// Resets the per-day counter so the first item under a heading gets no Facebook
				// bullet; the loop's i++ makes the next item 1.
				i = 0;
			}

			if (facebook) {
				if (i > 0) {
					builder.append(" \u2022 ");
				}
			} else {
				builder.append("\n\u2022 ");
			}

			// The formatter appends into the reused formatBuilder, which is cleared at the end of
			// every iteration so rows don't run together.
			formatter.format(getContext(), formatBuilder, cursor);
			if (formatBuilder.length() > 0) {
				builder.append(formatBuilder.toString());
			}
			// Only rows with both a show date and a start time get a time range, so undated events
			// and artists get none. The show date is passed for every date argument.
			if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(dateStart)) {
				builder.append(" (");
				builder.append(DateUtils2.formatDateRange(getContext(),
						SqliteDateFormats.parseDate(dateStart),
						SqliteDateFormats.parseTime(startTime),
						SqliteDateFormats.parseDate(dateStart),
						SqliteDateFormats.parseTime(endTime),
						SqliteDateFormats.parseDate(dateStart)));
				builder.append(")");
			}
			formatBuilder.setLength(0);
		}

		TextManager textManager = TextManager.getInstance(getContext());
		AppInfo appInfo = AppInfo.INSTANCE;
		String url = appInfo.getAppUrl(getContext());
		String appName = appInfo.getAppName(getContext());
		String text;
		// The Facebook template gets only the built list; the plain-text template also gets the
		// app name and app URL.
		if (facebook) {
			text = textManager.format(51605, builder.toString());
		} else {
			text = textManager.format(51607, appName, builder, url);
		}
		return text;
	}

	/**
	 * Handles favorite checkbox clicks. Opens the login when the checkbox is ticked
	 * while the user isn't logged in, otherwise forces a sync with the new value.
	 *
	 * @param favoritesManager The instance of the favorites manager
	 * @param button           The checkbox that triggered the event
	 * @param isChecked        The new value
	 */
	private void onFavoriteCheckChanged(FavoritesManager favoritesManager, CompoundButton button, boolean isChecked) {
		// Ticking while logged out defers the sync: the boxes are cleared and login starts, and
		// onSyncCompleted applies the tick later. Any other change is applied at once through
		// forceSync.
		if (!FacebookManager.INSTANCE.isLoggedIn() && isChecked) {
			//Opens Facebook connection dialog if user isn't already connected
			syncPending = true;
			// Uncheck all checkboxes until the login has finished.
			for (CheckBox checkBox : checkBoxes) {
				checkBox.setChecked(false);
			}

			favoritesManager.login(getActivity());
		} else {
			favoritesManager.forceSync(isChecked, true);
		}
	}

	@Override
	protected void initViews(View rootView, Context context) {
		statefulView = (StatefulView) rootView.findViewById(R.id.stateful_view);
		statefulView.setEmptyImageResource("rightmenu_favoriteszone_nofavorites");
		statefulView.setEmptySubtitle(TextManager.getInstance(context).getText(100515));
	}

	private void restartLoader(FragmentActivity activity, GOFavoritesFragment gofav) {
		// restartLoader, rather than reusing an existing loader, makes onCreateLoader run again,
		// so the query picks up the current favorite ids.
		activity.getSupportLoaderManager().restartLoader(fragmentType, null, gofav);
	}

	@Override
	protected void loadContent() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			GOFavoritesFragment fragment = this;
			activity.runOnUiThread(() -> restartLoader(activity, fragment));
		}
	}

	@Override
	protected void onAfterSetup() {
		// Starts a load, registers for favorite changes and cancels any pending periodic refresh.
		super.onAfterSetup();
		//Launches the CursorLoader
		loadContent();

		GOFavoriteManager.obtain(getContext()).addChangeListener(this);
		//Stops the refresh runnable
		handler.removeCallbacks(refreshTask);
	}

	@Override
	public void onFavoritesChanged(boolean shouldSync) {
		refreshHeaderAndCheckBoxes();
		handler.removeCallbacks(reloadTask);
		loadContent();
	}

	public void onSyncCompleted(final int syncStatus) {
		// Runs on the fragment's handler. A pending tick wins over the stored preference: ticked
		// while logged out with the preference false gives forceSync(true). The views are then
		// refreshed and the pending flag cleared.
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean checked = syncPending || FavoritesManager.getInstance(getContext()).getSyncPreference();
				FavoritesManager.getInstance(getContext()).forceSync(checked, true);
				refreshHeaderAndCheckBoxes();
				syncPending = false;
			}
		});
	}

	/**
	 * Adds the sync button only when both config flags are on and the favorites manager reports a
	 * upid of -1. The click does nothing when this fragment has no parent fragment.
	 */
	protected void addSyncHeader() {
		// Add sync header, if possible
		if (ConfigManager.getInstance(getActivity()).getBoolean("feature_fav_sync") &&
				ConfigManager.getInstance(getActivity()).getBoolean("web_deployed") &&
				FavoritesManager.getInstance(getActivity()).getUpid() == -1) {
			addEmptyButton(TextManager.getInstance(getActivity())
							.getText(100519),
					"rightmenu_button_syncfavorites_android",
					"rightMenu_favoritesZone_text",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getParentFragment() == null) {
								return;
							}
							FavoritesManager.getInstance(getActivity()).login(getActivity());
						}
					});
		}
	}

	/**
	 * Builds an ACTION_SEND text/plain intent whose subject holds the app name and whose body is
	 * the plain-text list, which can be null when the list is empty. It logs a share metric with
	 * the intent's string form and the provider type, then wraps the intent in a ShareSheet.
	 */
	public ShareSheet createShareBuilder() {
		TextManager textManager = TextManager.getInstance(getContext());
		String appName = AppInfo.INSTANCE.getAppName(getContext());
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, textManager.format(51541, appName));
		intent.putExtra(Intent.EXTRA_TEXT, buildShareText(false));
		GOAnalyticsManager.AnalyticsProvider.from(getContext()).trackMetrics(MetricsEvent.SharingMetrics.
				createFavoriteShareEvent(String.valueOf(intent), null,
						FavoritesManager.getInstance(getContext()).getProviderType()));
		return new ShareSheet(getActivity().getApplicationContext(),
				intent, "share_favorites", this.getClass().getSimpleName());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (getView() == null || (data != null && data.isClosed())) {
			return;
		}

		if (adapter == null) {
			if (data != null) {
				adapter = new FavoritesAdapter(getActivity(), data, "ObjectId");
				listView.setAdapter(adapter);
			}
		} else {
			adapter.changeCursor(data);
		}

		// Broadcasts the adapter's row count locally, or 0 when no adapter exists yet.
		Intent intent = new Intent("com.allevan.android.goevent.extras.BROADCAST_FAV_COUNT");
		intent.putExtra("com.allevan.android.goevent.extras.BROADCAST_FAV_COUNT_KEY", adapter != null ? adapter.getCount() : 0);
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

		StatefulView statefulView = (StatefulView) getView().findViewById(R.id.stateful_view);
		if (data != null) {
			// Built over DateStart and TimeStart against the current time to find the row to
			// scroll to.
			BinarySearchCursorIndex<Date> search = new CurrentDateRangeIndex(data, "DateStart",
					"TimeStart", new Date());

			// An empty cursor shows state 667 in place of the list, and a null cursor shows state
			// 668. The click listener is attached only when rows exist.
			if (!data.moveToFirst()) {
				statefulView.setState(667);
				statefulView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				statefulView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.setOnItemClickListener(this);
			}

			// Values -1 and -2 don't move the list. Any other row is offset by the header count,
			// because ListView positions include headers: row 3 with the sync header shown selects
			// position 4.
			int currPos = search.findPosition();
			if (currPos != -2 &&
					currPos != -1) {
				listView.setSelection(currPos + listView.getHeaderViewsCount());
			}
		} else {
			statefulView.setState(668);
			statefulView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

		// Runs for every outcome, so the Facebook views and the sharing header match the new data.
		updateFacebookVisibility();
		// Show or hide the sharing header.
		refreshHeaderAndCheckBoxes();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public MetricsEvent getViewMetric() {
		HashMap<String, String> extraParams = new HashMap<>();
		extraParams.put("screen_name", getClass().getSimpleName());
		return new MetricsEvent(MetricsEvent.Feature.Fragment, "screen_view", extraParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Checks if the fragment is used in the right menu or not.
		if (getArguments() != null && getArguments().getBoolean("com.allevan.android.goevent.extras.EXTRA_IS_RIGHT_MENU", false)) {
			isRightMenu = true;
			fragmentType = 22;
		} else {
			isRightMenu = false;
			fragmentType = 23;
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Returns null when detached. Otherwise the query has three UNION ALL branches. The first
		// holds scheduled shows of favorite events (type 0) or artists (type 2), joined to their
		// venue. The others hold favorite artists and events with no Shows row; the LEFT JOIN with
		// IS NULL keeps them from repeating scheduled items. TitleOrder lowercases the title and
		// strips a leading "the ", so "The Band" sorts as "band". %% escapes the percent sign for
		// String.format, and Locale.US keeps the type numbers in ASCII digits.
		if (getActivity() != null) {
			String rawQuery = String.format(Locale.US,
					// If the time end is not set, a duration of 75 minutes is assumed.
					"SELECT IsSchedule, ObjectType, ObjectId, ShowDateStart, DateStart, TimeStart, DateEnd, TimeEnd, Title, Subtitle, PhotoSuffix, Tags, TagType, CASE WHEN LOWER(Title) LIKE 'the %%' THEN REPLACE(LOWER(Title), 'the ', '') ELSE LOWER(Title) END AS TitleOrder FROM ( "
							+ "SELECT 1 AS IsSchedule, ShowsExtended.object_type AS ObjectType, ShowsExtended.object_id AS ObjectId, ShowsExtended.ref_date AS ShowDateStart, ShowsExtended.date_start AS DateStart, ShowsExtended.time_start AS TimeStart, "
							+ "CASE WHEN ShowsExtended.time_end IS NULL THEN DATE(DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes')) ELSE ShowsExtended.date_end END AS DateEnd, "
							+ "CASE WHEN ShowsExtended.time_end IS NULL THEN TIME(ShowsExtended.time_start, '+75 minutes') ELSE ShowsExtended.time_end END AS TimeEnd, "
							+ "ShowsExtended.object_title AS Title, Venues.title AS Subtitle, ShowsExtended.object_photo_suffix AS PhotoSuffix, ShowsExtended.tags AS Tags, 1 AS TagType "
							+ "FROM ShowsExtended, Venues "
							+ "WHERE ((ShowsExtended.object_type = %1$d AND ShowsExtended.object_id IN (%3$s)) OR (ShowsExtended.object_type = %2$d AND ShowsExtended.object_id IN (%4$s))) AND ShowsExtended.venue_id = Venues._id "
							+ "UNION ALL "
							+ "SELECT 0 AS IsSchedule, %2$d AS ObjectType, Artists._id AS ObjectId, NULL AS ShowDateStart, NULL AS DateStart, NULL AS TimeStart, NULL AS DateEnd, NULL AS TimeEnd, "
							+ "Artists.title AS Title, Artists.subtitle AS Subtitle, Artists.photo_suffix AS PhotoSuffix, Artists.tags AS Tags, 2 AS TagType "
							+ "FROM Artists LEFT OUTER JOIN Shows AS ArtistShow ON ArtistShow.object_type = %2$d AND ArtistShow.object_id = Artists._id "
							+ "WHERE Artists._id IN (%4$s) AND ArtistShow._id IS NULL "
							+ "UNION ALL "
							+ "SELECT 0 AS IsSchedule, %1$d AS ObjectType, Events._id AS ObjectId, NULL AS ShowDateStart, NULL AS DateStart, NULL AS TimeStart, NULL AS DateEnd, NULL AS TimeEnd, "
							+ "Events.title AS Title, Events.subtitle AS Subtitle, Events.photo_suffix AS PhotoSuffix, Events.tags AS Tags, 0 AS TagType "
							+ "FROM Events LEFT OUTER JOIN Shows AS EventShow ON EventShow.object_type = %1$d AND EventShow.object_id = Events._id "
							+ "WHERE Events._id IN (%3$s) AND EventShow._id IS NULL "
							+ ") ORDER BY IsSchedule DESC, ShowDateStart ASC, CASE WHEN DateStart IS NULL THEN ShowDateStart ELSE DateStart END ASC, TimeStart ASC, TitleOrder COLLATE LOCALIZED ASC, Subtitle ASC",
					Integer.valueOf(0),
					Integer.valueOf(2),
					TextUtils.join(", ", GOFavoriteManager.obtain(getContext()).getEventIds()),
					TextUtils.join(", ", GOFavoriteManager.obtain(getContext()).getArtistIds())
			);
			return new RawQueryCursorLoader(getContext(), rawQuery, null);
		}

		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates through a themed clone of the inflater, so the list, header, alternate and
		// footer views all take the favorites style.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.GoeventThemeFavoriteFragment);
		LayoutInflater extendedInflater = inflater.cloneInContext(contextThemeWrapper);
		View rootView = extendedInflater.inflate(R.layout.favorites_list, null);

		listView = (ListView) rootView.findViewById(R.id.fav_list);
		ThemeDrawables.getInstance(getContext()).removeDivider(listView);

		// The parent may not be a right menu host; the status receiver checks for null before
		// selecting a tab.
		final RightMenuFragment rightMenu = (RightMenuFragment) getParentFragment();
		LinearLayout alternateViewsContainer = (LinearLayout) rootView.findViewById(R.id.favorites_alternate_view_container);
		menuContainer = (ViewGroup) rootView.findViewById(R.id.empty_or_one_frame);

		FavoritesManager manager = FavoritesManager.getInstance(getActivity());
		// If Facebook auth is used, add the sync checkboxes.
		if (manager.isUsingFacebookAuth()) {

			// Both checkboxes come from the same layout and get the same text and color; only
			// their containers differ.
			headerView = (LinearLayout) extendedInflater.inflate(R.layout.checkbox_left_text, listView, false);
			CheckBox checkboxHeader = (CheckBox) headerView.findViewById(R.id.checkbox);
			checkBoxes.add(checkboxHeader);
			checkboxHeader.setText(TextManager.getInstance(getContext()).getText(100527));
			checkboxHeader.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue(
					"list_cell_text"));

			alternateView = (LinearLayout) extendedInflater.inflate(R.layout.checkbox_left_text, alternateViewsContainer, false);
			CheckBox checkboxAlt = (CheckBox) alternateView.findViewById(R.id.checkbox);
			checkBoxes.add(checkboxAlt);
			checkboxAlt.setText(TextManager.getInstance(getContext()).getText(100527));
			checkboxAlt.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue(
					"list_cell_text"));

			// Must be assigned before refreshHeaderAndCheckBoxes, which reattaches this listener
			// to each box after setting its state.
			checkBoxListener = (compoundButton, checked) -> onFavoriteCheckChanged(manager, compoundButton, checked);

			refreshHeaderAndCheckBoxes();

			// Inserted at index 0, so the alternate checkbox sits above the other views in the
			// container.
			alternateViewsContainer.addView(alternateView, 0);
			FacebookManager.addListener(getActivity(), this);
			// Delivers on the handler of the creating thread. Each result reloads the list,
			// selects the parent menu's first tab and then applies the deferred sync state.
			FacebookManager.INSTANCE.setStatusReceiver(new ResultReceiver(new Handler()) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					//Reloads the list and selects the first tab
					loadContent();
					if (rightMenu != null) {
						rightMenu.selectTab(0);
					}
					onSyncCompleted(resultCode);
				}
			});
		}

		// The footer share button is hidden when the config marks sharing as hidden; a click
		// builds the share sheet from the current cursor.
		FrameLayout footerView = (FrameLayout) extendedInflater.inflate(R.layout.favorites_list_footer, listView, false);
		Button shareButton = (AppCompatButton) footerView.findViewById(R.id.btn_share);
		AutocolorDrawable shareDrawable = GoImageManager.obtain(getContext())
				.createAutocolorDrawableWithDefaultMode(
						"detail_button_share_android",
						"button_text_pressed",
						"button_text",
						"button_text_disabled");
		shareButton.setText(TextManager.getInstance(getContext()).getText(114));
		shareButton.setTextColor(ThemeDrawables.getInstance(getContext()).createButtonTextColorList());
		shareButton.setCompoundDrawablesWithIntrinsicBounds(shareDrawable, null, null, null);
		androidx.core.view.ViewCompat.setBackgroundTintList(shareButton, ThemeDrawables.getInstance(getContext())
						.createSingleColorStateList("button_background")
		);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createShareBuilder().createDialog(getActivity()).show();
			}
		});
		// The footer is attached before any adapter is set in onLoadFinished.
		listView.addFooterView(footerView);

		initViews(rootView, getContext());
		addSyncHeader();
		shareButton.setVisibility(ConfigManager.getInstance(getContext()).isSharingHidden() ? View.GONE : View.VISIBLE);
		// Registration for upid and favorites callbacks; onDestroy removes it.
		FavoritesManager.getInstance(getContext()).addListener(this);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(refreshTask);
		getActivity().getLoaderManager().destroyLoader(fragmentType);
		GOFavoriteManager.obtain(getContext()).removeChangeListener(this);
		FavoritesManager.getInstance(getContext()).removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Cursor cursor = adapter.getCursor();

		// ListView positions count the header, so it is subtracted: with the sync header shown,
		// position 1 is cursor row 0. A footer click maps past the last row, moveToPosition fails
		// and nothing opens.
		if (cursor != null && cursor.moveToPosition(pos - listView.getHeaderViewsCount())) {

			int itemType = CursorReader.getInt(cursor, "ObjectType");
			int itemId = CursorReader.getInt(cursor, "ObjectId");

			Bundle extras = new Bundle();
			extras.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", itemId);
			extras.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", itemType);
			// The fragment to open is resolved from the row's ObjectType and receives the id and
			// type as extras.
			Class<? extends androidx.fragment.app.Fragment> clazz = ScheduleClassResolver.getClassForType(itemType);

			Intent intent = DeepLinkRouter.createFragmentIntentWithArgs(getActivity(), clazz, extras);
			startActivity(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops listening while paused. Only the main-content instance queues a refresh a minute
		// later, which then repeats through refreshTask.
		GOFavoriteManager.obtain(getContext()).removeChangeListener(this);
		//Starts refresh Runnable
		if (!isRightMenu) {
			handler.postDelayed(refreshTask, REFRESH_DELAY);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		GOFavoriteManager.obtain(getContext()).addChangeListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		//Launches the CursorLoader
		loadContent();
		GOFavoriteManager.obtain(getContext()).addChangeListener(this);
	}


	@Override
	public void onUserConnected(Context context) {
		updateFacebookVisibility();
	}

	@Override
	public void onUserDisconnected(Context context) {
		updateFacebookVisibility();
		refreshHeaderAndCheckBoxes();
		for (CheckBox checkBox : checkBoxes) {
			checkBox.setChecked(false);
		}
		syncPending = false;
	}

	@Override
	public void onUserNotConnected(Context context) {
		updateFacebookVisibility();
		for (CheckBox checkBox : checkBoxes) {
			checkBox.setChecked(false);
		}
		refreshHeaderAndCheckBoxes();
		syncPending = false;
	}

	/**
	 * Adapter which sets up favorite cells
	 */
	private class FavoritesAdapter extends CursorListAdapter {

		private final int timeStartColumn;
		private final int showDateColumn;

		public FavoritesAdapter(Context context, Cursor c, String stableIdColumn) {
			super(context, c, stableIdColumn, ListCell.CellSize.Small);
			showDateColumn = c.getColumnIndexOrThrow("ShowDateStart");
			timeStartColumn = c.getColumnIndexOrThrow("TimeStart");
		}

		@Override
		protected ListCell createItemView(Context context) {
			AccessoryListCell cell = new AccessoryListCell(context);
			TwoLineCellView itemView = new TwoLineCellView(context);
			cell.getRightAccessoryLayout().addView(itemView);
			// The cell view is centered vertically and sized to its content inside the accessory
			// layout.
			FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) itemView.getLayoutParams());
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			return cell;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AccessoryListCell cell = (AccessoryListCell) super.getView(position, convertView, parent);
			// The date view is child 0 of the accessory layout, the slot createItemView filled.
			bindItemView(GOFavoritesFragment.this.getContext(), getCursor(), cell.getRightAccessoryLayout().getChildAt(0));
			return cell;
		}

		protected void bindItemView(Context context, Cursor cursor, View view) {
			TwoLineCellView itemView = (TwoLineCellView) view;

			// Rows with a NULL show date or start time, such as the unscheduled branches of the
			// query, get blank lines.
			String timeStartString = cursor.getString(timeStartColumn);
			String dateStartString = cursor.getString(showDateColumn);
			Date timeStart = SqliteDateFormats.parseTime(timeStartString);
			Date dateStart = SqliteDateFormats.parseDate(dateStartString);

			itemView.setLine1(dateStart != null ? DateUtils2.formatDate(context, DateUtils2.DateFormatStyle.dMMM, dateStart) : "");
			itemView.setLine2(timeStart != null ? DateUtils2.formatDate(context, DateUtils2.DateFormatStyle.HHmm, timeStart) : "");
		}

		@Override
		protected String getIdColumn() {
			// The stable id column comes from ObjectId, the same column passed to the constructor.
			return "ObjectId";
		}
	}

	@Override
	public void onUpidChanged(int upid) {
		// the sync header depends on the upid
		handler.post(new Runnable() {
			@Override
			public void run() {
				refreshHeaderAndCheckBoxes();
			}
		});
	}

	@Override
	public void onFavoritesChanged() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				refreshHeaderAndCheckBoxes();
			}
		});
	}

	@Override
	public void refreshAfterOTA() {
		super.refreshAfterOTA();
		// Skipped until the fragment is attached and a load has created the adapter.
		if (getContext() != null && adapter != null) {
			refreshHeaderAndCheckBoxes();
		}
	}
}
