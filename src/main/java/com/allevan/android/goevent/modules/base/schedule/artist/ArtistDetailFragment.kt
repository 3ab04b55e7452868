/*
 * Shows the detail screen for one artist. onCreate reads the id from the arguments and loads the
 * artist row from the local SQLite database. onCreateView then inflates the data binding, gives
 * each recycler its adapter, and binds the artist, the artist's own shows, the event shows it
 * performs in, and friends' favorites. The artist and showsAdapter fields are filled in these two
 * steps and read later by the click listeners, which open links, start activities or fragments,
 * toggle the favorite header and open the share sheet. onCreate must run before onCreateView,
 * since the list header and every bound value depend on the loaded artist.
 */
package com.allevan.android.goevent.modules.base.schedule.artist

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.databinding.ArtistDetailsViewBinding
import com.allevan.android.goevent.derivation.DerivationTypes
import com.allevan.android.goevent.derivation.EventTypeConstants
import com.allevan.android.goevent.gcframework.sqlite.CursorReader
import com.allevan.android.goevent.gcframework.sqlite.QueryHelper
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.manager.MusicPartner
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.model.ArtistModel
import com.allevan.android.goevent.goframework.model.DetailListEntry
import com.allevan.android.goevent.goframework.model.FriendFavorites
import com.allevan.android.goevent.goframework.model.ScheduleItem
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager
import com.allevan.android.goevent.goframework.util.LinkHandler
import com.allevan.android.goevent.goframework.util.ViewUtils
import com.allevan.android.goevent.modules.base.adapters.BaseListAdapter
import com.allevan.android.goevent.modules.base.adapters.FriendsAdapter
import com.allevan.android.goevent.modules.base.adapters.LinkItemAdapter
import com.allevan.android.goevent.modules.base.adapters.LinkItemViewAdapter
import com.allevan.android.goevent.modules.base.adapters.ShowsAdapter
import com.allevan.android.goevent.modules.base.adapters.TagsAdapter
import com.allevan.android.goevent.modules.base.schedule.ShareHelper
import com.allevan.android.goevent.modules.base.schedule.listener.ArtistFavoriteListener
import com.allevan.android.goevent.modules.base.schedule.listener.IntentItemListener
import com.allevan.android.goevent.modules.base.schedule.listener.ItemListener
import com.allevan.android.goevent.modules.base.schedule.listener.ItemNavigator
import com.allevan.android.goevent.modules.base.schedule.listener.VenueMapListener
import fm.golive.copenhellf6afdf3d.R
import java.util.Locale

class ArtistDetailFragment : BaseFragment() {

    private val logTag = "ArtistDetailFragment"
    /**
     * Used when the arguments carry no id. loadArtist then returns null unless a row has this id,
     * and each later step that uses the artist accepts a null artist.
     */
    private val noId = -1
    /**
     * The object type passed to the favorites manager when loading friends' favorites for this
     * artist.
     */
    private val objectType = 2

    private var eventId = noId
    private var artist: ArtistModel? = null
    private var headerImage: ImageView? = null
    private var showsAdapter: ShowsAdapter? = null

    /**
     * Handles entries in the documents list. Entries without a URL are ignored, a metrics event is
     * sent only when the artist has a title, and the URL opens inside this fragment.
     */
    private val linkListener = object : ItemListener() {

        override fun handleItemClick(context: Context, link: DetailListEntry) {
            val url = link.url ?: return

            val title = artist?.title
            if (title != null) {
                GOAnalyticsManager.from(context).trackMetrics(
                        MetricsEvent.ArtistMetrics.createDetailLinkEvent
                        (null, url, title))
            }

            LinkHandler().openUrlInFragment(context, this@ArtistDetailFragment, url)
        }
    }

    /**
     * Used by the media and partner lists. URLs open inside this fragment, and intents handed to
     * launchIntent are started as activities.
     */
    private val navigationListener = object : IntentItemListener() {

        override fun handleItemClick(context: Context, link: DetailListEntry) {
            link.url?.let { LinkHandler().openUrlInFragment(context, this@ArtistDetailFragment, it) }
        }

        override fun launchIntent(intent: Intent) {
            startActivity(intent)
        }
    }

    /**
     * Shared by both show lists. A favorite change is passed only to the adapter held in
     * showsAdapter, not to the related-events adapter. Intents start activities, and screens are
     * opened through startFragment from this fragment.
     */
    private val eventListener = object : ItemNavigator() {

        override fun onFavoriteChanged(favoriteId: Int?) {
            showsAdapter?.onFavoriteChanged(favoriteId)
        }

        override fun startIntent(intent: Intent) {
            this@ArtistDetailFragment.startActivity(intent)
        }

        override fun startScreen(fragmentClass: Class<out BaseFragment>, args: Bundle) {
            startFragment(this@ArtistDetailFragment, fragmentClass, args)
        }
    }

    /**
     * Passed to showsAdapter as its favoriteListener; a null venue-map intent is ignored.
     */
    private val intentListener = object : VenueMapListener() {

        override fun startVenueMap(intent: Intent?) {
            if (intent != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * Bound as the session listener. A favorite change flips the toggle state of headerImage,
     * which onCreateView sets to the expand button. Sharing sets the metrics target before calling
     * share, because ShareHelper reads it only then. Nothing opens when the artist or the activity
     * is null.
     */
    private val shareListener = object : ArtistFavoriteListener() {

        override fun onFavoriteChanged(isFavorite: Boolean) {
            headerImage?.let { ViewUtils.setToggleState(it, isFavorite) }
        }

        override fun onArtistSelected(context: Context, artist: ArtistModel?) {
            if (artist != null) {
                val shareHelper = ShareHelper(artist)
                shareHelper.setMetricsTarget(artist.title)
                activity?.let {
                    val builder = shareHelper.share(context, it)
                    builder.createDialog(it).show()
                }
            }
        }
    }

    /**
     * Loads the event shows this artist performs in. Performances links the artist to shows, which
     * are kept only when they belong to an event (object_type 0), and each show is joined to its
     * event and venue. Rows are ordered by start date, then start time, then TitleOrder under the
     * LOCALIZED collation. A row whose event id is not positive is dropped, and a null cursor
     * gives an empty list.
     */
    private fun loadPerformances(context: Context, artistId: Int): List<ScheduleItem> {
        val cursor: Cursor?
        val shows = ArrayList<ScheduleItem>()
        // Locale.US keeps the formatted id in ASCII digits, so the SQL stays valid under locales
        // that use other numerals. The doubled percent sign in the LIKE pattern becomes a single
        // wildcard after formatting.
        val query = String.format(Locale.US,
                "SELECT DISTINCT Shows._id            AS ShowId, Shows.object_id       AS Id, " +
                        "Shows.ref_date AS ShowDateStart, Shows.time_start     AS ShowTimeStart, " +
                        "Shows.date_end       AS ShowDateEnd, Shows.time_end       AS ShowTimeEnd, " +
                        "Shows.object_id      AS ObjectId, Shows.object_type    AS ObjectType, " +
                        "Events.title          AS Title, Venues.title          AS VenueTitle, " +
                        "Venues.pin_image     AS PinImage, Venues.pin_color     AS PinColor, " +
                        "Venues.is_rateable   AS Rateable, Events.photo_suffix   AS PhotoSuffix, " +
                        "Shows.tags         AS Tags, 1                          AS TagType, " +
                        "CASE WHEN LOWER(Events.title) LIKE 'the %%' THEN REPLACE(LOWER(Events.title), 'the ', '') ELSE LOWER(Events.title) END AS TitleOrder " +
                        "FROM Performances, Shows, Events, Venues WHERE Performances.artist_id = %1\$d " +
                        "AND Performances.show_id = Shows._id AND Shows.object_type = 0 AND Shows.object_id = Events._id " +
                        "AND Shows.venue_id = Venues._id ORDER BY Shows.date_start, Shows.time_start, " +
                        "TitleOrder COLLATE LOCALIZED ASC", artistId)
        cursor = QueryHelper.rawQuery(SqliteDatabaseManager.getInstance(context).database, query)
        cursor?.let {
            while (it.moveToNext()) {
                val id = CursorReader.getInt(it, "Id")
                val showId = CursorReader.getInt(it, "ShowId")
                if (id > 0) {
                    val show = ScheduleItem(it, showId, context)
                    shows.add(show)
                }
            }
            // The cursor is closed only after every row has been read into a ScheduleItem.
            it.close()
        }
        return shows
    }

    /**
     * Copies the manager's favorites into a new list; when the manager returns null, that null is
     * what gets bound.
     */
    private fun loadFavorites(context: Context, artistId: Int): List<FriendFavorites>? {
        val favorites = GOFavoriteManager.getOrCreate(context).getFavoriteItems(objectType, artistId)
        return favorites?.let { ArrayList(it) }
    }

    /**
     * Loads shows whose object is the artist itself (object type 2, filled into %2$d), each joined
     * to its venue. The SQL already requires a venue title and a start date. Rows are also dropped
     * when ShowId is not positive or RefDate cannot be read as a date. Results follow the show
     * sort order, then start date and start time.
     */
    private fun loadShows(context: Context, artistId: Int): List<ScheduleItem> {
        val cursor: Cursor?
        val shows = ArrayList<ScheduleItem>()
        val query = String.format(Locale.US,
                "SELECT DISTINCT Shows._id            AS ShowId, Venues.title         AS VenueTitle, " +
                        "Shows.livestream_url AS LivestreamUrl, Shows.price          AS ShowPrice, " +
                        "Shows.link_ticket    AS ShowLinkTicket, Shows.ref_date       AS RefDate, " +
                        "Shows.date_start     AS ShowDateStart, Shows.time_start     AS ShowTimeStart, " +
                        "Shows.date_end       AS ShowDateEnd, Shows.time_end       AS ShowTimeEnd, " +
                        "Venues.subtitle      AS VenueSubtitle, Venues.gps_latitude  AS Latitude, " +
                        "Venues.gps_longitude AS Longitude, Venues._id           AS VenueId, " +
                        "Venues.pin_image     AS PinImage, Venues.pin_color     AS PinColor, " +
                        "Venues.is_rateable   AS Rateable, Shows.tags           AS Tags " +
                        "FROM Shows, Venues, Artists WHERE Shows.object_type = %2\$d AND " +
                        "Shows.object_id = %1\$d AND Artists._id = Shows.object_id AND " +
                        "Shows.venue_id = Venues._id AND Venues.title IS NOT NULL AND " +
                        "Shows.date_start IS NOT NULL ORDER BY Shows.sort_order, " +
                        "Shows.date_start, Shows.time_start", artistId, 2)
        cursor = QueryHelper.rawQuery(SqliteDatabaseManager.getInstance(context).database, query)
        cursor?.let {
            while (it.moveToNext()) {
                val id = CursorReader.getInt(it, "ShowId")
                val time = CursorReader.getDate(it, "RefDate")
                if (id > 0 && time != null) {
                    val show = ScheduleItem(it, id, context)
                    shows.add(show)
                }
            }
            it.close()
        }
        return shows
    }

    /**
     * Returns the first matching row as an ArtistModel, or null when the cursor is null or holds
     * no row.
     */
    private fun loadArtist(context: Context, artistId: Int): ArtistModel? {
        var event: ArtistModel? = null
        var cursor: Cursor?
        val query = String.format(Locale.US,
                "SELECT Artists._id            AS Id, Artists.title           AS Title, " +
                        "Artists.subtitle       AS Subtitle, Artists.photo_credit   AS PhotoCredit, " +
                        "Artists.photo_credit2  AS PhotoCredit2, Artists.photo_suffix   AS PhotoSuffix, " +
                        "Artists.photo_suffix2  AS PhotoSuffix2, Artists.description     AS Description, " +
                        "Artists.country         AS ArtistCountry, Artists.style           AS ArtistStyle, " +
                        "Artists.link1             AS Link1, Artists.link2             AS Link2, " +
                        "Artists.link3             AS Link3, Artists.link4             AS Link4, " +
                        "Artists.link5             AS Link5, Artists.link6             AS Link6, " +
                        "Artists.generic1       AS Generic1, Artists.generic2       AS Generic2, " +
                        "Artists.generic3       AS Generic3, Artists.generic4       AS Generic4, " +
                        "Artists.generic5       AS Generic5, Artists.generic6       AS Generic6, " +
                        "Artists.tags         AS Tags FROM Artists WHERE Artists._id = %1\$d", artistId)
        cursor = QueryHelper.rawQuery(SqliteDatabaseManager.getInstance(context).database, query)
        cursor?.let {
            if (it.moveToFirst()) {
                event = ArtistModel(it, context)
            }
            it.close()
        }
        return event
    }

    /**
     * True when any of subtitle, style or country has non-blank text. For example, a null
     * subtitle, a blank style and a country of "Sweden" give true, while a null artist gives
     * false.
     */
    private fun hasExtraInfo(artist: ArtistModel?): Boolean {
        if(artist != null) {
            return !(artist.subtitle.isNullOrBlank() && artist.style.isNullOrBlank() && artist.country.isNullOrBlank())
        }
        return false
    }

    /**
     * Sets up the adapters and layout managers of every recycler in the binding.
     */
    private fun setupRecyclers(binding: ArtistDetailsViewBinding) {
        setupRecycler(binding.tagsRecycler,
                TagsAdapter())
        // Created here, after onCreate has loaded the artist, because its header is the artist
        // title. It is kept in a field so eventListener can pass favorite changes to it.
        showsAdapter = ShowsAdapter(itemListener = eventListener,
                favoriteListener = intentListener,
                header = artist?.title)

        setupRecycler(binding.speakersRecycler,
                showsAdapter)

        // The media recycler gets an adapter and a layout manager only when MusicPartner is
        // enabled; otherwise it is left unset.
        if (MusicPartner.isEnabled()) {
            setupRecycler(binding.mediaRecycler,
                    LinkItemViewAdapter(listener = navigationListener),
                    RecyclerView.HORIZONTAL)
        }

        setupRecycler(binding.relatedRecycler,
                ShowsAdapter(layoutRes = R.layout.details_artist_events_item, itemListener = eventListener))

        setupRecycler(binding.partnersRecycler,
                LinkItemAdapter(listener = navigationListener))

        setupRecycler(binding.documentsRecycler,
                LinkItemAdapter(listener = linkListener))

        // The friends list has its own setup: it is horizontal with a fixed size, and nested
        // scrolling is left as it is.
        initHorizontalRecycler(binding.scheduleRecycler)
    }

    private fun initHorizontalRecycler(view: RecyclerView) {
        view.apply {
            adapter = FriendsAdapter()
            layoutManager = LinearLayoutManager(this@ArtistDetailFragment.context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
        }
    }

    /**
     * A null adapter leaves the view's current adapter in place, but the layout manager is always
     * replaced. Nested scrolling is turned off so the list does not take part in nested scrolling
     * with its parent.
     */
    private fun setupRecycler(view: RecyclerView,
                              adapter: BaseListAdapter<*>?,
                              orientation: Int = RecyclerView.VERTICAL) {
        if (adapter != null) {
            view.adapter = adapter
        }
        view.layoutManager = LinearLayoutManager(context, orientation, false)
        view.setHasFixedSize(false)
        view.isNestedScrollingEnabled = false
    }

    /**
     * This can be called while artist is null. Kotlin's toString on null then turns the missing id
     * or title into the text "null".
     */
    override fun getViewMetric(): MetricsEvent {
        return MetricsEvent.ArtistMetrics.createDetailScreenView(
                id = artist?.id.toString(),
                title = artist?.title.toString())
    }

    /*
     * ========================================
     * Fragment Lifecycle
     * ========================================
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = this.arguments
        // Missing arguments and a missing key both fall back to noId.
        eventId = args?.getInt("com.allevan.android.goevent.extra.GOEVENT_ID", noId) ?: noId
        // The artist is loaded only when the fragment is attached to an activity; otherwise it
        // stays null.
        activity?.let {
            artist = loadArtist(it, eventId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<ArtistDetailsViewBinding>(inflater, R.layout.artist_details_view, container, false)

        // The share button is hidden whenever configuration marks sharing as hidden.
        binding.setShareButtonVisible(!ConfigManager.getInstance(context).isSharingHidden)
        // Kept so shareListener can later toggle the favorite state on this view.
        headerImage = binding.expandButton
        // Recyclers are set up before any data is bound, and this call also creates showsAdapter.
        setupRecyclers(binding)

        // Update bound data model
        binding.session = artist
        binding.setSessionListener(shareListener)
        // All three lists query the database, and none of them is bound when no activity is
        // attached.
        activity?.let {
            binding.setSpeakers(loadShows(it, eventId))
            binding.setRelatedSessions(loadPerformances(it, eventId))
            binding.setSchedule(loadFavorites(it, eventId))
        }
        // The extra-info container is visible only when hasExtraInfo finds a subtitle, style or
        // country.
        binding.setContainerVisible(hasExtraInfo(artist))
        // The expand button is visible only when the configured artist event type equals the
        // ArtistEvent derivation mode.
        binding.setExpandButtonVisible(DerivationTypes.DerivationMode.ArtistEvent == EventTypeConstants.artistEventType)

        // Read back from the binding, so this is the artist just assigned. A null description
        // hides the text view; any non-null text is parsed as HTML and then linkified.
        val description = binding.session?.description
        if (description != null) {
            // Android N and later need the explicit legacy mode flag, while older versions only
            // offer the single-argument call.
            val html: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(description)
            }
            binding.descriptionText.text = LinkHandler().linkifyHtml(context, html)
        } else {
            binding.descriptionText.visibility = View.GONE
        }

        val title = artist?.title
        // The details event is tracked only when a context is available and the artist has a
        // title.
        context?.let {
            if (title != null) {
                GOAnalyticsManager.from(it).trackMetrics(
                        MetricsEvent.ArtistMetrics.createDetailsEvent(
                                artist?.id.toString(),
                                title,
                                null))
            }
        }

        return binding.root
    }
}
