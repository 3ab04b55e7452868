package com.allevan.android.goevent.derivation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.EmptyStateFragment;
import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.ListMode;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.MusicPartner;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.manager.map.model.MapLocation;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint;
import com.allevan.android.goevent.goframework.ticketing.TicketsFragment;
import com.allevan.android.goevent.goframework.util.UrlUtils;
import com.allevan.android.goevent.goframework.util.AudioLinkUtils;
import com.allevan.android.goevent.goframework.util.TabFragmentUtils;
import com.allevan.android.goevent.goframework.util.LinkHandler;
import com.allevan.android.goevent.goframework.web.WebContentFragment;
import com.allevan.android.goevent.modules.base.audio.player.full.FullAudioPlayerFragment;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.goevent.modules.base.discover.DiscoverFragment;
import com.allevan.android.goevent.modules.base.discover.DiscoverVenuesFragment;
import com.allevan.android.goevent.modules.base.maplist.MapListFragment;
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.EmailOnboardingFragment;
import com.allevan.android.goevent.modules.base.schedule.artist.ArtistScheduleFragment;
import com.allevan.android.goevent.modules.base.schedule.event.EventScheduleFragment;
import com.allevan.android.goevent.modules.base.schedule.show.daily.DailyShowFragment;
import com.allevan.android.goevent.modules.base.schedule.show.full.FullShowFragment;
import com.allevan.android.goevent.modules.base.schedule.venue.VenueListFragment;
import com.allevan.android.goevent.modules.base.social.facebook.FacebookFragment;
import com.allevan.android.goevent.modules.base.social.instagram.InstagramFragment;
import com.allevan.android.goevent.modules.base.social.twitter.TwitterFragment;
import com.allevan.android.goevent.modules.editorial.EditorialListFragment;
import com.allevan.android.goevent.modules.editorial.VipLoungeHtmlFragment;
import com.allevan.android.goevent.modules.form.BaseFormFragment;
import com.allevan.android.goevent.modules.googlemap.GoogleMapFragment;
import com.allevan.android.goevent.modules.journey.FanJourneyWebFragment;
import com.allevan.android.goevent.modules.musicquiz.MusicQuizFragment;
import com.allevan.android.goevent.modules.ordering.OrderingLandingFragment;
import com.allevan.android.goevent.modules.photobooth.PhotoFrameFragment;
import com.allevan.android.goevent.modules.photos.AlbumsFragment;
import com.allevan.android.goevent.modules.quickresponse.QrCodeFragment;
import com.allevan.android.goevent.modules.recommender.ui.MusicRecommenderFragment;
import com.allevan.android.goevent.modules.rssfeed.RssFeedFragment;
import com.allevan.android.goevent.modules.rssfeed.RssFeedType;
import com.allevan.android.goevent.modules.videos.VideosFragment;
import com.allevan.android.goevent.modules.videos.youtube.YoutubeWebFragment;
import com.telrenia.PTGOFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkRouter {

    /**
     * Link most recently passed to resolveDestination with a non-null value; static, so shared by
     * every caller, and never set by resolveIntent.
     */
    private static String lastPath;

    // Intents hosting a single fragment
    public static Intent createFragmentIntent(Context context, Class<? extends Fragment> type) {
        // Passes Bundle.EMPTY rather than null, so the host always receives an arguments bundle.
        return createFragmentIntentWithArgs(context, type, Bundle.EMPTY);
    }
    public static Intent createFragmentIntentWithArgs(Context context, Class<? extends Fragment> type, Bundle args) {
        // Hosts the fragment in GOOneFragmentActivity; the -1 theme means no THEME extra is added.
        return buildModalIntent(context, GOOneFragmentActivity.class, type, args, -1);
    }
    public static Intent createActivityIntent(Context context, Class<? extends GCOneFragmentActivity> activityType, Class<? extends Fragment> fragmentType, Bundle args) {
        // Same as above but lets the caller choose the host activity; resolveIntent uses it with
        // GOBlurModalActivity for the audio player.
        return buildModalIntent(context, activityType, fragmentType, args, -1);
    }
    /**
     * Packs what a single-fragment host reads: the modal flag (always true here), the fragment
     * class and its argument bundle; the theme extra is added only when colorTheme is positive, so
     * 0 and -1 both omit it.
     */
    public static Intent buildModalIntent(Context context, Class<? extends GCOneFragmentActivity> activityType, Class<? extends Fragment> fragmentType, Bundle args, int colorTheme) {
        Intent intent = new Intent(context, activityType);

        intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
        // Class objects are Serializable, so the fragment type travels as a serializable extra.
        intent.putExtra("com.allevan.android.goevent.activity.EXTRA_CLASS", fragmentType);
        intent.putExtra("com.allevan.android.goevent.activity.EXTRA_ARGS", args);
        if (colorTheme > 0) {
            intent.putExtra("com.allevan.android.goevent.gcframework.extra.THEME", colorTheme);
        }
        return intent;
    }

    /**
     * Target of a resolved link: the fragment class to show and the bundle to hand it; both fields
     * are public and can be reassigned by callers.
     */
    public static class LinkDestination {

        /**
         * arguments stays null with this constructor, so consumers must allow a null bundle.
         */
        public LinkDestination(Class<? extends BaseFragment> clazz) {
            this(clazz, null);
        }

        public LinkDestination(Class<? extends BaseFragment> clazz, Bundle arguments) {
            this(clazz, arguments, Bundle.EMPTY);
        }

        public LinkDestination(Class<? extends BaseFragment> clazz, Bundle arguments, Bundle injects) {
            this.targetClass = clazz;
            this.arguments = arguments;
        }

        public Class<? extends BaseFragment> getTargetClass() {
            return targetClass;
        }

        public Class<? extends BaseFragment> targetClass;
        public Bundle arguments;
    }

    /**
     * Maps a social network name to a title text id and the fragment that shows it; error is the
     * fallback for unrecognised names and shows the empty-state fragment.
     */
    enum SocialNetwork {
        instagram(134, InstagramFragment.class),
        twitter(133, TwitterFragment.class),
        facebook(132, FacebookFragment.class),
        error(112, EmptyStateFragment.class);

        SocialNetwork(int titleId, Class networkClass) {
            this.idTitle = titleId;
            this.networkClass = networkClass;
        }

        /**
         * Case-insensitive match; null, unknown names and names with stray spaces such as "
         * twitter" from a config list all return error.
         */
        public static SocialNetwork getType(String network) {
            if ("instagram".equalsIgnoreCase(network)) {
                return SocialNetwork.instagram;
            } else if ("twitter".equalsIgnoreCase(network)) {
                return SocialNetwork.twitter;
            } else if ("facebook".equalsIgnoreCase(network)) {
                return SocialNetwork.facebook;
            }

            return SocialNetwork.error;
        }

        public Class getNetworkClass() {
            return networkClass;
        }

        /**
         * The title is looked up through TextManager on every call rather than cached.
         */
        public String getTitle(Context context) { return TextManager.getInstance(context).getText(idTitle); }

        int idTitle;
        Class networkClass;
    }


    /**
     * Categories that isTrackable reports as not trackable; matched exactly, so case matters.
     */
    public static final ArrayList<String> excludedLinkTypes = new ArrayList<String>(Arrays.asList(new String[]{
            "wayfinding", "stickers"
    }));

    // DeepLink resolver
    public static LinkDestination resolveDestination(Context context, String link) {

        // A null link returns null without updating lastPath.
        if(link == null)
            return null;

        LinkDestination destination = null;
        Bundle arguments = null;
        String category = null, params = null;
        // Recorded before parsing, so links that resolve to nothing are remembered too.
        lastPath = link;

        // Parse link
        String[] args = link.split("/", 2);

        if (args.length > 1) {
            category = args[0];
            params = args[1];
        } else {
            category = link;
        }

        TextManager textManager = TextManager.getInstance(context);

        // Categories are compared case-insensitively and the first matching branch wins; an
        // unmatched category leaves destination null.
        if ("discover".equalsIgnoreCase(category)) {

            destination = new LinkDestination(DiscoverFragment.class);

        } else if ("venue_discover".equalsIgnoreCase(category)) {

            destination = new LinkDestination(DiscoverVenuesFragment.class);

        } else if ("discovers".equalsIgnoreCase(category)) {

            // LinkedHashMap keeps insertion order, so tabs appear in the order of the put calls;
            // keys are the tab titles.
            LinkedHashMap<String, Class> fragments = new LinkedHashMap<String, Class>();

            fragments.put(TextManager.getInstance(context).getText(106430), DiscoverFragment.class);
            fragments.put(TextManager.getInstance(context).getText(106429), DiscoverVenuesFragment.class);

            int pos = ("discovers".equalsIgnoreCase(category)) ? 0 : 1;

            // TabFragmentUtils turns the ordered title-to-class map into one LinkDestination.
            destination = TabFragmentUtils.createTabsConfig(fragments, pos, null);

        } else if ("shows".equalsIgnoreCase(category) || "showsdaily".equalsIgnoreCase(category) || "showsfull".equalsIgnoreCase(category) || "timeline".equalsIgnoreCase(category)) {
            // The four show categories share one bundle: only "timeline" sets SHOW_TIMELINE true
            // and only "showsfull" picks FullShowFragment, so "shows", "showsdaily" and "timeline"
            // all open DailyShowFragment.
            arguments = new Bundle();
            arguments.putBoolean("com.allevan.android.goevent.goframework.args.SHOW_TIMELINE", "timeline".equalsIgnoreCase(category));

            // Optional filter params such as "shows/F:120" become tag id arrays in the bundle, see
            // putTagFilters.
            if (params != null) {
                putTagFilters(context, arguments, params);
            }

            if ("showsfull".equalsIgnoreCase(category)) {
                destination = new LinkDestination(FullShowFragment.class, arguments);
            } else {
                destination = new LinkDestination(DailyShowFragment.class, arguments);
            }

        } else if ("videos".equalsIgnoreCase(category)) {
            destination = new LinkDestination(VideosFragment.class);

        } else if ("albums".equalsIgnoreCase(category)) {
            destination = new LinkDestination(AlbumsFragment.class);

        } else if ("twitter".equalsIgnoreCase(category)) {
                destination = new LinkDestination(TwitterFragment.class);

        } else if ("facebook".equalsIgnoreCase(category)) {
                destination = new LinkDestination(FacebookFragment.class);

        } else if ("instagram".equalsIgnoreCase(category)) {
                destination = new LinkDestination(InstagramFragment.class);

        } else if ("qrcode".equalsIgnoreCase(category)) {
            destination = new LinkDestination(QrCodeFragment.class);

        } else if ("form".equalsIgnoreCase(category)) {
            destination = new LinkDestination(BaseFormFragment.class);

        } else if ("quizaudio".equalsIgnoreCase(category)) {

            // A missing quiz URL or a Deezer radio URL leaves destination null, so the link
            // resolves to nothing.
            String src = ConfigManager.getInstance(context).getString("music_quiz_url");

            if(src != null && !DeezerUrls.isRadioUrl(src) ) {

                arguments = new Bundle();
                arguments.putString("com.allevan.android.goevent.quizaudio.engine.URL", src);

                destination = new LinkDestination(MusicQuizFragment.class, arguments);
            }

        } else if ("musicrecommender".equalsIgnoreCase(category)) {
                destination = new LinkDestination(MusicRecommenderFragment.class);

        } else if ("photoframe".equalsIgnoreCase(category)) {
                destination = new LinkDestination(PhotoFrameFragment.class);

        } else if ("maps".equalsIgnoreCase(category)) {
            // params may be null here, which resolveMapDestination treats as no map id.
            destination = resolveMapDestination(context, params);
        } else if ("network".equalsIgnoreCase(category)) {

            // Comma-separated network order from config: "instagram,twitter" gives two tabs in
            // that order, while "facebook" alone opens FacebookFragment directly without tabs.
            String[] socialNetworks = ConfigManager.getInstance(context).getString("social_media_order").split(",");

            LinkedHashMap<String, Class> fragments = new LinkedHashMap<String, Class>();
            // Unknown names map to the error entry and add an empty-state tab; keys are titles, so
            // "twitter,twitter" collapses to one entry and opens without tabs.
            for (String network : socialNetworks) {
                final SocialNetwork socialNetworkType = SocialNetwork.getType(network);
                fragments.put(socialNetworkType.getTitle(context), socialNetworkType.getNetworkClass());
            }

            if (fragments.size() > 1) {
                destination = TabFragmentUtils.createTabsConfig(fragments, 0, null);
            } else if (fragments.size() == 1) {
                // A single entry skips the tab wrapper and opens its class directly.
                destination = new LinkDestination((Class) fragments.values().toArray()[0]);
            } else {
                destination = new LinkDestination(EmptyStateFragment.class);
            }

        } else if ("medias".equalsIgnoreCase(category)) {

            // a configured video web view URL selects the web video fragment
            final boolean showWebVideos = (ConfigManager.getInstance(context).getString("video_webview_url") != null);

            LinkedHashMap<String, Class> fragments = new LinkedHashMap<String, Class>();

            fragments.put(textManager.getText(102000), AlbumsFragment.class);
            // The video tab uses YoutubeWebFragment when video_webview_url is set and
            // VideosFragment otherwise.
            fragments.put(textManager.getText(102001), showWebVideos ? YoutubeWebFragment.class : VideosFragment.class);

            destination = TabFragmentUtils.createTabsConfig(fragments, 0, null);

        } else if ("deezerviplounge".equalsIgnoreCase(category)) {

            // Both checks must pass: the music partner is Deezer and text 502105 reads "true" in
            // any letter case; a null text gives false.
            if(MusicPartner.isDeezer() && Boolean.valueOf(textManager.getText(502105)) ){

                destination = new LinkDestination(VipLoungeHtmlFragment.class);

            } else {
                // Any other partner, or the text not reading "true", shows the empty state rather
                // than returning null.
                destination = new LinkDestination(EmptyStateFragment.class);
            }

        } else if ("journey".equalsIgnoreCase(category)) {
            destination = new LinkDestination(FanJourneyWebFragment.class);
        } else if ("url".equalsIgnoreCase(category) && ConfigManager.getInstance(context).getBoolean("webview_links_samepage_android") && params != null) {
            // All-digit params are a text id, so "url/4021" loads the URL stored under text 4021;
            // any other value is used as the URL itself.
            String url = params.matches("[0-9]+") ? textManager.getText(Integer.parseInt(params)) : params;
            destination = UrlUtils.createWebFragment(context, url, true);
        } else if ("rss".equalsIgnoreCase(category)) {

            arguments = new Bundle();
            // Same fragment as "news"; only the feed type extra differs.
            arguments.putSerializable("com.allevan.android.goevent.extra.FEED_TYPE", RssFeedType.RSS_2);

            destination = new LinkDestination(RssFeedFragment.class, arguments);

        } else if ("news".equalsIgnoreCase(category)) {

            arguments = new Bundle();
            arguments.putSerializable("com.allevan.android.goevent.extra.FEED_TYPE", RssFeedType.GO_MANAGER_NEWS);

            destination = new LinkDestination(RssFeedFragment.class, arguments);

        } else if ("events".equalsIgnoreCase(category)) {
            // The events, venues and artists lists each start with an empty bundle that is filled
            // only when filter params follow the category.
            arguments = new Bundle();

            if (params != null) {
                putTagFilters(context, arguments, params);
            }

            destination = new LinkDestination(EventScheduleFragment.class, arguments);

        } else if ("venues".equalsIgnoreCase(category)) {
            arguments = new Bundle();

            if (params != null) {
                putTagFilters(context, arguments, params);
            }

            destination = new LinkDestination(VenueListFragment.class, arguments);

        } else if ("artists".equalsIgnoreCase(category)) {
            arguments = new Bundle();

            if (params != null) {
                putTagFilters(context, arguments, params);
            }

            destination = new LinkDestination(ArtistScheduleFragment.class, arguments);

        } else if ("html".equalsIgnoreCase(category)) {
                // params must be a decimal integer; a missing or non-numeric id throws
                // NumberFormatException.
                int id = Integer.parseInt(params);
                arguments = new Bundle();
                arguments.putInt("com.allevan.android.goevent.extra.ID", id);
                destination = new LinkDestination(WebContentFragment.class, arguments);

            } else if ("htmllist".equalsIgnoreCase(category) || "infos".equalsIgnoreCase(category)) {

            // "infos" always opens list 1
            String listId = "infos".equalsIgnoreCase(category) ? "1" : params;

            arguments = new Bundle();
            // "htmllist" needs numeric params; without them parseInt(null) throws
            // NumberFormatException.
            arguments.putInt("com.allevan.android.goevent.extra.LIST_ID", Integer.parseInt(listId));
            destination = new LinkDestination(EditorialListFragment.class, arguments);

        } else if ((PTGOFactory.Companion.from(context).isKnownType(category))) {
            // createDerivation receives the raw params, which are null when the link has no "/".
            destination = PTGOFactory.Companion.from(context).createDerivation(category, params);
        } else if ("ordering".equalsIgnoreCase(category)) {
            destination = new LinkDestination(OrderingLandingFragment.class);
        } else if ("showclix_tickets".equalsIgnoreCase(category)) {
            // A connected account goes straight to the tickets list; otherwise email onboarding
            // opens as a modal, tagged with Tickets as the magic-link origin.
            if (FavoritesManager.getInstance(context).isShowclixConnected()) {
                destination = new LinkDestination(TicketsFragment.class);
            } else {
                arguments = new Bundle();
                arguments.putString("magic_link_origin", ShowClixMagicLinkEndpoint.MagicLinkOrigin.Tickets.name());
                arguments.putBoolean("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
                destination = new LinkDestination(EmailOnboardingFragment.class, arguments);
            }
        }

        // null when no branch matched or a matched branch found nothing to show.
        return destination;
    }

    /**
     * Resolves "maps/..." params: "3/venue/12" opens the map getMaps() gives for 3, focused on
     * venue 12; "3" opens that map alone; null opens the only map, or the map list when there are
     * several.
     */
    public static LinkDestination resolveMapDestination(Context context, String params) {
        LinkDestination destination = null;

        // The map list is the default, kept when no maps exist or the map lookup yields null.
        destination = new LinkDestination(MapListFragment.class);

        MapManager mapManager = MapManager.getInstance(context);

        //scissioni del path /mapID/venue/venueID
        String[] pathArgs = (params != null) ? params.split("/") : new String[0];

        if (mapManager.getMaps().size() > 0) {

            String mapIdStr = null, venueIdStr = null;

            if (pathArgs.length > 0) {
                mapIdStr = pathArgs[0];

                // A venue needs exactly three segments with "venue" in the middle; "3/venue" or
                // "3/x/12" keep only the map id.
                if (pathArgs.length == 3 && pathArgs[1].equals("venue")) {
                    venueIdStr = pathArgs[2];
                }
            }

            MapLocation mapLoc = null;
            Bundle arguments = new Bundle();

            // With no map id, several maps show the list with an empty bundle, and exactly one
            // opens directly through getMapList().get(0).
            if (mapIdStr == null) {
                if (MapManager.getInstance(context).getMaps().size() > 1) {
                    destination = new LinkDestination(MapListFragment.class, arguments);
                } else {
                    mapLoc = mapManager.getMapList().get(0);
                }
            } else {
                // A non-numeric map id throws NumberFormatException.
                mapLoc = mapManager.getMaps().get(Integer.parseInt(mapIdStr));
            }

            if (mapLoc != null) {
                //pack
                arguments.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", mapLoc.getId());

                if (venueIdStr != null) {
                    // The venue id must be numeric as well, or parseInt throws.
                    arguments.putInt("com.allevan.android.goevent.fragment.ARGS_FOCUSED_VENUE_ID", Integer.parseInt(venueIdStr));
                }

                // The map fragment replaces the list default only once a map was found.
                destination = new LinkDestination(GoogleMapFragment.class, arguments);
            }
        }
        return destination;
    }

    /**
     * Builds Intents for URLs, the ticketing provider and audio players; every other category, and
     * "url" without params, returns null.
     */
    public static Intent resolveIntent(Context context, String link) {

        if(link == null)
            return null;

        TextManager textManager = TextManager.getInstance(context);

        // Parse link
        String args[] = link.split("/", 2);

        String category = null, params = null;

        if(args.length > 1) {
            category = args[0]; params = args[1];
        } else {
            category = link;
        }

        Intent intentLink = null;

        // Intent creation
        if("url".equalsIgnoreCase(category) && params != null) {

            // Same rule as in resolveDestination: digits mean a text id, and anything else is the
            // URL.
            String url = params.matches("[0-9]+") ? textManager.getText(Integer.parseInt(params)) : params;

            intentLink = UrlUtils.createUrlIntent(context, url);

        } else if("tickets".equalsIgnoreCase(category)) {

            final ConfigManager config = ConfigManager.getInstance(context);

            // Expected to hold a JSON object with a "url" field; a null or empty value gives a
            // null Intent.
            String configJsonProviderDetails = config.getString("ticketing_provider_info");

            if ( (configJsonProviderDetails != null) && !configJsonProviderDetails.isEmpty() ) {

                try {
                    JSONObject jsonProvider = new JSONObject( configJsonProviderDetails );
                    // getString throws JSONException when "url" is absent, which reaches the catch
                    // and returns null.
                    String urlProvider = jsonProvider.getString("url");

                    intentLink = new LinkHandler().createIntent(context, urlProvider);

                    // The screen view is tracked only after the intent has been built from the
                    // provider URL.
                    GOAnalyticsManager.Companion.from(context).trackMetrics(MetricsEvent.TicketsMetrics.createScreenView(urlProvider));

                } catch (JSONException jex) {
                    jex.printStackTrace();
                    // Malformed provider JSON is logged and gives null, with no fallback intent.
                    return null;
                }
            }

        } else if("playlist".equalsIgnoreCase(category) || "radio".equalsIgnoreCase(category)) {

            String url = null;
            if ( "playlist".equalsIgnoreCase(category) ) {
                // A missing config value leaves url null, and that null is still stored in the
                // extras and classified.
                url = ConfigManager.getInstance(context).getString("playlist_url");
            } else if ( "radio".equalsIgnoreCase(category) ) {
                url = ConfigManager.getInstance(context).getString("radio_url");
            }

            // args
            Bundle extras = new Bundle();
            // Every player intent carries PLAYING false together with the URL to play.
            extras.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
            extras.putString("com.allevan.android.goevent.args.AUDIO_URL", url);

            // The detected service picks the player's audio type; unrecognised links reach default
            // and open as a plain URL intent.
            AudioLinkUtils.LinkType type = new AudioLinkUtils().classifyLink(url);

            switch(type){
                case SOUNDCLOUD :

                    extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeSoundcloud);
                    intentLink = createActivityIntent(context, GOBlurModalActivity.class, FullAudioPlayerFragment.class, extras);
                    // The blur flag is added on top of the modal extras that buildModalIntent
                    // sets.
                    intentLink.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);

                    break;

                case DEEZER:
                    // Deezer is the only service split further: radio URLs get the live type and
                    // all other Deezer URLs the playlist type.
                    if(DeezerUrls.isRadioUrl(url))
                        extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezerLive);
                    else
                        extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezerPlaylist);

                    intentLink = createActivityIntent(context, GOBlurModalActivity.class, FullAudioPlayerFragment.class, extras);
                    intentLink.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);

                    break;

                case SPOTIFY:

                    extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeSpotify);
                    intentLink = createActivityIntent(context, GOBlurModalActivity.class, FullAudioPlayerFragment.class, extras);
                    intentLink.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);

                    break;

                case QOBUZ:

                    extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeQobuz);
                    intentLink = createActivityIntent(context, GOBlurModalActivity.class, FullAudioPlayerFragment.class, extras);
                    intentLink.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);

                    break;

                case APPLEMUSIC:

                    extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeAppleMusic);
                    intentLink = createActivityIntent(context, GOBlurModalActivity.class, FullAudioPlayerFragment.class, extras);
                    intentLink.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);

                    break;

                case TIDAL:

                    extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeTidal);
                    intentLink = createActivityIntent(context, GOBlurModalActivity.class, FullAudioPlayerFragment.class, extras);
                    intentLink.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);

                    break;

                default:
                    intentLink = UrlUtils.createUrlIntent(context, url);
                    break;
            }
        }

        return intentLink;
    }

    /**
     * Returns null until resolveDestination has been called with a non-null link.
     */
    public static String getLastPath () { return lastPath; }

    /**
     * Only the part before the first "/" is compared, exactly and case-sensitively, so
     * "wayfinding/3" is not trackable while "Wayfinding/3" is.
     */
    public static boolean isTrackable(Context context, String link) {
        // Parse link
        String args[] = link.split("/", 2);

        String category = link;

        if(args.length > 1) {
            category = args[0];
        }

        return !excludedLinkTypes.contains(category);
    }

    /**
     * Reads the tag filters from the link params (entries separated by "|") and puts the tag ids into the bundle.
     *
     * Excludes: E:textid
     * Filters: F:textid
     * Restricted: R:textid
     *
     * The text behind textid holds the comma separated tag ids.
     */
    public static void putTagFilters(Context context, Bundle bundle, String deepLinkPathTagIds) {
        // Example: "F:120|E:121" reads text 120 into FILTER_TAG_IDS and text 121 into
        // EXCLUDE_TAG_IDS.
        String[] filterTypes = deepLinkPathTagIds.split("\\|");
        for (int i = 0; i < filterTypes.length; i++) {

            String[] filterData = filterTypes[i].split(":");
            // Entries without exactly one ":" are skipped, as are prefixes other than E, F and R,
            // which are compared case-sensitively.
            if (filterData.length == 2) {

                String bundleKey = null;
                if (filterData[0].equals(ListMode.E.name())) {
                    bundleKey = "com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS";
                } else if (filterData[0].equals(ListMode.F.name())) {
                    bundleKey = "com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS";
                } else if (filterData[0].equals(ListMode.R.name())) {
                    bundleKey = "com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS";
                }

                if (bundleKey != null) {
                    // A non-numeric text id throws NumberFormatException; a repeated prefix
                    // overwrites the earlier array stored under the same key.
                    int tagIdsTextId = Integer.parseInt(filterData[1]);
                    putTagIds(context, bundle, bundleKey, tagIdsTextId);
                }

            }
        }
    }

    /**
     * Loads a comma-separated list of ints from a text and stores it under bundleKey; returns the
     * same bundle it was given.
     */
    public static Bundle putTagIds(Context context, Bundle bundle, String bundleKey, int textId) {
        String rawValue = TextManager.getInstance(context).getText(textId);
        // A null or empty text leaves the bundle unchanged.
        if (!TextUtils.isEmpty(rawValue)) {
            final String[] items = rawValue.split(",");
            final int[] tagIds = new int[items.length];
            for(int i=0; i < items.length; ++i) {
                // parseInt does not trim, so "3, 7" throws on " 7", while "3,7,12" gives {3, 7,
                // 12}.
                tagIds[i] = Integer.parseInt(items[i]);
            }
            // String.split drops trailing empty strings, so a text of only commas gives a
            // zero-length array and nothing is stored.
            if (tagIds.length > 0) {
                bundle.putIntArray(bundleKey, tagIds);
            }
        }
        return bundle;
    }

}
