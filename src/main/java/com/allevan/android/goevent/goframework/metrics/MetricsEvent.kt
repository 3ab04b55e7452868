/*
 * Builds analytics events as plain values. Each nested object holds static factories that turn
 * screen or user-action data into a MetricsEvent carrying a Feature tag, an event type string and
 * a flat map of string parameters. Every factory allocates a fresh HashMap, puts fixed keys such
 * as screen_name, item_id, item_name, origin or destination, and returns a new event, so calls
 * share no state except the date formatter in ScheduleMetrics. Screen views use the type
 * screen_view and differ only by Feature and by the path built into screen_name. Nullable inputs
 * are replaced before insertion because the map holds only non-null Strings, with the literal text
 * null in some factories and an empty string in others. @JvmStatic lets Java callers invoke the
 * factories as static methods on each nested object.
 */
package com.allevan.android.goevent.goframework.metrics

import android.annotation.SuppressLint
import com.allevan.android.goevent.goframework.audio.AudioUtils
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.modules.base.discover.DiscoverFragment
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Immutable holder for one analytics event. Equality and hashCode come from all three properties,
 * so two events with the same feature, type and equal params maps compare equal. The params map
 * itself is a mutable HashMap, and the generated copy() passes the same map instance to the new
 * event rather than cloning it.
 */
data class MetricsEvent(
        val feature: Feature,
        val type: String,
        val params: HashMap<String, String>
) {
    /**
     * Replaces the generated data-class text with a GOMetrics prefix, e.g. GOMetrics(feature=Map,
     * type=map_search, params={search_term=stage}). The Feature prints as its constant name.
     */
    override fun toString(): String {
        return "GOMetrics(feature=$feature, type=$type, params=$params)"
    }
    /**
     * Coarse grouping attached to every event. Each factory below picks exactly one constant, and
     * that constant's name is what appears in toString.
     */
    enum class Feature {
        Favorites,
        Permissions,
        Onboarding,
        Authentication,
        WhatsOn,
        Sharing,
        Notifications,
        Streaming,
        Recommender,
        Wayfinding,
        Menu,
        Map,
        Journey,
        Discover,
        Artist,
        Event,
        Venue,
        Schedule,
        Ad,
        Social,
        Photoframe,
        Quiz,
        Teaser,
        FriendFinder,
        Battery,
        Beacon,
        Tickets,
        Webview,
        Photo,
        RSS,
        Ordering,
        Wristband,
        Youtube,
        Amex,
        Partner,
        Mastercard,
        Fragment,
        Deezer,
        Redirecting,
        Showclix,
        Search,
        Video,
        HTML,
        Settings,
        Sponsor,
        Weezevent
    }

    /**
     * Onboarding factories, all tagged Feature.Onboarding.
     */
    object OnboardingMetrics {

        /**
         * The given title goes into content_type unchanged, e.g. location gives
         * {content_type=location} with type onboarding_skip.
         */
        @JvmStatic
        fun createSkipEvent(onboardingTitle: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("content_type", onboardingTitle)
            return MetricsEvent(Feature.Onboarding, "onboarding_skip", params)
        }

        /**
         * Each constant carries a lowercase title string. FINDER's title is friendfinder rather
         * than its constant name, so reading title and reading name give different text for that
         * entry.
         */
        enum class OnboardingOption(val title: String) {
            DEEZER("deezer"),
            FACEBOOK("facebook"),
            LOCATION("location"),
            LIVENATION("livenation"),
            SUBSCRIBE("subscribe"),
            NOTIFICATION("notification"),
            PRIVACY("privacy"),
            SPOTIFY("spotify"),
            SHOWCLIX("showclix"),
            WRISTBAND("wristband"),
            FINDER("friendfinder"),
            PROJECTSELECTOR("projectselector"),
            BLUETOOTH("bluetooth")
        }

        /**
         * screen_name is the fixed path /onboarding.
         */
        @JvmStatic
        fun createScreenView(simpleClassName: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/onboarding")
            return MetricsEvent(Feature.Onboarding, "screen_view", params)
        }


    }

    /**
     * Permission factories, all tagged Feature.Permissions.
     */
    object PermissionMetrics {

        /**
         * Each key string has the set_ prefix, e.g. CAMERA.key is set_camera.
         */
        enum class PermissionKey(val key: String) {
            LOCATION("set_location"),
            CAMERA("set_camera"),
            BLUETOOTH("set_bluetooth"),
            NOTIFICATION("set_notification")
        }

        /**
         * Joins the permission name and its state with a slash into content_type. For example,
         * type set_camera gives set_camera/off when enabled is false and set_camera/on when it is
         * true.
         */
        @JvmStatic
        fun createPermissionEvent(type: String, enabled: Boolean, extra: String?): MetricsEvent {
            val params = HashMap<String, String>()
            val onOff = if (enabled) "on" else "off"
            val value = "${type}/${onOff}"
            params.put("content_type", value)
            return MetricsEvent(Feature.Permissions, "permission", params)
        }

    }

    /**
     * Factories for the what's-on feed, tagged Feature.WhatsOn.
     */
    object WhatsOnMetrics {

        @JvmStatic
        fun createWhatsOnScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/feature/whatson")
            return MetricsEvent(Feature.WhatsOn, "screen_view", params)
        }

        /**
         * url becomes item_id and itemName becomes item_name. A null destination is stored as an
         * empty string, so the destination key is always present.
         */
        @JvmStatic
        fun createItemSelectEvent(url: String, destination: String?, itemName: String): MetricsEvent {
            val d = destination ?: ""
            val params = HashMap<String, String>()
            params.put("item_id", url)
            params.put("destination", d)
            params.put("item_name", itemName)
            return MetricsEvent(Feature.WhatsOn, "whatson_item_select", params)
        }

    }
    /**
     * Sharing factories; both events record the share target platform under method.
     */
    object SharingMetrics {

        /**
         * A null quantity becomes the literal text null rather than an empty string, so readers
         * see quantity=null. content_type is fixed to user_favorites, and ids is stored as one
         * string under item_id.
         */
        @JvmStatic
        fun createFavoriteShareEvent(ids: String, quantity: String?, platform: String): MetricsEvent {
            val q = quantity ?: "null"
            val params = HashMap<String, String>()
            params.put("content_type", "user_favorites")
            params.put("item_id", ids)
            params.put("quantity", q)
            params.put("method", platform)
            return MetricsEvent(Feature.Sharing, "share_favorite", params)
        }

        /**
         * Uses the provider as content_type, so the single share_track type is split by music
         * service. All four inputs are required non-null.
         */
        @JvmStatic
        fun createTrackShareEvent(provider: String, trackId: String, title: String, platform: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("content_type", provider)
            params.put("item_id", trackId)
            params.put("item_name", title)
            params.put("method", platform)
            return MetricsEvent(Feature.Sharing, "share_track", params)
        }

    }

    /**
     * Streaming and audio player factories, tagged Feature.Streaming.
     */
    object StreamingMetrics {

        /**
         * Service names as lowercase strings. APPLE maps to applemusic, and the constant DEEEZER
         * carries the text deezer.
         */
        enum class StreamingProvider(val providerName: String) {
            DEEEZER("deezer"),
            FACEBOOK("facebook"),
            SPOTIFY("spotify"),
            SOUNDCLOUD("soundcloud"),
            APPLE("applemusic"),
            TIDAL("tidal"),
            QOBUZ("qobuz")
        }

        /**
         * Appends the platform directly to the path, e.g. spotify gives
         * /media/player/playlist/spotify.
         */
        @JvmStatic
        fun createPlaylistScreenView(platform: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/media/player/playlist/" + platform)
            return MetricsEvent(Feature.Streaming, "screen_view", params)
        }

        /**
         * Uses the same scheme as the playlist view under /media/player/tracks/, e.g. deezer gives
         * /media/player/tracks/deezer.
         */
        @JvmStatic
        fun createTracksScreenView(platform: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/media/player/tracks/" + platform)
            return MetricsEvent(Feature.Streaming, "screen_view", params)
        }

        /**
         * Every value is derived from the track item. content_type is whatever
         * AudioUtils.providerName returns for track.type, and item_id is the track timestamp as
         * text. item_name joins artist and track name with a spaced hyphen, so artist Foo and
         * trackName Bar give Foo - Bar, while label repeats the artist alone.
         */
        @JvmStatic
        fun createTrackPlayerEvent(track: GOAudioTrackItem): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("content_type", AudioUtils.providerName(track.type))
            params.put("item_id", track.timestamp.toString())
            params.put("item_name", track.artist + " - " + track.trackName)
            params.put("label", track.artist)
            return MetricsEvent(Feature.Streaming, "track_player", params)
        }

    }

    /**
     * Music recommender factories, tagged Feature.Recommender.
     */
    object RecommenderMetrics {

        /**
         * Flattens the source list into one comma-separated method value with no spaces. For
         * example, [spotify, deezer] gives spotify,deezer, and an empty list gives an empty
         * string.
         */
        @JvmStatic
        fun createRecommenderStartEvent(recommenderSources: List<String>): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("method", recommenderSources.joinToString(","))
            return MetricsEvent(Feature.Recommender, "music_recommender_start", params)
        }

        @JvmStatic
        fun createWelcomeScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/feature/music_recommender/welcome")
            return MetricsEvent(Feature.Recommender, "screen_view", params)
        }

    }

    /**
     * Side-menu factories, tagged Feature.Menu.
     */
    object MenuMetrics {

        /**
         * Stores the tapped entry's name and its position. The Int index is turned into text
         * because params holds only strings, so index 3 becomes "3".
         */
        @JvmStatic
        fun createMenuItemEvent(menuItemName: String, index: Int): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("item_name", menuItemName)
            params.put("index", index.toString())
            return MetricsEvent(Feature.Menu, "menu_item_selected", params)
        }

        @JvmStatic
        fun createMenuScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/menu")
            return MetricsEvent(Feature.Menu, "screen_view", params)
        }

    }

    /**
     * Map factories, tagged Feature.Map. mapId values serve both as item_location_id and as path
     * segments.
     */
    object MapMetrics {

        @JvmStatic
        fun createCategoryFilterEvent(category: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("item_name", category)
            return MetricsEvent(Feature.Map, "map_category_filter", params)
        }

        /**
         * itemName and searchTerm may each be absent, and each null becomes the literal text null.
         * A pin tapped without a search therefore carries search_term=null; mapId is required.
         */
        @JvmStatic
        fun createPinClickedEvent(itemName: String?, searchTerm: String?, mapId: String): MetricsEvent {
            val item = itemName ?: "null"
            val term = searchTerm ?: "null"
            val params = HashMap<String, String>()
            params.put("item_name", item)
            params.put("search_term", term)
            params.put("item_location_id", mapId)
            return MetricsEvent(Feature.Map, "map_pin_clicked", params)
        }

        /**
         * Appends mapId after /map/detail/, e.g. 42 gives /map/detail/42.
         */
        @JvmStatic
        fun createDetailScreenView(mapId: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/map/detail/"+mapId)
            return MetricsEvent(Feature.Map, "screen_view", params)
        }

        @JvmStatic
        fun createListScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/map/list")
            return MetricsEvent(Feature.Map, "screen_view", params)
        }

        /**
         * The term is stored verbatim under search_term. The artist, event, venue and schedule
         * search factories use the same key and differ only by Feature and type.
         */
        @JvmStatic
        fun createSearchEvent(term: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("search_term", term)
            return MetricsEvent(Feature.Map, "map_search", params)
        }

        /**
         * Search path for one map, e.g. mapId 42 gives /map/search/42.
         */
        @JvmStatic
        fun createSearchScreenView(mapId: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/map/search/"+mapId)
            return MetricsEvent(Feature.Map, "screen_view", params)
        }

    }

    /**
     * Fan journey factories, tagged Feature.Journey.
     */
    object FanJourneyMetrics {

        /**
         * artistNames and size arrive already formatted as strings and are stored unchanged under
         * item_name and quantity.
         */
        @JvmStatic
        fun createFanJourneyAddEvent(fanJourneyId: String, artistNames: String, size: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("item_id", fanJourneyId)
            params.put("item_name", artistNames)
            params.put("quantity", size)
            return MetricsEvent(Feature.Journey, "fan_journey_add", params)
        }

        /**
         * Mirrors the add event without quantity, so add and remove for the same journey share
         * item_id.
         */
        @JvmStatic
        fun createFanJourneyRemoveEvent(fanJourneyId: String, artistNames: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("item_id", fanJourneyId)
            params.put("item_name", artistNames)
            return MetricsEvent(Feature.Journey, "fan_journey_remove", params)
        }

        @JvmStatic
        fun createFanJourneyScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/feature/fanjourney")
            return MetricsEvent(Feature.Journey, "screen_view", params)
        }

    }

    /**
     * Discover factories; both take the fragment's Category.
     */
    object DiscoverMetrics {

        /**
         * Stores the tapped header's url as destination and the category's getName() result as
         * content_type.
         */
        @JvmStatic
        fun createHeaderClickEvent(url: String, contentType: DiscoverFragment.Category): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("destination", url)
            params.put("content_type", contentType.getName())
            return MetricsEvent(Feature.Discover, "discover_header_click", params)
        }

        /**
         * Only Artists and Venues map to a path. Any other Category falls into the empty else
         * branch, and the event is returned with no screen_name key at all, so consumers cannot
         * rely on that key being present.
         */
        @JvmStatic
        fun createScreenView(contentType: DiscoverFragment.Category): MetricsEvent {
            val params = HashMap<String, String>()
            when (contentType) {
                DiscoverFragment.Category.Artists -> params.put("screen_name", "/discover/artists")
                DiscoverFragment.Category.Venues -> params.put("screen_name", "/discover/venues")
                else -> {}
            }
            return MetricsEvent(Feature.Discover, "screen_view", params)
        }

    }

    /**
     * Artist factories. The event and venue objects below follow the same pattern with their own
     * types and paths.
     */
    object ArtistMetrics {

        /**
         * Records a link opened from an artist page. A null itemName becomes the literal text
         * null, url goes to destination, and the artist name goes to origin.
         */
        @JvmStatic
        fun createDetailLinkEvent(itemName: String?, url: String, artistName: String): MetricsEvent {
            val item = itemName ?: "null"
            val params = HashMap<String, String>()
            params.put("item_name", item)
            params.put("destination", url)
            params.put("origin", artistName)
            return MetricsEvent(Feature.Artist, "artist_detail_link", params)
        }

        /**
         * Unlike the link event, a null origin becomes an empty string here, so origin is present
         * but blank when unknown.
         */
        @JvmStatic
        fun createDetailsEvent(id: String, artistName: String, origin: String?): MetricsEvent {
            val o = origin ?: ""
            val params = HashMap<String, String>()
            params.put("item_id", id)
            params.put("item_name", artistName)
            params.put("origin", o)
            return MetricsEvent(Feature.Artist, "artist_details", params)
        }

        @JvmStatic
        fun createScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/artists")
            return MetricsEvent(Feature.Artist, "screen_view", params)
        }

        @JvmStatic
        fun createSearchEvent(term: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("search_term", term)
            return MetricsEvent(Feature.Artist, "artist_search", params)
        }

        /**
         * Inserts id and title into the path as they are, e.g. id 7 and title Foo give
         * /detail/artist/7/Foo.
         */
        @JvmStatic
        fun createDetailScreenView(id: String, title: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/detail/artist/"+id+"/"+title)
            return MetricsEvent(Feature.Artist, "screen_view", params)
        }

    }

    /**
     * Event factories, tagged Feature.Event, with the same key layout as the artist factories.
     */
    object EventMetrics {

        /**
         * Same null handling as the artist link event: a missing itemName becomes the text null,
         * and origin holds the event name.
         */
        @JvmStatic
        fun createDetailLinkEvent(itemName: String?, url: String, eventName: String): MetricsEvent {
            val name = itemName ?: "null"
            val params = HashMap<String, String>()
            params.put("item_name", name)
            params.put("destination", url)
            params.put("origin", eventName)
            return MetricsEvent(Feature.Event, "event_detail_link", params)
        }

        /**
         * A null origin becomes an empty string; id and eventName are stored under item_id and
         * item_name.
         */
        @JvmStatic
        fun createDetailsEvent(id: String, eventName: String, origin: String?): MetricsEvent {
            val o = origin ?: ""
            val params = HashMap<String, String>()
            params.put("item_id", id)
            params.put("item_name", eventName)
            params.put("origin", o)
            return MetricsEvent(Feature.Event, "event_details", params)
        }

        @JvmStatic
        fun createScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/events")
            return MetricsEvent(Feature.Event, "screen_view", params)
        }

        @JvmStatic
        fun createSearchEvent(term: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("search_term", term)
            return MetricsEvent(Feature.Event, "event_search", params)
        }

        /**
         * Builds /detail/event/{id}/{name}, e.g. id 12 and name Opening give
         * /detail/event/12/Opening.
         */
        @JvmStatic
        fun createDetailScreenView(id: String, name: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/detail/event/"+id+"/"+name)
            return MetricsEvent(Feature.Event, "screen_view", params)
        }

    }

    /**
     * Notification factories. Both the click and received events encode the notification as
     * kind/id in a single item_id value.
     */
    object NotificationMetrics {

        /**
         * Both parameters are nullable and go through a string template, which prints null for a
         * missing value. For example, kind news and id 9 give news/9, and a null kind gives
         * null/9.
         */
        @JvmStatic
        fun createClickEvent(id: String?, kind: String?): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("item_id", "$kind/$id")
            return MetricsEvent(Feature.Notifications, "notification_click", params)
        }

        /**
         * Same kind/id layout as the click event, but both values are required non-null.
         */
        @JvmStatic
        fun createReceivedEvent(id: String, kind: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("item_id", "$kind/$id")
            return MetricsEvent(Feature.Notifications, "notification_received", params)
        }

        @JvmStatic
        fun createInboxScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/notification/inbox")
            return MetricsEvent(Feature.Notifications, "screen_view", params)
        }

    }

    /**
     * Venue factories, tagged Feature.Venue.
     */
    object VenueMetrics {

        @JvmStatic
        fun createScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/venue")
            return MetricsEvent(Feature.Venue, "screen_view", params)
        }

        @JvmStatic
        fun createSearchEvent(term: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("search_term", term)
            return MetricsEvent(Feature.Venue, "venue_search", params)
        }

        /**
         * Builds /detail/venue/{id}/{title}, e.g. id 5 and title Arena give /detail/venue/5/Arena.
         */
        @JvmStatic
        fun createDetailScreenView(id: String, title: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/detail/venue/"+id+"/"+title)
            return MetricsEvent(Feature.Venue, "screen_view", params)
        }

        /**
         * Venue link event; a null itemName becomes the literal text null.
         */
        @JvmStatic
        fun createDetailLinkEvent(itemName: String?, url: String, venueName: String): MetricsEvent {
            val item = itemName ?: "null"
            val params = HashMap<String, String>()
            params.put("item_name", item)
            params.put("destination", url)
            params.put("origin", venueName)
            return MetricsEvent(Feature.Venue, "venue_detail_link", params)
        }

        /**
         * Carries no origin key, unlike the artist and event details events.
         */
        @JvmStatic
        fun createDetailsEvent(id: String, venueName: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("item_id", id)
            params.put("item_name", venueName)
            return MetricsEvent(Feature.Venue, "venue_details", params)
        }

    }

    /**
     * Schedule factories; the selected day is part of screen_name.
     */
    object ScheduleMetrics {

        /**
         * One formatter instance is shared by both screen-view factories in this object. It
         * formats in the device's default locale and time zone, so the same Date can print as a
         * different day on devices in different zones.
         */
        @SuppressLint("SimpleDateFormat")
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        /**
         * A null date is written as the text null, giving /schedule/shows/null. Otherwise the date
         * prints as a four-digit year, two-digit month and two-digit day joined by hyphens.
         */
        @JvmStatic
        fun createShowsScreenView(date: Date?): MetricsEvent {
            val dateString = if (date == null) "null" else dateFormat.format(date) ?: "null"

            val params = HashMap<String, String>()
            params.put("screen_name", "/schedule/shows/"+dateString)
            return MetricsEvent(Feature.Schedule, "screen_view", params)
        }

        /**
         * Same date formatting and null handling as the shows view, under /schedule/timeline/.
         */
        @JvmStatic
        fun createTimelineScreenView(date: Date?): MetricsEvent {
            val dateString = if (date == null) "null" else dateFormat.format(date) ?: "null"

            val params = HashMap<String, String>()
            params.put("screen_name", "/schedule/timeline/"+dateString)
            return MetricsEvent(Feature.Schedule, "screen_view", params)
        }

        /**
         * The type is search_schedule, with the word order reversed compared with the
         * artist_search, event_search and venue_search types.
         */
        @JvmStatic
        fun createSearchEvent(term: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("search_term", term)
            return MetricsEvent(Feature.Schedule, "search_schedule", params)
        }

    }

    /**
     * Advertising factories, tagged Feature.Ad.
     */
    object AdMetrics {

        /**
         * Logged when a banner is shown; a null origin becomes an empty string.
         */
        @JvmStatic
        fun createBannerViewEvent(id: String, adTitle: String, origin: String?): MetricsEvent {
            val o = origin ?: ""
            val params = HashMap<String, String>()
            params.put("item_id", id)
            params.put("item_name", adTitle)
            params.put("origin", o)
            return MetricsEvent(Feature.Ad, "banner_ad_view", params)
        }

        /**
         * Same parameters as the banner view but typed feature_ad_click, so the view and click for
         * one ad share item_id.
         */
        @JvmStatic
        fun createAdClickEvent(id: String, adTitle: String, origin: String?): MetricsEvent {
            val o = origin ?: ""
            val params = HashMap<String, String>()
            params.put("item_id", id)
            params.put("item_name", adTitle)
            params.put("origin", o)
            return MetricsEvent(Feature.Ad, "feature_ad_click", params)
        }

        /**
         * The screen path is /ad/ followed by adId.
         */
        @JvmStatic
        fun createScreenView(adId: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/ad/"+adId)
            return MetricsEvent(Feature.Ad, "screen_view", params)
        }

    }

    /**
     * Photo frame factories, tagged Feature.Photoframe.
     */
    object PhotoframeMetrics {

        /**
         * id and name may each be null, and each becomes an empty string, so the event always
         * carries both item_id and item_name.
         */
        @JvmStatic
        fun createCaptureEvent(id: String?, name: String?): MetricsEvent {
            val idParam = id ?: ""
            val nameParam = name ?: ""
            val params = HashMap<String, String>()
            params.put("item_id", idParam)
            params.put("item_name", nameParam)
            return MetricsEvent(Feature.Photoframe, "photoframe_capture", params)
        }

        @JvmStatic
        fun createCaptureScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/feature/photoframe/capture")
            return MetricsEvent(Feature.Photoframe, "screen_view", params)
        }

        @JvmStatic
        fun createShareScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/feature/photoframe/share")
            return MetricsEvent(Feature.Photoframe, "screen_view", params)
        }

    }

    /**
     * Audio quiz factories, tagged Feature.Quiz.
     */
    object QuizMetrics {

        /**
         * The score arrives as text and is stored under value.
         */
        @JvmStatic
        fun createCompleteEvent(score: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("value", score)
            return MetricsEvent(Feature.Quiz, "audio_quiz_complete", params)
        }

        /**
         * Records the level the user left at: levelNumber under level and levelName under
         * level_name, with a null levelName written as the text null.
         */
        @JvmStatic
        fun createQuitEvent(levelNumber: String, levelName: String?): MetricsEvent {
            val nameParam = levelName ?: "null"
            val params = HashMap<String, String>()
            params.put("level", levelNumber)
            params.put("level_name", nameParam)
            return MetricsEvent(Feature.Quiz, "audio_quiz_quit", params)
        }

        @JvmStatic
        fun createScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/audio_quiz")
            return MetricsEvent(Feature.Quiz, "screen_view", params)
        }

        /**
         * The artist name is stored under item_id, not item_name. A null level name becomes the
         * text null.
         */
        @JvmStatic
        fun createSelectionEvent(artistName: String, levelName: String?): MetricsEvent {
            val nameParam = levelName ?: "null"
            val params = HashMap<String, String>()
            params.put("item_id", artistName)
            params.put("level_name", nameParam)
            return MetricsEvent(Feature.Quiz, "audio_quiz_selection", params)
        }

        /**
         * Carries an empty params map; the type alone marks the start.
         */
        @JvmStatic
        fun createStartEvent(): MetricsEvent {
            val params = HashMap<String, String>()
            return MetricsEvent(Feature.Quiz, "audio_quiz_start", params)
        }

    }

    object TeaserMetrics {

        /**
         * Stores name under item_name with the type video_teaser_start.
         */
        @JvmStatic
        fun createTeaserStartEvent(source: String?, name: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("item_name", name)
            return MetricsEvent(Feature.Teaser, "video_teaser_start", params)
        }

    }

    /**
     * The url is appended after /tickets/ without encoding, so a full url's own slashes and query
     * become part of screen_name.
     */
    object TicketsMetrics {

        @JvmStatic
        fun createScreenView(url: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/tickets/"+url)
            return MetricsEvent(Feature.Tickets, "screen_view", params)
        }

    }

    object WebviewMetrics {

        /**
         * Same scheme as the tickets view, under /external_url/.
         */
        @JvmStatic
        fun createScreenView(url: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/external_url/"+url)
            return MetricsEvent(Feature.Webview, "screen_view", params)
        }

    }

    /**
     * Fixed event with no caller input: content_type is click and origin is left_menu.
     */
    object SponsorMetrics {

        @JvmStatic
        fun createSponsorEvent(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("content_type", "click")
            params.put("origin", "left_menu")
            return MetricsEvent(Feature.Sponsor, "sponsor", params)
        }

    }

    /**
     * Photo album factories, tagged Feature.Photo.
     */
    object PhotoMetrics {

        /**
         * Builds /media/album/{albumId}/{albumTitle}, e.g. album 3 titled Day gives
         * /media/album/3/Day.
         */
        @JvmStatic
        fun createAlbumScreenView(albumId: String, albumTitle: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/media/album/"+albumId+"/"+albumTitle)
            return MetricsEvent(Feature.Photo, "screen_view", params)
        }

        @JvmStatic
        fun createAlbumsScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/media/albums")
            return MetricsEvent(Feature.Photo, "screen_view", params)
        }

        /**
         * Nests the photo under its album, e.g. album 3 and photo 8 give /media/album/3/photo/8.
         */
        @JvmStatic
        fun createPhotoScreenView(albumId: String, photoId: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/media/album/"+albumId+"/photo/"+photoId)
            return MetricsEvent(Feature.Photo, "screen_view", params)
        }

    }

    /**
     * News feed factories, tagged Feature.RSS.
     */
    object RssMetrics {

        @JvmStatic
        fun createNewsScreenView(newsType: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/rss/news/"+newsType)
            return MetricsEvent(Feature.RSS, "screen_view", params)
        }

        /**
         * Item ids sit under /rss/news/item/, so an item path has one more segment than a
         * news-type path from the method above.
         */
        @JvmStatic
        fun createNewsItemScreenView(id: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/rss/news/item/"+id)
            return MetricsEvent(Feature.RSS, "screen_view", params)
        }

    }

    /**
     * Ordering factories, tagged Feature.Ordering. vendorId goes under item_location_id, the same
     * key the map pin event uses for mapId.
     */
    object OrderingMetrics {

        /**
         * Records a cart addition. A null category becomes an empty string, and quantity is
         * already a string.
         */
        @JvmStatic
        fun createAddToCartEvent(id: String, itemName: String, category: String?, quantity: String, vendorId: String): MetricsEvent {
            val cat = category ?: ""
            val params = HashMap<String, String>()
            params.put("item_id", id)
            params.put("item_name", itemName)
            params.put("item_category", cat)
            params.put("quantity", quantity)
            params.put("item_location_id", vendorId)
            return MetricsEvent(Feature.Ordering, "add_to_cart", params)
        }

        /**
         * checkout_step is always the fixed text 2; only the chosen option varies.
         */
        @JvmStatic
        fun createCheckoutProgressEvent(checkoutOption: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("checkout_step", "2")
            params.put("checkout_option", checkoutOption)
            return MetricsEvent(Feature.Ordering, "checkout_progress", params)
        }

        /**
         * Null currency and location become empty strings, while transactionId and vendorId are
         * required.
         */
        @JvmStatic
        fun createPurchaseEvent(currency: String?, transactionId: String, location: String?, vendorId: String): MetricsEvent {
            val cur = currency ?: ""
            val loc = location ?: ""
            val params = HashMap<String, String>()
            params.put("currency", cur)
            params.put("transaction_id", transactionId)
            params.put("location", loc)
            params.put("item_location_id", vendorId)
            return MetricsEvent(Feature.Ordering, "ecommerce_purchase", params)
        }

        /**
         * Same keys and null handling as add-to-cart, differing only in the type remove_from_cart.
         */
        @JvmStatic
        fun createRemoveFromCartEvent(id: String, itemName: String, category: String?, quantity: String, vendorId: String): MetricsEvent {
            val cat = category ?: ""
            val params = HashMap<String, String>()
            params.put("item_id", id)
            params.put("item_name", itemName)
            params.put("item_category", cat)
            params.put("quantity", quantity)
            params.put("item_location_id", vendorId)
            return MetricsEvent(Feature.Ordering, "remove_from_cart", params)
        }

        /**
         * Builds /ordering/item_detail/{vendorId}/{itemId}, e.g. vendor 4 and item 10 give
         * /ordering/item_detail/4/10.
         */
        @JvmStatic
        fun createItemDetailScreenView(vendorId: String, itemId: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/ordering/item_detail/"+vendorId+"/"+itemId)
            return MetricsEvent(Feature.Ordering, "screen_view", params)
        }

        @JvmStatic
        fun createOrderDetailsScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/ordering/order_details")
            return MetricsEvent(Feature.Ordering, "screen_view", params)
        }

        @JvmStatic
        fun createVendorItemListScreenView(vendorId: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/ordering/vendor"+vendorId+"/item_list")
            return MetricsEvent(Feature.Ordering, "screen_view", params)
        }

        @JvmStatic
        fun createVendorListScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/ordering/vendor_list")
            return MetricsEvent(Feature.Ordering, "screen_view", params)
        }

    }

    /**
     * Favorites factories, tagged Feature.Favorites.
     */
    object FavoritesMetrics {

        /**
         * A null contentType becomes an empty string. The remove event below records no
         * content_type.
         */
        @JvmStatic
        fun createAddFavoriteEvent(artistName: String, artistId: String, contentType: String?): MetricsEvent {
            val type = contentType ?: ""
            val params = HashMap<String, String>()
            params.put("item_name", artistName)
            params.put("item_id", artistId)
            params.put("content_type", type)
            return MetricsEvent(Feature.Favorites, "user_favorites_add", params)
        }

        /**
         * Uses the same item_name and item_id keys as the add event, so an add and a later remove
         * for one artist can be matched.
         */
        @JvmStatic
        fun createRemoveFavoriteEvent(artistName: String, artistId: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("item_name", artistName)
            params.put("item_id", artistId)
            return MetricsEvent(Feature.Favorites, "user_favorites_remove", params)
        }

    }

    /**
     * Authentication factories, tagged Feature.Authentication.
     */
    object AuthenticationMetrics {

        /**
         * WEEZEVENT's name is weezevent-cashless, so for that entry authenticatorName differs from
         * the lowercased constant.
         */
        enum class AuthenticatorType(val authenticatorName: String) {
            DEEEZER("deezer"),
            FACEBOOK("facebook"),
            SPOTIFY("spotify"),
            WEEZEVENT("weezevent-cashless")
        }

        /**
         * The platform string is stored under method. Login and logout use the same key, so they
         * can be paired per platform.
         */
        @JvmStatic
        fun createLoginEvent(platform: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("method", platform)
            return MetricsEvent(Feature.Authentication, "login", params)
        }

        @JvmStatic
        fun createLogoutEvent(platform: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("method", platform)
            return MetricsEvent(Feature.Authentication, "logout", params)
        }

    }

    /**
     * Deezer factories, tagged Feature.Deezer.
     */
    object DeezerMetrics {

        /**
         * Account tiers as lowercase strings.
         */
        enum class DeezerAccountType(val type: String) {
            FREEMIUM("freemium"),
            PREMIUM("premium")
        }
        /**
         * screen_name is the fixed path /deezer/login/pop_up.
         */
        @JvmStatic
        fun createDeezerScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/deezer/login/pop_up")
            return MetricsEvent(Feature.Deezer, "screen_view", params)
        }

    }

    object ShowclixMetrics {

        /**
         * No parameters; the type magic_link is the whole payload.
         */
        @JvmStatic
        fun createMagicLinkEvent(): MetricsEvent {
            val params = HashMap<String, String>()
            return MetricsEvent(Feature.Showclix, "magic_link", params)
        }

    }

    /**
     * Search screen factories, tagged Feature.Search.
     */
    object SearchMetrics {

        /**
         * Each type starts with a slash so it can be appended directly to /search.
         */
        enum class SearchCategory(val type: String) {
            ARTIST("/artists"),
            EVENT("/events"),
            SHOW("/shows"),
            VENUE("/venue"),
            MAP("/map")
        }
        /**
         * Concatenates without adding a slash, so screenName needs its own leading slash. For
         * example, SearchCategory.ARTIST.type gives /search/artists.
         */
        @JvmStatic
        fun createSearchScreenView(screenName: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/search"+screenName)
            return MetricsEvent(Feature.Search, "screen_view", params)
        }

        /**
         * Adds the slash itself, so query hello gives /search/hello. The query text is inserted
         * unencoded.
         */
        @JvmStatic
        fun createSearchQueryScreenView(query: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/search/"+query)
            return MetricsEvent(Feature.Search, "screen_view", params)
        }

    }

    /**
     * Video factories, tagged Feature.Video.
     */
    object VideoMetrics {

        @JvmStatic
        fun createListScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/video/list")
            return MetricsEvent(Feature.Video, "screen_view", params)
        }

        /**
         * The detail path sits under /feature/video/, while the list is at /video/list.
         */
        @JvmStatic
        fun createDetailScreenView(id: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/feature/video/"+id)
            return MetricsEvent(Feature.Video, "screen_view", params)
        }

    }

    /**
     * HTML content factories, tagged Feature.HTML.
     */
    object HtmlMetrics {

        @JvmStatic
        fun createItemScreenView(id: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/html/item/"+id)
            return MetricsEvent(Feature.HTML, "screen_view", params)
        }

        /**
         * The index is converted to text, so 0 gives /html/list/0.
         */
        @JvmStatic
        fun createListScreenView(index: Int): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/html/list/"+index.toString())
            return MetricsEvent(Feature.HTML, "screen_view", params)
        }

    }

    /**
     * Settings factories, tagged Feature.Settings.
     */
    object SettingsMetrics {

        /**
         * Stores the newly chosen language value under item_name.
         */
        @JvmStatic
        fun createLanguageEvent(newLanguage: String): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("item_name", newLanguage)
            return MetricsEvent(Feature.Settings, "settings_language", params)
        }

        @JvmStatic
        fun createScreenView(): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("screen_name", "/settings")
            return MetricsEvent(Feature.Settings, "screen_view", params)
        }

        /**
         * The Boolean is stored as the text true or false under item_name.
         */
        @JvmStatic
        fun createColocatorEvent(enabled: Boolean): MetricsEvent {
            val params = HashMap<String, String>()
            params.put("item_name", enabled.toString())
            return MetricsEvent(Feature.Settings, "settings_colocator", params)
        }

    }
}
