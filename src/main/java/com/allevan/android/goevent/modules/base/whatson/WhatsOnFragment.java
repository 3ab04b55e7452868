/*
 * Shows which shows are running within a configured time window. When none are running, it shows
 * the start of the next show, or a message that the event is over. Polling starts when the hosting
 * popup opens, or when the fragment resumes while the popup is showing, and stops on close or
 * pause. Each poll restarts loader 270, whose cursor goes to a WhatsOnLoader task that reports a
 * list back through onResult; an empty list triggers loader 269, a one-row next-show query handled
 * in onLoadFinished. The loadTask and isPolling fields keep loads and posted runnables from
 * overlapping.
 */
package com.allevan.android.goevent.modules.base.whatson;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.gcframework.widget.GCPopup;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.IntentFactory;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.sqlite.RawQueryCursorLoader;
import com.allevan.android.goevent.goframework.tag.TaggableFilter;
import com.allevan.android.goevent.goframework.tag.filtered.FilteredTags;
import com.allevan.android.goevent.goframework.util.CursorQueryTask;
import com.allevan.android.goevent.goframework.util.TimeConstants;
import com.allevan.android.goevent.goframework.widget.ListCell;

import fm.golive.copenhellf6afdf3d.R;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WhatsOnFragment extends BaseFragment implements GCPopup.GCPopupListener, AdapterView.OnItemClickListener, CursorQueryTask.ResultCallback, LoaderManager.LoaderCallbacks<Cursor>, LocationTracker.LocationCallback2 {

    /**
     * Poll period: the running-shows query is re-run once a minute.
     */
    private final static long REFRESH_INTERVAL = TimeConstants.MINUTE_IN_MILLIS;
    /**
     * Bounds for the poll delay chosen in onLocationUpdate from the GPS time to first fix: at
     * least one second, at most five.
     */
    private final static long MIN_GPS_DELAY = TimeConstants.SECOND_IN_MILLIS;
    private final static long MAX_GPS_DELAY = MIN_GPS_DELAY * 5;

    /**
     * Set through setPopup. Its footer is shown or hidden to match each result, and onResume
     * checks whether it is showing. The result handlers call it without a null check, so it must
     * be set before any load finishes.
     */
    private TimetablePopup popup;

    /**
     * True while the pollRunnable chain is scheduled; it stops startPollingIfReady from posting a
     * second chain.
     */
    private boolean isPolling;

    /**
     * Bound to the Looper of the thread that creates the fragment; pollRunnable runs there.
     */
    private final Handler handler = new Handler();

    private Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {

            // initLoader does nothing while a WhatsOnLoader task is still running, so a slow
            // conversion is not restarted by the next tick.
            initLoader();

            // reset the update interval
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    private WhatsOnAdapter adapter;
    /**
     * Non-null from the moment a WhatsOnLoader starts until onResult handles its list or
     * stopPolling detaches it; initLoader checks it to avoid overlapping loads.
     */
    private CursorQueryTask loadTask;
    /**
     * Created in onCreateView; the same instance is handed to both cursor loaders and to every
     * WhatsOnLoader task.
     */
    private TaggableFilter tagFilter;

    private ProgressBar progressBar;
    private View contentLayout;
    private ViewGroup emptyLayout;
    private TextView nextShowTimeView;
    private TextView eventOverView;
    private ListView listView;

    private LocationTracker locationService;

    private enum ContentState {

        LOADING,
        DATA_UPCOMING_SHOWS,
        DATA_NEXT_SHOW,
        AFTER_EVENT
    }

    /**
     * Each state leaves exactly one of four views visible: the progress bar, the show list, the
     * next-show text or the event-over text. LOADING hides the others with INVISIBLE so they keep
     * their layout space.
     */
    private void showState(ContentState state) {

        switch (state) {

            case LOADING:

                progressBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
                emptyLayout.setVisibility(View.INVISIBLE);
                eventOverView.setVisibility(View.INVISIBLE);

                break;

            case AFTER_EVENT:

                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.INVISIBLE);
                eventOverView.setVisibility(View.VISIBLE);

                break;

            case DATA_NEXT_SHOW:

                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                eventOverView.setVisibility(View.GONE);

                break;

            case DATA_UPCOMING_SHOWS:

                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                eventOverView.setVisibility(View.GONE);

                break;
        }
    }

    private void startPollingIfReady() {

        // An activity is required because initLoader goes through getActivity(). The flag means
        // onOpen and onResume firing together still post only one runnable.
        if (!isPolling && getActivity() != null) {

            initLoader();
            // The first load runs at once and the next one a minute later; after that,
            // pollRunnable reschedules itself.
            handler.postDelayed(pollRunnable, REFRESH_INTERVAL);
            isPolling = true;
        }
    }

    private void stopPolling() {

        if (isPolling) {

            // Removing the pending post breaks the self-rescheduling chain.
            handler.removeCallbacks(pollRunnable);

            if (loadTask != null) {

                // A running task is detached rather than waited for, so its list never reaches
                // onResult. Nulling the field lets initLoader start a fresh load when polling
                // resumes.
                loadTask.detachListener();
                loadTask = null;
            }

            isPolling = false;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // Drops results that arrive after the fragment has left its activity, and results whose
        // cursor is missing or already closed.
        if (getActivity() == null || cursor == null || cursor.isClosed())
            return;

        // Loader 270 is the running-shows query. Its rows are converted by a WhatsOnLoader task
        // using the tag filter, and the list comes back through onResult.
        if (loader.getId() == 270) {

            loadTask = new WhatsOnLoader(getActivity(), tagFilter, this);
            loadTask.execute(cursor);

        } else {

            // Any other id is the next-show query, which is limited to one row; no row means no
            // show starts from now on.
            if (cursor.moveToFirst()) {

                // ShowTimeStart supplies only the time of day for the label; the day is decided
                // from ShowDateTimeStart below.
                Date start = CursorReader.getTime(cursor, "ShowTimeStart");
                String
                        startTime =
                        DateUtils2.formatDate(getActivity(), DateUtils2.DateFormatStyle.HHmm, start);

                Date
                        dateTimeStart =
                        CursorReader.getDate(cursor, "ShowDateTimeStart");
                Date now = new Date();

                String text;

                // Example: at Friday 22:00, a show starting Friday 23:30 uses text 50203 with its
                // start time and shows the footer. A Saturday 01:00 start uses 50204 and hides the
                // footer. A Sunday start uses 50205 with the dMMM date, then the time, and also
                // hides the footer.
                if (DateUtils2.isSameDay(now, dateTimeStart)) {

                    String
                            format =
                            TextManager.getInstance(getActivity())
                                    .getText(50203);
                    // Locale.US fixes number formatting regardless of device locale. The 50203 and
                    // 50204 formats take one string argument; the 50205 format takes two, date
                    // then time.
                    text = String.format(Locale.US, format, startTime);
                    popup.showFooter();

                } else if (DateUtils2.isSameDay(DateUtils2.addDays(now, 1L),
                                                dateTimeStart)) {

                    String
                            format =
                            TextManager.getInstance(getActivity())
                                    .getText(50204);
                    text = String.format(Locale.US, format, startTime);
                    popup.hideFooter();

                } else {

                    String
                            format =
                            TextManager.getInstance(getActivity())
                                    .getText(50205);
                    String
                            dateString =
                            DateUtils2
                                    .formatDate(getActivity(), DateUtils2.DateFormatStyle.dMMM,
                                                dateTimeStart);
                    text = String.format(Locale.US, format, dateString, startTime);
                    popup.hideFooter();
                }

                nextShowTimeView.setText(text);
                // Sets the text before switching state, so the next-show layout never appears with
                // stale text.
                showState(ContentState.DATA_NEXT_SHOW);

            } else {

                // No show starts from now: show the event-over text and hide the schedule button.
                showState(ContentState.AFTER_EVENT);
                popup.hideFooter();
            }
        }
    }

    /**
     * restartLoader replaces any existing loader 270, so the query is rebuilt with a fresh "now".
     * It is skipped while loadTask is set, and it needs an attached activity.
     */
    public void initLoader() {

        if (loadTask == null)
            getActivity().getSupportLoaderManager().restartLoader(270, null, this);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public void setPopup(TimetablePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onOpen() {

        // onOpen and onClose are the GCPopupListener callbacks that bracket the time the popup is
        // shown.
        onFragmentActive();

        startPollingIfReady();
    }

    @Override
    public void onResult(List resultList) {

        FragmentActivity activity = getActivity();

        if (activity == null) return;

        // loadTask is cleared first so later polls can load again. Loader 269 then replaces the
        // list view with the next-show text or the event-over text.
        if (resultList == null || resultList.size() == 0) {

            loadTask = null;

            // nothing is running right now, look up the next show instead
            activity.getSupportLoaderManager().restartLoader(269, null, this);

        } else {

            showState(ContentState.DATA_UPCOMING_SHOWS);
            popup.showFooter();

            // The first result creates and binds the adapter; later results refill the same
            // adapter so the ListView keeps it.
            if (adapter == null) {

                // ArrayAdapter keeps this list as its backing store, so later clear and add calls
                // modify the list the task returned.
                adapter = new WhatsOnAdapter(activity, (List<WhatsOnItem>)resultList);

                listView.setAdapter(adapter);

            } else {
                adapter.clear();

                for (Object whatsOnItem : resultList)
                    adapter.add((WhatsOnItem)whatsOnItem);

                adapter.notifyDataSetChanged();
            }

            loadTask = null;
        }
    }

    /**
     * Binds WhatsOnItem rows to ListCell views; the three text formats are read once, in the
     * constructor.
     */
    public class WhatsOnAdapter extends ArrayAdapter<WhatsOnItem> {

        private String endTimeFormat;
        private String startTimeFormat;
        private String noTimeText;

        public WhatsOnAdapter(Context context, List<WhatsOnItem> objects) {

            // Resource id 0 is passed because getView builds its own ListCell and never inflates a
            // layout.
            super(context, 0, objects);

            // Text 50207 formats the end time, 50208 formats the start time, and 50209 is the
            // subtitle used once a show's start has passed.
            endTimeFormat =
                    TextManager.getInstance(context)
                            .getText(50207);
            startTimeFormat =
                    TextManager.getInstance(context)
                            .getText(50208);
            noTimeText =
                    TextManager.getInstance(context)
                            .getText(50209);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Context context = getContext();

            ListCell view;

            // reuse if possible
            if (convertView == null) {

                view = new ListCell(context);
                view.setTitleColor(ThemeDrawables.getInstance(getContext())
                        .createThreeStateColorStateList("list_cell_title",
                                        "list_cell_title_pressed",
                                        "list_cell_title"));
                view.setSubtitleColor(ThemeDrawables.getInstance(getContext())
                        .createThreeStateColorStateList(
                                        "list_cell_text",
                                        "list_cell_text_pressed",
                                        "list_cell_text"));

                view.setSize(ListCell.CellSize.Large);
                view.setTagBarEnabled(true);

            } else
                view = (ListCell)convertView;

            WhatsOnItem item = getItem(position);

            view.setTitle(item.title);

            StringBuilder subtitleBuilder = new StringBuilder();

            // Example: a show starting in 20 minutes gets its relative time, a comma and the
            // 50208-formatted start. A show already under way gets noTimeText alone when its data
            // had no end time. Otherwise it gets noTimeText, a comma and the 50207-formatted end.
            if (DateUtils2.millisUntil(item.dateTimeStart) > 0) {

                String
                        mainTime =
                        DateUtils2.formatDate(context, DateUtils2.DateFormatStyle.HHmm,
                                              item.timeStart);
                mainTime = String.format(Locale.US, startTimeFormat, mainTime);

                String
                        sectionTitle =
                        DateUtils2.formatRelativeTime(context,
                                                      item.dateTimeStart);

                subtitleBuilder.append(String.format(Locale.US, "%s, %s", sectionTitle, mainTime));

            } else {

                if (!item.hasTimeEnd) {

                    subtitleBuilder.append(noTimeText);

                } else {

                    String
                            mainTime =
                            DateUtils2.formatDate(context, DateUtils2.DateFormatStyle.HHmm,
                                                  item.timeEnd);
                    mainTime = String.format(Locale.US, endTimeFormat, mainTime);

                    subtitleBuilder.append(String.format(Locale.US, "%s, %s", noTimeText, mainTime));
                }
            }

            view.setSubtitle(subtitleBuilder);

            // The thumbnail is picked by object type, id and photo suffix.
            GoImageManager.obtain(context)
                    .showThumbnail(view.getImageView(),
                                   item.objectType,
                                   item.objectId,
                                   item.photoSuffix);

            StringBuilder venueTitleBuilder = new StringBuilder();

            venueTitleBuilder.append(item.venueTitle);

            // An empty venue title clears the second subtitle explicitly, because a recycled cell
            // would otherwise keep the previous row's venue.
            if (venueTitleBuilder.length() > 0) {

                SpannableString
                        venueTitleFormatted =
                        new SpannableString(venueTitleBuilder);
                venueTitleFormatted.setSpan(new StyleSpan(Typeface.BOLD), 0, 0,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                view.setSubtitle2(venueTitleFormatted);

            } else
                view.setSubtitle2(null);

            // Set on every bind for the same recycling reason.
            view.setTagBarColor(item.tagColor);

            return view;
        }

    }

    @Override
    public MetricsEvent getViewMetric() {
        return MetricsEvent.WhatsOnMetrics.createWhatsOnScreenView();
    }

    @Override
    public void onClose() {

        onFragmentInactive();

        stopPolling();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        if (getActivity() == null)
            return null;

        // One timestamp, in SQLite datetime text form, is shared by every comparison in the query,
        // so all conditions test the same instant.
        String now = SqliteDateFormats.formatDateTime(new Date());

        // Id 270 builds the running-shows query; every other id, including 269, builds the
        // next-show query.
        if (id == 270) {

            // The config int is divided by 60000, turning milliseconds into minutes: 1800000
            // becomes 30.0, printed as "+30.00 minutes". Zero or a negative value leaves 0, which
            // shrinks the window to the current instant, so only shows running now match.
            int timeRange = ConfigManager.getInstance(getContext()).getInt("whatson_time_range");

            //gets time range in minutes
            float timeRangeModifier = 0;

            if (timeRange > 0)
                timeRangeModifier = timeRange / 60000F;

            // shows running at some point within the time range
            String query = String.format(Locale.US,
                                         "SELECT ShowsExtended.object_type                        AS ObjectType, ShowsExtended.object_id                          AS ObjectId, ShowsExtended.object_title                              AS Title, ShowsExtended.object_photo_suffix AS PhotoSuffix, Venues.gps_latitude                              AS Latitude, Venues.gps_longitude                             AS Longitude, Venues.title                                     AS VenueTitle, Venues._id                                       AS VenueId, DATETIME(ShowsExtended.date_start, ShowsExtended.time_start) AS ShowDateTimeStart, ShowsExtended.time_start                         AS ShowTimeStart, CASE WHEN ShowsExtended.time_end IS NULL THEN DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes') ELSE DATETIME(ShowsExtended.date_end, ShowsExtended.time_end) END AS ShowDateTimeEnd, CASE WHEN ShowsExtended.time_end IS NULL THEN TIME(ShowsExtended.time_start, '+75 minutes') ELSE ShowsExtended.time_end END AS ShowTimeEnd, CASE WHEN ShowsExtended.time_end IS NULL THEN 0 ELSE 1 END AS ShowHasTimeEnd, ShowsExtended.tags                               AS Tags, 1                               AS TagType FROM ShowsExtended, Venues WHERE ( %1$s ) AND ShowsExtended.venue_id = Venues._id AND ShowsExtended.date_start IS NOT NULL AND ShowsExtended.time_start IS NOT NULL ##TAG_FILTER## ORDER BY ShowsExtended.date_start, ShowsExtended.time_start %2$s",
                                         String.format(Locale.US,
                                                       "(ShowDateTimeStart >= '%1$s' AND ShowDateTimeStart <= DATETIME('%1$s', '+%2$1.2f minutes')) OR (ShowDateTimeEnd >= '%1$s' AND ShowDateTimeEnd <= DATETIME('%1$s', '+%2$1.2f minutes')) OR (ShowDateTimeStart <= '%1$s' AND ShowDateTimeEnd >= DATETIME('%1$s', '+%2$1.2f minutes'))",
                                                       now,
                                                       timeRangeModifier),
                                         "");

            // The ##TAG_FILTER## marker stays in the SQL text, and tagFilter is handed to the
            // loader along with it.
            return new RawQueryCursorLoader(getActivity(), query, tagFilter, true, null);

        } else {

            // first show starting from now
            String
                    query =
                    String.format(Locale.US,
                                  "SELECT ShowsExtended.object_type                        AS ObjectType, ShowsExtended.object_id                          AS ObjectId, ShowsExtended.object_title                              AS Title, ShowsExtended.object_photo_suffix AS PhotoSuffix, Venues.gps_latitude                              AS Latitude, Venues.gps_longitude                             AS Longitude, Venues.title                                     AS VenueTitle, Venues._id                                       AS VenueId, DATETIME(ShowsExtended.date_start, ShowsExtended.time_start) AS ShowDateTimeStart, ShowsExtended.time_start                         AS ShowTimeStart, CASE WHEN ShowsExtended.time_end IS NULL THEN DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes') ELSE DATETIME(ShowsExtended.date_end, ShowsExtended.time_end) END AS ShowDateTimeEnd, CASE WHEN ShowsExtended.time_end IS NULL THEN TIME(ShowsExtended.time_start, '+75 minutes') ELSE ShowsExtended.time_end END AS ShowTimeEnd, CASE WHEN ShowsExtended.time_end IS NULL THEN 0 ELSE 1 END AS ShowHasTimeEnd, ShowsExtended.tags                               AS Tags, 1                               AS TagType FROM ShowsExtended, Venues WHERE ( %1$s ) AND ShowsExtended.venue_id = Venues._id AND ShowsExtended.date_start IS NOT NULL AND ShowsExtended.time_start IS NOT NULL ##TAG_FILTER## ORDER BY ShowsExtended.date_start, ShowsExtended.time_start %2$s",
                                  String.format(Locale.US,
                                                "ShowDateTimeStart >= '%1$s'",
                                                now),
                                  "LIMIT 1"
                                 );

            return new RawQueryCursorLoader(getActivity(), query, tagFilter, true, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Every view field that showState and the load callbacks touch is assigned here.
        View rootView = inflater.inflate(R.layout.whatson_popup, container, false);

        emptyLayout = rootView.findViewById(R.id.layout_empty);
        TextView nextShowIsView = (TextView)emptyLayout.findViewById(R.id.text_next_show_is);
        nextShowIsView.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("text_hint"));
        nextShowIsView.setText(TextManager.getInstance(getActivity()).getText(50202));

        TextView playingView = (TextView)rootView.findViewById(R.id.text_who_is_playing);
        playingView.setTextColor(ThemeDrawables.getInstance(getContext()).createTwoStateColorStateList("list_cell_text", "list_cell_text"));
        playingView.setText(TextManager.getInstance(getActivity()).getText(50200));

        nextShowTimeView = (TextView)emptyLayout.findViewById(R.id.text_next_show_time);
        nextShowTimeView.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("text_hint"));

        contentLayout = rootView.findViewById(R.id.layout_content);
        listView = (ListView)rootView.findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar);

        eventOverView = (TextView)rootView.findViewById(R.id.event_is_over);
        eventOverView.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("text_hint"));
        eventOverView.setText(TextManager.getInstance(getActivity()).getText(50206));

        // Used only by onLocationUpdate, to read the GPS status.
        locationService = LocationTracker.getInstance(getActivity());

        tagFilter = new FilteredTags(getActivity(), null, 1, false);

        // The fragment stays in LOADING until the first result arrives from either loader.
        showState(ContentState.LOADING);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The click is logged as a metrics event carrying the item's id and title before
        // IntentFactory opens the item's detail screen.
        WhatsOnItem item = adapter.getItem(position);

        if (item == null)
            return;

        MetricsEvent event = MetricsEvent.WhatsOnMetrics.createItemSelectEvent(Integer.toString(item.objectId), null, item.title);
        GOAnalyticsManager.Companion.from(getContext()).trackMetricsWhenResumed(view.getContext(), event);

        Intent intent = IntentFactory.createIntent(getActivity(), item.objectType, item.objectId);
        startActivity(intent);
    }

    @Override
    public void onPause() {

        super.onPause();

        // Pausing stops polling even while the popup stays open; onResume restarts it only if the
        // popup is still showing.
        stopPolling();
    }

    @Override
    public void onResume() {

        super.onResume();

        if (popup != null && popup.isShowing())
            startPollingIfReady();
    }

    @Override
    public void onLocationUpdate(int code, Location location) {

        // The flag is set directly, so a later startPollingIfReady will not post another chain on
        // top of the one started here.
        isPolling = true;

        // Any code other than 1026 loads at once and polls again in a minute. For 1026 no load
        // starts now; the first poll waits for a delay based on the GPS fix.
        if (code != 1026) {

            initLoader();
            handler.postDelayed(pollRunnable, REFRESH_INTERVAL);

        } else {

            GpsStatus gpsStatus = locationService.getGpsStatus();

            long delay = MIN_GPS_DELAY;

            if (gpsStatus != null) {

                long timeToFirstFix = gpsStatus.getTimeToFirstFix();
                // The delay is clamped to 1000–5000 ms: a time to first fix of 3000 gives 3000,
                // 200 gives 1000, and 9000 gives 5000. With no GPS status the delay stays at one
                // second.
                delay = Math.min(Math.max(timeToFirstFix, delay), MAX_GPS_DELAY);
            }

            handler.postDelayed(pollRunnable, delay);
        }
    }

    @Override
    public boolean isFastBackgroundDrawingRequested() {

        return false;
    }
}
