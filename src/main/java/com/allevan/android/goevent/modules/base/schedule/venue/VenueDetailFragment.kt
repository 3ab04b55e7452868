/*
 * Shows one venue's detail screen. onCreate reads the venue id from the arguments and queries
 * SQLite on the calling thread for that venue's row. onCreateView then inflates a data-binding
 * layout, sets up three lists, loads the venue's shows with a second query, renders the HTML
 * description and logs an analytics event. Because onCreateView binds `venue`, it relies on
 * onCreate having run first; when no row matches or no activity is attached, `venue` stays null.
 * The three listener objects pass clicks from the adapters back to this fragment for navigation,
 * link opening, map intents and favorite refreshes.
 */
package com.allevan.android.goevent.modules.base.schedule.venue

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.databinding.VenueDetailsViewBinding
import com.allevan.android.goevent.gcframework.sqlite.CursorReader
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.model.DetailItemModel
import com.allevan.android.goevent.goframework.model.DetailListEntry
import com.allevan.android.goevent.goframework.model.ScheduleItem
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager
import com.allevan.android.goevent.goframework.tag.filtered.FilteredTags
import com.allevan.android.goevent.goframework.util.LinkHandler
import com.allevan.android.goevent.modules.base.adapters.BaseListAdapter
import com.allevan.android.goevent.modules.base.adapters.LinkItemAdapter
import com.allevan.android.goevent.modules.base.adapters.ShowsAdapter
import com.allevan.android.goevent.modules.base.adapters.TagsAdapter
import com.allevan.android.goevent.modules.base.schedule.listener.ItemListener
import com.allevan.android.goevent.modules.base.schedule.listener.ItemNavigator
import com.allevan.android.goevent.modules.base.schedule.listener.VenueMapListener
import fm.golive.copenhellf6afdf3d.R
import java.util.Locale

/**
 * Screen for a venue's details
 */
class VenueDetailFragment : BaseFragment() {
    private val tag = "VenueDetailFragment"
    /**
     * Used when the id argument or the whole arguments bundle is missing, in which case loadVenue
     * queries for id -1.
     */
    private val defaultId = -1
    private var venueId = 0
    private var venue: DetailItemModel? = null
    /**
     * When true, the header is hidden even if a map intent could be built.
     */
    private var hideLocateOnMap = false

    /**
     * When venue is null, `venue?.id.toString()` produces the string "null", so the metric carries
     * "null" rather than failing.
     */
    override fun getViewMetric(): MetricsEvent {
        return MetricsEvent.VenueMetrics.createDetailScreenView(
            venue?.id.toString(),
            venue?.title.toString()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        venueId = arguments?.getInt("com.allevan.android.goevent.extra.GOEVENT_ID", defaultId)  ?: defaultId
        val hostActivity = activity
        // The query runs only when the fragment has an activity; otherwise `venue` keeps its null
        // value.
        if (hostActivity != null) {
            venue = loadVenue(hostActivity, venueId)
        }
        // A missing key or missing arguments both leave the header allowed, subject to the map
        // check in onCreateView.
        hideLocateOnMap = arguments?.getBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val registerFragmentBinding: VenueDetailsViewBinding = DataBindingUtil.inflate<VenueDetailsViewBinding>(
            inflater, R.layout.venue_details_view, container, false
        )

        // This must come before the items are bound so that showsAdapter exists by the time
        // showListener forwards favorite changes to it.
        bindRecyclers(registerFragmentBinding)

        registerFragmentBinding.session = venue
        registerFragmentBinding.setListener(intentListener)
        val hostActivity = activity
        if (hostActivity != null) {
            // Every view creation runs a fresh synchronous query, so the list reflects the
            // database as it is at that moment.
            registerFragmentBinding.setItems(loadShows(hostActivity, venueId))

            // The header appears only when the argument does not hide it and buildVenueIntent
            // returns a non-null intent for this venue.
            registerFragmentBinding.setShowHeader(!hideLocateOnMap && VenueMapListener.buildVenueIntent(hostActivity, venue) != null)
        }

        // This reads back the venue assigned above, so a null venue leads to the else branch.
        val session =registerFragmentBinding.session
        val description = session?.description
        if (description != null) {
            // On API 24 and later the mode-taking overload is used; older devices use the
            // deprecated single-argument form.
            val descriptionSpanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(description)
            }

            // The linkified description is written into the `title` view of the binding.
            registerFragmentBinding.title.text = LinkHandler().linkifyHtml(context, descriptionSpanned)
        } else {
            // The view is removed from layout when there is no venue or the venue has no
            // description.
            registerFragmentBinding.title.visibility = View.GONE
        }

        // The event is sent only while a context is available; the id and title become "null" when
        // no venue loaded.
        context?.let {
            GOAnalyticsManager.from(it).trackMetrics(
                MetricsEvent.VenueMetrics.createDetailsEvent(
                    venue?.id.toString(),
                    venue?.title.toString()
                )
            )
        }

        return registerFragmentBinding.root
    }

    /**
     * A null adapter leaves the list without an adapter, but it still gets a vertical layout
     * manager.
     */
    private fun setupRecycler(recyclerView: RecyclerView, adapter: BaseListAdapter<*>?) {
        adapter?.let {
            recyclerView.adapter = it
        }
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Without a fixed size, adapter changes may resize the list; nested scrolling is also
        // turned off for this list.
        recyclerView.setHasFixedSize(false)
        recyclerView.setNestedScrollingEnabled(false)
    }

    /**
     * The first list gets tags, the second gets shows (kept in showsAdapter for later favorite
     * updates) and the third gets links that route through linkListener.
     */
    private fun bindRecyclers(binding: VenueDetailsViewBinding) {
        setupRecycler(binding.tabsList, TagsAdapter())

        showsAdapter = ShowsAdapter(layoutRes = R.layout.details_venue_show_item, itemListener = showListener)
        setupRecycler(binding.contentList, showsAdapter)

        setupRecycler(binding.recyclerView, LinkItemAdapter(listener = linkListener))
    }

    /**
     * Formats the id into the query with `%d` under Locale.US, then builds the model from the
     * first row only. The result is null when the cursor is null or empty. The cursor is closed
     * whenever it is non-null, whether or not a row was found.
     */
    private fun loadVenue(context: Context, venueId: Int): DetailItemModel? {
        val rawRequest = String.format(
            Locale.US,
            "SELECT Venues._id             AS Id, " +
                "Venues.title            AS Title, " +
                "Venues.subtitle        AS Subtitle, " +
                "Venues.photo_credit    AS PhotoCredit, " +
                "Venues.photo_credit2    AS PhotoCredit2, " +
                "Venues.photo_suffix   AS PhotoSuffix, " +
                "Venues.photo_suffix2  AS PhotoSuffix2, " +
                "Venues.gps_latitude    AS Latitude, " +
                "Venues.gps_longitude   AS Longitude, " +
                "Venues.title            AS VenueTitle, " +
                "Venues.subtitle        AS VenueSubtitle, " +
                "Venues.description        AS Description, " +
                "Venues.link1            AS Link1, " +
                "Venues.link2            AS Link2, " +
                "Venues.link3            AS Link3, " +
                "Venues.link4            AS Link4, " +
                "Venues.link5            AS Link5, " +
                "Venues.link6            AS Link6, " +
                "Venues.generic1       AS Generic1, " +
                "Venues.generic2       AS Generic2, " +
                "Venues.generic3       AS Generic3, " +
                "Venues.generic4       AS Generic4, " +
                "Venues.generic5       AS Generic5, " +
                "Venues.generic6       AS Generic6, " +
                "Venues.tags         AS Tags, " +
                "Venues.pin_image     AS PinImage, " +
                "Venues.pin_color     AS PinColor, " +
                "Venues.is_rateable   AS Rateable, " +
                "4                   AS TagType " +
                "FROM Venues " +
                "WHERE Venues._id = %1\$d",
            venueId
        )
        val cursor = SqliteDateFormats.rawQuery(SqliteDatabaseManager.getInstance(context).getDatabase(), rawRequest)

        var model: DetailItemModel? = null
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                model = DetailItemModel(cursor, context)
            }
            cursor.close()
        }

        return model
    }

    /**
     * Returns the shows at this venue in date and time order, using ref_date as ShowDateStart and
     * title without a leading "the " as the final key. NbObjects is a subquery that counts Shows
     * rows for the venue, so every row carries the same count. An empty list is returned when the
     * cursor is null or no row qualifies.
     */
    private fun loadShows(context: Context, venueId: Int): List<ScheduleItem> {
        val items: MutableList<ScheduleItem> = ArrayList()

        val filteredTags = FilteredTags(context, null, null, null, 1, 51301, false)
        val request = String.format(
            Locale.US,
            "SELECT ShowsExtended.object_type                       AS ObjectType, " +
                "ShowsExtended.object_id                         AS ObjectId, " +
                "ShowsExtended.object_title                             AS Title, " +
                "ShowsExtended.object_subtitle                          AS Subtitle, " +
                "ShowsExtended.object_photo_suffix AS PhotoSuffix, " +
                "Venues.title                            AS VenueTitle, " +
                "Venues.subtitle                         AS VenueSubtitle, " +
                "Venues.gps_latitude                     AS Latitude, " +
                "Venues.gps_longitude                    AS Longitude, " +
                "Venues.pin_image                        AS PinImage, " +
                "Venues.pin_color                        AS PinColor, " +
                "Venues.is_rateable                      AS Rateable, " +
                "ShowsExtended._id                               AS Id, " +
                "ShowsExtended.ref_date                          AS ShowDateStart, " +
                "ShowsExtended.time_start                        AS ShowTimeStart, " +
                "ShowsExtended.date_end                          AS ShowDateEnd, " +
                "ShowsExtended.time_end                          AS ShowTimeEnd, " +
                "ShowsExtended.tags                              AS Tags, " +
                "1                                               AS TagType, " +
                "(SELECT COUNT(Shows._id) FROM Shows WHERE Venues._id = Shows.venue_id) AS NbObjects, " +
                "CASE WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') ELSE LOWER(ShowsExtended.object_title) END AS TitleOrder " +
                "FROM Venues, " +
                "ShowsExtended " +
                "WHERE Venues._id = %1\$d " +
                "AND ShowsExtended.venue_id = Venues._id " +
                "##TAG_FILTER## " +
                "ORDER BY ShowsExtended.ref_date, " +
                "ShowsExtended.date_start, " +
                "ShowsExtended.time_start, " +
                "ShowsExtended.time_end, " +
                "TitleOrder COLLATE LOCALIZED ASC",
            venueId
        )

        // The request still contains the ##TAG_FILTER## marker; it is passed with filteredTags to
        // applySortOrder, and the result is the text that actually runs.
        val sortedRequest = SqliteDateFormats.applySortOrder(request, filteredTags, null)
        val cursor = SqliteDateFormats.rawQuery(SqliteDatabaseManager.getInstance(context).getDatabase(), sortedRequest)
        if (cursor != null) {
            // A new cursor starts before the first row, so moveToNext visits every row.
            while (cursor.moveToNext()) {
                val objectId = CursorReader.getInt(cursor, "ObjectId")
                val objectDate = CursorReader.getDate(cursor, "ShowDateStart")
                // Rows are skipped when ObjectId is 0 or negative, or when ShowDateStart cannot be
                // read as a date; for example, a row with ObjectId 0 is dropped.
                if (objectId > 0 && objectDate != null) {
                    items.add(ScheduleItem(cursor, objectId, context))
                }
            }
            cursor.close()
        }

        return items
    }

    /**
     * Stays null until bindRecyclers runs in onCreateView.
     */
    private var showsAdapter: ShowsAdapter? = null
    private val linkListener: ItemListener = object : ItemListener() {
        // An entry with a null url is ignored entirely. The analytics event needs a venue title,
        // but the link opens even without one.
        override fun handleItemClick(context: Context, link: DetailListEntry) {
            val url = link.url ?: return
            venue?.title?.let {
                GOAnalyticsManager.from(context).trackMetrics(
                    MetricsEvent.VenueMetrics.createDetailLinkEvent(
                        null,
                        url,
                        it
                    )
                )
            }
            LinkHandler().openUrl(
                context, this@VenueDetailFragment,
                url
            )
        }
    }
    /**
     * Sends navigation requested from show rows through this fragment, so new screens start from
     * it.
     */
    private val showListener: ItemNavigator = object : ItemNavigator() {
        override fun startScreen(fragmentClass: Class<out BaseFragment>, args: Bundle) {
            this@VenueDetailFragment.startFragment(
                this@VenueDetailFragment, fragmentClass, args
            )
        }

        override fun startIntent(intent: Intent) {
            this@VenueDetailFragment.startActivity(intent)
        }

        override fun onFavoriteChanged(objectId: Int?) {
            // Does nothing if the adapter has not been created yet.
            showsAdapter?.onFavoriteChanged(objectId)
        }
    }

    private val intentListener: VenueMapListener = object : VenueMapListener() {
        override fun startVenueMap(intent: Intent?) {
            // A null intent is ignored, so no activity is started.
            if (intent != null) {
                this@VenueDetailFragment.startActivity(intent)
            }
        }
    }
}
