/*
 * Shows the detail screen for one event. onCreate reads the event id from the arguments and loads
 * the event row. onCreateView then inflates the binding, attaches adapters to the six lists, and
 * fills it with the event's shows, its performing artists and the friends' favorites, all read
 * from SQLite. The description is rendered from HTML with clickable links, and a detail metric is
 * sent each time the view is built. Clicks from the lists come back through listener fields, which
 * open links, start activities or fragments, share the event or pass favorite changes to the shows
 * adapter.
 */
package com.allevan.android.goevent.modules.base.schedule.event

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.databinding.ScheduleDetailBinding
import com.allevan.android.goevent.derivation.DerivationTypes
import com.allevan.android.goevent.derivation.EventTypeConstants
import com.allevan.android.goevent.gcframework.sqlite.CursorReader
import com.allevan.android.goevent.gcframework.sqlite.SqliteQueryHelper
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.model.DetailListEntry
import com.allevan.android.goevent.goframework.model.EventModel
import com.allevan.android.goevent.goframework.model.FriendFavorites
import com.allevan.android.goevent.goframework.model.ListItemModel
import com.allevan.android.goevent.goframework.model.ScheduleItem
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager
import com.allevan.android.goevent.goframework.util.LinkHandler
import com.allevan.android.goevent.goframework.util.ViewUtils
import com.allevan.android.goevent.modules.base.adapters.BaseListAdapter
import com.allevan.android.goevent.modules.base.adapters.FriendsAdapter
import com.allevan.android.goevent.modules.base.adapters.LinkItemAdapter
import com.allevan.android.goevent.modules.base.adapters.ShowsAdapter
import com.allevan.android.goevent.modules.base.adapters.SpeakersAdapter
import com.allevan.android.goevent.modules.base.adapters.TagsAdapter
import com.allevan.android.goevent.modules.base.schedule.ShareHelper
import com.allevan.android.goevent.modules.base.schedule.listener.EventFavoriteListener
import com.allevan.android.goevent.modules.base.schedule.listener.IntentItemListener
import com.allevan.android.goevent.modules.base.schedule.listener.ItemListener
import com.allevan.android.goevent.modules.base.schedule.listener.ItemNavigator
import com.allevan.android.goevent.modules.base.schedule.listener.ScreenLauncher
import com.allevan.android.goevent.modules.base.schedule.listener.VenueMapListener
import fm.golive.copenhellf6afdf3d.R
import java.util.Locale

class EventDetailFragment : BaseFragment() {

    private val TAG = "ArtistDetailFragment"

    /**
     * Taken from the fragment arguments in onCreate; it stays defaultId (-1) when the argument or
     * the whole arguments bundle is missing.
     */
    private var eventId = 0
    /**
     * Never reassigned in this class, so loadFavorites always queries with object type 0, the same
     * value the queries below pass as Shows.object_type.
     */
    private var objectType = 0

    /**
     * Kept from the binding so favoriteListener can toggle its checked state after the view has
     * been built.
     */
    private var headerImage: ImageView? = null

    private val defaultId = -1
    /**
     * Loaded once in onCreate. It is null when there is no activity or no Events row matches
     * eventId; then the binding model and description are empty and the metrics carry the text
     * "null".
     */
    private var event: EventModel? = null
    /**
     * Held in a field so showListener can pass favorite changes on to the adapter that shows the
     * rows.
     */
    private var showsAdapter: ShowsAdapter? = null

    /**
     * Returns null when the favorite manager has no list for this id. Otherwise it returns a new
     * ArrayList copied from that list, so later changes to the manager's list do not reach the
     * binding.
     */
    private fun loadFavorites(context: Context, id: Int): List<FriendFavorites>? {
        val favoritesList = GOFavoriteManager.getOrCreate(context).getFavoriteItems(objectType, id) ?: return null
        return ArrayList(favoritesList)
    }

    private fun loadShows(context: Context, id: Int): List<ScheduleItem> {
        val list = ArrayList<ScheduleItem>()

        // Joins each show of this event with its venue; %1$d is the event id and %2$d is object
        // type 0. Shows without a venue title or a start date are left out, and rows come ordered
        // by sort_order, then start date, then start time.
        val query = String.format(Locale.US, "SELECT DISTINCT " +
                "Shows._id            AS ShowId, " +
                "Shows.ref_date       AS RefDate, " +
                "Shows.date_start     AS ShowDateStart, " +
                "Shows.time_start     AS ShowTimeStart, " +
                "Shows.date_end       AS ShowDateEnd, " +
                "Shows.time_end       AS ShowTimeEnd, " +
                "Venues.title          AS VenueTitle, " +
                "Shows.link_ticket    AS ShowLinkTicket, " +
                "Shows.price          AS ShowPrice, " +
                "Shows.livestream_url AS LivestreamUrl, " +
                "Venues._id           AS VenueId, " +
                "Venues.subtitle      AS VenueSubtitle, " +
                "Venues.gps_latitude  AS Latitude, " +
                "Venues.gps_longitude AS Longitude, " +
                "Venues.pin_image     AS PinImage, " +
                "Venues.pin_color     AS PinColor, " +
                "Venues.is_rateable   AS Rateable, " +
                "Shows.tags           AS Tags " +
                "FROM Shows, Venues " +
                "WHERE Shows.object_id = %1\$d " +
                "AND Shows.object_type = %2\$d " +
                "AND Shows.venue_id = Venues._id " +
                "AND Venues.title IS NOT NULL " +
                "AND Shows.date_start IS NOT NULL " +
                "ORDER BY Shows.sort_order, Shows.date_start, Shows.time_start ASC", id, 0)

        val cursor = SqliteQueryHelper.rawQuery(SqliteDatabaseManager.getInstance(context).database, query)

        if (cursor != null) {
            // Each row becomes a ScheduleItem built from the cursor's current position, so the
            // cursor has to stay open until the loop ends.
            while (cursor.moveToNext()) {

                val showId = CursorReader.getInt(cursor, "ShowId")
                val refDate = CursorReader.getDate(cursor, "RefDate")
                // Rows with a non-positive id, or a RefDate that CursorReader cannot read as a
                // date, are skipped rather than added.
                if (showId > 0 && refDate != null) {
                    list.add(ScheduleItem(cursor, showId, context))
                }
            }
            cursor.close()
        }
        return list
    }

    private fun loadArtists(context: Context, id: Int): List<ListItemModel> {
        val list = ArrayList<ListItemModel>()
        // Lists the artists performing in any show of this event. The %% becomes a single % after
        // formatting, so titles starting with "the " sort without it: "The Kills" orders as
        // "kills". Artists without a sort_order, and performances without a start time, sort last.
        val query = String.format(Locale.US, "SELECT DISTINCT " +
                "Artists._id        AS Id, " +
                "Artists.title       AS Title, " +
                "Artists.subtitle   AS Subtitle, " +
                "Artists.photo_suffix   AS PhotoSuffix, " +
                "Artists.tags       AS Tags, " +
                "2                   AS TagType, " +
                "Performances.date_start AS DateStart, " +
                "Performances.time_start AS TimeStart, " +
                "Performances.date_end   AS DateEnd, " +
                "Performances.time_end   AS TimeEnd, " +
                "CASE WHEN LOWER(Artists.title) LIKE 'the %%' " +
                "THEN REPLACE(LOWER(Artists.title), 'the ', '') " +
                "ELSE LOWER(Artists.title) " +
                "END AS TitleOrder FROM Shows, Performances, Artists WHERE Shows.object_id = %1\$d AND Shows.object_type = %2\$d AND Performances.show_id = Shows._id AND Artists._id = Performances.artist_id ORDER BY Artists.sort_order IS NULL, Artists.sort_order, Performances.date_start, Performances.time_start IS NULL, Performances.time_start, TitleOrder COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC", id, 0)

        val cursor = SqliteQueryHelper.rawQuery(SqliteDatabaseManager.getInstance(context).database, query)

        if (null != cursor) {
            while (cursor.moveToNext()) {
                val item = ListItemModel(cursor, context)
                // One artist can play several shows, so only the first row per title is kept.
                // Given the ORDER BY, that is the row with the lowest sort order and the earliest
                // performance.
                if (!hasDuplicateArtist(list, item)) {
                    list.add(item)
                }
            }
            cursor.close()
        }
        return list
    }

    /**
     * Linear scan over artist titles, so it costs O(n) per call and O(n²) for the whole load. Two
     * items whose artist or title is null compare equal and count as duplicates.
     */
    private fun hasDuplicateArtist(list: ArrayList<ListItemModel>, item: ListItemModel): Boolean {
        for (local in list) {
            if (local.artist?.title == item.artist?.title) {
                return true
            }
        }
        return false
    }


    private fun loadEvent(context: Context, id: Int): EventModel? {
        // Reads the Events row with this id. Only the first row is used, and null is returned when
        // the cursor is null or empty.
        val query = String.format(Locale.US, "SELECT " +
                "Events._id             AS Id, " +
                "Events.title            AS Title, " +
                "Events.subtitle        AS Subtitle, " +
                "Events.photo_credit    AS PhotoCredit, " +
                "Events.photo_credit2    AS PhotoCredit2, " +
                "Events.photo_suffix   AS PhotoSuffix, " +
                "Events.photo_suffix2  AS PhotoSuffix2, " +
                "Events.description        AS Description, " +
                "Events.link1            AS Link1, " +
                "Events.link2            AS Link2, " +
                "Events.link3            AS Link3, " +
                "Events.link4            AS Link4, " +
                "Events.link5            AS Link5, " +
                "Events.link6            AS Link6, " +
                "Events.generic1        AS Generic1, " +
                "Events.generic2        AS Generic2, " +
                "Events.generic3        AS Generic3, " +
                "Events.generic4        AS Generic4, " +
                "Events.generic5        AS Generic5, " +
                "Events.generic6        AS Generic6, " +
                "Events.tags         AS Tags FROM Events WHERE Events._id = %1\$d", id)

        val cursor = SqliteQueryHelper.rawQuery(SqliteDatabaseManager.getInstance(context).database, query)

        var item: EventModel? = null

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                item = EventModel(cursor, context)
            }
            cursor.close()
        }
        return item
    }

    /**
     * Uses the event loaded in onCreate; toString on a null id or title yields the text "null".
     */
    override fun getViewMetric(): MetricsEvent {
        return MetricsEvent.EventMetrics.createDetailScreenView(event?.id.toString(), event?.title.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments bundle may be absent, so a missing bundle and a missing key both fall back
        // to defaultId.
        eventId = arguments?.getInt("com.allevan.android.goevent.extra.GOEVENT_ID", defaultId) ?: defaultId
        val context = activity
        // Loading here, before onCreateView, lets the view bind the event straight away; without
        // an activity the event stays null.
        context?.let { event = loadEvent(it, eventId) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val viewBinding = DataBindingUtil.inflate<ScheduleDetailBinding>(inflater, R.layout.event_details_view, container, false)

        val config = ConfigManager.getInstance(context)
        // The binding's showDetails flag receives the config's isSharingHidden value.
        viewBinding.setShowDetails(config.isSharingHidden)

        // Setup the ui
        headerImage = viewBinding.overlayImage
        // Adapters and layout managers are attached before the show, artist and favorite lists are
        // handed to the binding below.
        setupRecyclers(viewBinding)

        viewBinding.model = event
        viewBinding.setListener(favoriteListener)
        // All three loads need a Context; without an activity the binding gets none of these
        // lists.
        activity?.let {
            viewBinding.setCells(loadShows(it, eventId))
            viewBinding.setTags(loadArtists(it, eventId))
            viewBinding.setItems(loadFavorites(it, eventId))
        }
        // The badge is shown only when the configured artist event type equals
        // DerivationMode.ArtistEvent.
        viewBinding.setShowBadge(EventTypeConstants.artistEventType == DerivationTypes.DerivationMode.ArtistEvent)

        // Handle the description text field
        viewBinding.model?.description?.let {
            // The HTML description is parsed in legacy mode from API 24 (N) on, and with the older
            // one-argument call before that. It is then passed to LinkHandler to make its links
            // clickable.
            val span = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(it)
            }
            viewBinding.linkText.text = LinkHandler().linkifyHtml(context, span)
        } ?: run {
            // Reached only when the model or its description is null. The let block ends in an
            // assignment, so it yields Unit and never null. The text view is then removed from the
            // layout.
            viewBinding.linkText.visibility = View.GONE
        }


        // Track detail view metrics
        val context = context
        // Sent on every onCreateView, so each time the view is recreated the detail event is
        // reported again.
        if (context != null) {
            GOAnalyticsManager.from(context)
                .trackMetrics(MetricsEvent.EventMetrics.createDetailsEvent(event?.id.toString(), event?.title.toString(), null))
        }


        return viewBinding.root
    }

    private fun setupRecyclers(viewBinding: ScheduleDetailBinding) {
        setupRecycler(viewBinding.tagList, TagsAdapter())
        // The shows adapter is built here and stored in the field. showListener handles its row
        // clicks, and displayMapListener opens venue maps.
        showsAdapter = ShowsAdapter(itemListener = showListener, favoriteListener = displayMapListener)
        setupRecycler(viewBinding.cellList, showsAdapter)
        setupRecycler(viewBinding.speakerList, SpeakersAdapter(listener = fragmentListener))
        setupRecycler(viewBinding.sponsorList, LinkItemAdapter(listener = actionListener))
        setupRecycler(viewBinding.relatedList, LinkItemAdapter(listener = linkListener))
        // The horizontal list gets its own setup with a fixed size, unlike the vertical lists.
        setupHorizontalRecycler(viewBinding.sessionList)
    }

    private fun setupHorizontalRecycler(list: RecyclerView) {
        list.adapter = FriendsAdapter()
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.setHasFixedSize(true)
    }

    /**
     * A null adapter leaves the list without one, but it still gets a vertical layout manager.
     * Nested scrolling is off so the list does not take nested scroll events itself, and fixed
     * size is off because the height follows the content.
     */
    private fun setupRecycler(list: RecyclerView, adapter: BaseListAdapter<*>?) {
        adapter?.let { list.adapter = it }
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        list.setHasFixedSize(false)
        list.isNestedScrollingEnabled = false
    }

    /**
     * Listener fields are set when the fragment is constructed, so they exist before
     * setupRecyclers reads them. This one ignores entries without a URL, sends a link metric only
     * when the event has a title, and opens the URL through LinkHandler.
     */
    private val linkListener = object : ItemListener() {
        override fun handleItemClick(context: Context, link: DetailListEntry) {
            val url = link.url ?: return
            event?.title?.let {
                GOAnalyticsManager.from(context)
                    .trackMetrics(MetricsEvent.EventMetrics.createDetailLinkEvent(null, url, it))
            }
            LinkHandler().openUrlInFragment(context, this@EventDetailFragment, url)
        }
    }

    /**
     * Works like linkListener but sends no metric; intents from the list are started by this
     * fragment.
     */
    private val actionListener = object : IntentItemListener() {
        override fun handleItemClick(context: Context, link: DetailListEntry) {
            link.url?.let { LinkHandler().openUrlInFragment(context, this@EventDetailFragment, it) }
        }

        override fun launchIntent(intent: Intent) = startActivity(intent)
    }

    private val fragmentListener = object : ScreenLauncher() {
        override fun launchScreen(fragmentClass: Class<out BaseFragment>, args: Bundle) =
                startFragment(this@EventDetailFragment, fragmentClass, args)
    }

    /**
     * Used by the shows list. It starts activities or fragments from this fragment and passes
     * favorite changes to showsAdapter, doing nothing when that adapter is null.
     */
    private val showListener = object : ItemNavigator() {
        override fun startIntent(intent: Intent) = startActivity(intent)

        override fun startScreen(fragmentClass: Class<out BaseFragment>, args: Bundle) =
                startFragment(this@EventDetailFragment, fragmentClass, args)

        override fun onFavoriteChanged(integer: Int?) = showsAdapter?.onFavoriteChanged(integer) ?: Unit
    }

    /**
     * Toggles the header image when the event's favorite state changes, and shares the event when
     * it is selected.
     */
    private val favoriteListener = object : EventFavoriteListener() {
        override fun onFavoriteChanged(b: Boolean) {
            headerImage?.let {
                ViewUtils.setChecked(it, b)
            }
        }

        override fun onEventSelected(context: Context, event: EventModel?) {
            // Sharing needs both an event and a host activity. The dialog is created and shown on
            // that activity, with the event title as the metrics target.
            event?.let {
                val shareHelper = ShareHelper(it)
                    .apply { setMetricsTarget(it.title) }
                activity?.let { fragmentActivity ->
                    shareHelper
                        .share(context, fragmentActivity)
                        .createDialog(fragmentActivity)
                        .show()
                }
            }
        }
    }

    /**
     * The intent is optional; a null intent starts nothing.
     */
    private val displayMapListener = object : VenueMapListener() {
        override fun startVenueMap(intent: Intent?) {
            intent?.let {
                startActivity(it)
            }
        }
    }
}
