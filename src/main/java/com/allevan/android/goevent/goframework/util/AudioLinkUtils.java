/*
 * Classifies link strings by service and turns them into Intents that either open the in-app audio
 * player or hand the link to a system action. The static detectLinkType does a coarse substring
 * match. getAudioType maps that result to a player audio type, and toPlaybackService maps the
 * audio type to a playback back end. The instance method classifyLink runs a finer regex match
 * over many sites and keeps per-instance state, so its WEBSITE answer depends on earlier calls on
 * the same object. buildLinkUri normalizes a link for its type so that createLinkIntent gets the
 * scheme each system action expects.
 */
package com.allevan.android.goevent.goframework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.manager.MusicPartner;
import com.allevan.android.goevent.modules.base.audio.player.full.FullAudioPlayerFragment;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;

import java.util.regex.Pattern;

public class AudioLinkUtils {
    /**
     * The available link types.
     */
    public enum LinkType {
        UNKNOWN,
        TWITTER,
        FACEBOOK,
        INSTAGRAM,
        MY_SPACE,
        DAILYMOTION,
        VIMEO,
        YOUTUBE,
        WEBSITE,
        OTHER_WEBSITE,
        SOUNDCLOUD,
        DEEZER,
        SPOTIFY,
        QOBUZ,
        ARTE_LIVE_WEB,
        TEL,
        MAIL,
        BANDCAMP,
        BANDPAGE,
        BEATPORT,
        CULTUREBOX,
        LASTFM,
        MIXCLOUD,
        MUSICBRAINZ,
        NAPSTER,
        OPENAURA,
        PANDORA,
        REDBULLMUSICACADEMY,
        RESIDENTADVISOR,
        VEVO,
        WIKIPEDIA,
        APPLEMUSIC,
        TIDAL,
        LINKEDIN,
        SNAPCHAT,
        WAZE
    }

    /**
     * Each site pattern wraps its keyword in .* and is used with matches(), so it acts as a
     * case-sensitive substring test; a link with an upper-case host such as YouTube.com would not
     * match youtubePattern.
     */
    private static Pattern twitterPattern = Pattern.compile(".*twitter.*");
    private static Pattern facebookPattern = Pattern.compile(".*facebook.*");
    private static Pattern instagramPattern = Pattern.compile(".*instagram.*");
    private static Pattern mySpacePattern = Pattern.compile(".*myspace.*");
    private static Pattern dailymotionPattern = Pattern.compile(".*dailymotion.*");
    private static Pattern vimeoPattern = Pattern.compile(".*vimeo.*");
    private static Pattern youtubePattern = Pattern.compile(".*(youtube|youtu\\.be).*");
    private static Pattern soundcloudPattern = Pattern.compile(".*soundcloud.*");
    private static Pattern deezerPattern = Pattern.compile(".*deezer.*");
    /**
     * Accepts only item links: a spotify: URI, or a spotify.com path whose first segment is track,
     * artist, album or playlist, with an optional user segment before playlist. For example,
     * spotify:user:x:playlist:y and open.spotify.com/album/z both match. A link that mentions
     * spotify but fails this pattern, such as spotify.com/about, is returned as UNKNOWN by
     * classifyLink instead of being tried against later patterns.
     */
    private static Pattern spotifyTrackPattern = Pattern.compile("(spotify:(track|artist|album|(user:.+:)?playlist):.+)|(.*spotify\\.com/(track|artist|album|(user/.+/)?playlist)/.+)");
    private static Pattern spotifyPattern = Pattern.compile("(spotify:.+)|(.*spotify.*)");
    private static Pattern qobuzPattern = Pattern.compile(".*qobuz.*");
    private static Pattern arteTvPattern = Pattern.compile(".*arte\\.tv.*");

    static {
        // Compiled but never stored or used
        Pattern.compile(".*(fnacspectacles\\.com|/manifestation/).*");
    }

    /**
     * Matches an optional leading plus followed by any mix of digits, dots, dashes and whitespace,
     * so +33 1.23-45 is a phone number; a lone + also matches, while an empty link never reaches
     * this test.
     */
    private static Pattern phonePattern = Pattern.compile("\\+?[\\d\\.\\-\\s]*");
    private static Pattern emailPattern = Pattern.compile("[A-Z0-9a-z\\._%\\+\\-]+@[A-Za-z0-9\\.\\-]+\\.[A-Za-z]{2,4}");
    private static Pattern appleMusicPattern = Pattern.compile(".*music.apple.com.*");
    private static Pattern tidalPattern = Pattern.compile(".*tidal.*");
    private static Pattern bandcampPattern = Pattern.compile(".*bandcamp.*");
    private static Pattern bandpagePattern = Pattern.compile(".*bandpage.*");
    private static Pattern beatportPattern = Pattern.compile(".*beatport.*");
    private static Pattern cultureboxPattern = Pattern.compile(".*culturebox.francetvinfo.fr.*");
    private static Pattern lastfmPattern = Pattern.compile(".*last.fm.*");
    private static Pattern mixcloudPattern = Pattern.compile(".*mixcloud.*");
    private static Pattern musicbrainzPattern = Pattern.compile(".*musicbrainz.*");
    private static Pattern napsterPattern = Pattern.compile(".*napster.*");
    private static Pattern openauraPattern = Pattern.compile(".*openaura.*");
    private static Pattern pandoraPattern = Pattern.compile(".*pandora.*");
    private static Pattern redBullPattern = Pattern.compile(".*redbullmusicacademy.*");
    private static Pattern residentAdvisorPattern = Pattern.compile(".*residentadvisor.*");
    private static Pattern vevoPattern = Pattern.compile(".*vevo.*");
    private static Pattern wikipediaPattern = Pattern.compile(".*wikipedia.*");
    private static Pattern linkedinPattern = Pattern.compile(".*linkedin.*");
    private static Pattern snapchatPattern = Pattern.compile(".*snapchat.*");
    private static Pattern wazePattern = Pattern.compile(".*waze.*");

    /**
     * Playback back ends returned by toPlaybackService; a Partner variant is chosen when
     * MusicPartner reports that service, and Direct is the fallback for every other audio type.
     */
    public enum PlaybackService {
        Direct,
        Spotify,
        SpotifyPartner,
        Deezer,
        DeezerPartner,
        Soundcloud,
        Qobuz,
        AppleMusic,
        Tidal
    }

    /**
     * Set by the first link classifyLink cannot match, so each instance reports at most one
     * WEBSITE and classifies every later unmatched link as OTHER_WEBSITE.
     */
    private boolean websiteReported;

    /**
     * Relies on detectLinkType's substring test, not classifyLink, so any link containing deezer
     * takes the Deezer branch. There, DeezerUrls separates radio from artist radio, with playlist
     * as the default. Every other result, including UNKNOWN, gives AudioTypeUnknown.
     */
    public static AudioType getAudioType(String url) {
        LinkType linkType = AudioLinkUtils.detectLinkType(url);
        if (linkType == LinkType.DEEZER) {
            if (DeezerUrls.isRadioUrl(url))
                return AudioType.AudioTypeDeezerLive;
            else if (DeezerUrls.isRadioArtistUrl(url))
                return AudioType.AudioTypeDeezerArtistLive;
            else
                return AudioType.AudioTypeDeezerPlaylist;
        } else if (linkType == LinkType.SOUNDCLOUD) {
            return AudioType.AudioTypeSoundcloud;
        } else if (linkType == LinkType.SPOTIFY) {
            return AudioType.AudioTypeSpotify;
        } else if (linkType == LinkType.QOBUZ) {
            return AudioType.AudioTypeQobuz;
        } else if (linkType == LinkType.APPLEMUSIC) {
            return AudioType.AudioTypeAppleMusic;
        } else if (linkType == LinkType.TIDAL) {
            return AudioType.AudioTypeTidal;
        }
        return AudioType.AudioTypeUnknown;
    }

    /**
     * Always builds a Deezer player intent, whatever the URL: the radio check runs before the
     * artist-radio check, and anything else falls back to playlist. The player opens paused, with
     * analytics disabled.
     */
    public static Intent createPlayerIntent(Context context, String url) {
        Bundle args = new Bundle();
        args.putBoolean("com.allevan.android.goevent.args.PLAYING", false);

        if (DeezerUrls.isRadioUrl(url)) {
            args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE",
                    AudioType.AudioTypeDeezerLive);
        } else if (DeezerUrls.isRadioArtistUrl(url)) {
            args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE",
                    AudioType.AudioTypeDeezerArtistLive);
        } else {
            args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE",
                    AudioType.AudioTypeDeezerPlaylist);
        }
        args.putString("com.allevan.android.goevent.args.AUDIO_URL", url);
        args.putBoolean("com.allevan.android.goevent.goframework.args.NO_ANALYTICS", true);
        // DeepLinkRouter hosts FullAudioPlayerFragment in GOBlurModalActivity with these
        // arguments; the blur flag goes on the Intent itself as an extra, not in the fragment
        // Bundle.
        Intent intent = DeepLinkRouter.createActivityIntent(context, GOBlurModalActivity.class, FullAudioPlayerFragment.class, args);
        intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
        return intent;
    }

    /**
     * Coarse, case-sensitive substring test over a handful of streaming services in which the
     * first keyword found wins, so a link containing both deezer and spotify is DEEZER. Any link
     * containing apple, not only music.apple.com, is APPLEMUSIC, and null or empty input is
     * UNKNOWN.
     */
    public static LinkType detectLinkType(String link) {
        if (TextUtils.isEmpty(link))
            return LinkType.UNKNOWN;

        if (!TextUtils.isEmpty("YOUR_DEEZER_APP_ID") && link.contains("deezer")) {
            return LinkType.DEEZER;
        } else if (!TextUtils.isEmpty("YOUR_SOUNDCLOUD_CLIENT_ID") && link.contains("soundcloud")) {
            return LinkType.SOUNDCLOUD;
        } else if (link.contains("spotify")) {
            return LinkType.SPOTIFY;
        } else if (link.contains("qobuz")) {
            return LinkType.QOBUZ;
        } else if (link.contains("apple")) {
            return LinkType.APPLEMUSIC;
        } else if (link.contains("tidal")) {
            return LinkType.TIDAL;
        }

        return LinkType.UNKNOWN;
    }

    public LinkType classifyLink(CharSequence link) {
        if (TextUtils.isEmpty(link))
            return LinkType.UNKNOWN;

        if (youtubePattern.matcher(link).matches())
            return LinkType.YOUTUBE;
        else if (vimeoPattern.matcher(link).matches())
            return LinkType.VIMEO;
        else if (dailymotionPattern.matcher(link).matches())
            return LinkType.DAILYMOTION;
        else if (twitterPattern.matcher(link).matches())
            return LinkType.TWITTER;
        else if (facebookPattern.matcher(link).matches())
            return LinkType.FACEBOOK;
        else if (instagramPattern.matcher(link).matches())
            return LinkType.INSTAGRAM;
        else if (mySpacePattern.matcher(link).matches())
            return LinkType.MY_SPACE;
        else if (soundcloudPattern.matcher(link).matches())
            return LinkType.SOUNDCLOUD;
        else if (deezerPattern.matcher(link).matches())
            return LinkType.DEEZER;
        else if (spotifyPattern.matcher(link).matches())
            return spotifyTrackPattern.matcher(link).matches() ? LinkType.SPOTIFY : LinkType.UNKNOWN;
        else if (qobuzPattern.matcher(link).matches())
            return LinkType.QOBUZ;
        else if (arteTvPattern.matcher(link).matches())
            return LinkType.ARTE_LIVE_WEB;
        else if (phonePattern.matcher(link).matches())
            return LinkType.TEL;
        else if (emailPattern.matcher(link).matches())
            return LinkType.MAIL;
        else if (appleMusicPattern.matcher(link).matches())
            return LinkType.APPLEMUSIC;
        else if (tidalPattern.matcher(link).matches())
            return LinkType.TIDAL;
        else if (bandcampPattern.matcher(link).matches())
            return LinkType.BANDCAMP;
        else if (bandpagePattern.matcher(link).matches())
            return LinkType.BANDPAGE;
        else if (beatportPattern.matcher(link).matches())
            return LinkType.BEATPORT;
        else if (cultureboxPattern.matcher(link).matches())
            return LinkType.CULTUREBOX;
        else if (lastfmPattern.matcher(link).matches())
            return LinkType.LASTFM;
        else if (mixcloudPattern.matcher(link).matches())
            return LinkType.MIXCLOUD;
        else if (musicbrainzPattern.matcher(link).matches())
            return LinkType.MUSICBRAINZ;
        else if (napsterPattern.matcher(link).matches())
            return LinkType.NAPSTER;
        else if (openauraPattern.matcher(link).matches())
            return LinkType.OPENAURA;
        else if (pandoraPattern.matcher(link).matches())
            return LinkType.PANDORA;
        else if (redBullPattern.matcher(link).matches())
            return LinkType.REDBULLMUSICACADEMY;
        else if (residentAdvisorPattern.matcher(link).matches())
            return LinkType.RESIDENTADVISOR;
        else if (vevoPattern.matcher(link).matches())
            return LinkType.VEVO;
        else if (wikipediaPattern.matcher(link).matches())
            return LinkType.WIKIPEDIA;
        else if (linkedinPattern.matcher(link).matches())
            return LinkType.LINKEDIN;
        else if (snapchatPattern.matcher(link).matches())
            return LinkType.SNAPCHAT;
        else if (wazePattern.matcher(link).matches())
            return LinkType.WAZE;
        else {
            // The flag is never cleared, so on the same instance two unmatched blog links give
            // WEBSITE and then OTHER_WEBSITE.
            if (!websiteReported) {
                websiteReported = true;
                return LinkType.WEBSITE;
            } else
                return LinkType.OTHER_WEBSITE;
        }
    }

    /**
     * Sanitize URI and add scheme if necessary
     *
     * @param type Link type
     * @param uri  URI to clean
     * @return Cleaned URI
     */
    public static String buildLinkUri(LinkType type, String uri) {
        // A null or empty uri skips the switch and is returned unchanged.
        if (!TextUtils.isEmpty(uri))
            switch (type) {
                // Only surrounding whitespace is trimmed and inner spaces stay: " +33 1.23-45 "
                // becomes +33 123-45 after the dots go, then tel:+33 12345 after the dash goes.
                case TEL:
                    //Remove '.' and '-' from phone number
                    return "tel:" + uri.trim().replaceAll("\\.", "").replaceAll("-", "");
                case SPOTIFY:
                case MAIL:
                    // Kept unchanged
                    break;
                default:
                    //Add missing scheme
                    if (!uri.matches("^.*://.*")) {
                        return "http://" + uri;
                    }
                    break;
            }

        return uri;
    }

    /**
     * Creates an Intent for opening the given link/resource URI: the in-app audio player for
     * supported streaming services, otherwise the matching system action.
     *
     * @param context The context.
     * @param type    The link type.
     * @param linkUri The link/resource URI.
     * @return An Intent, or null if the URI is empty.
     */
    public static Intent createLinkIntent(Context context, LinkType type, String linkUri) {
        // Stays null only when linkUri is empty; every non-empty input produces an intent.
        Intent intent = null;
        if (!TextUtils.isEmpty(linkUri)) {
            // The streaming branches differ only in AUDIO_TYPE. Each opens FullAudioPlayerFragment
            // in the blurred modal, paused and without analytics, with the link as AUDIO_URL.
            if (type == LinkType.SOUNDCLOUD && !TextUtils.isEmpty("YOUR_SOUNDCLOUD_CLIENT_ID")) {
                final Bundle args = new Bundle();
                args.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
                args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeSoundcloud);
                args.putString("com.allevan.android.goevent.args.AUDIO_URL", linkUri);
                args.putBoolean("com.allevan.android.goevent.goframework.args.NO_ANALYTICS", true);
                intent = DeepLinkRouter.createActivityIntent(context, GOBlurModalActivity.class, FullAudioPlayerFragment.class, args);
                intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
            } else if (type == LinkType.APPLEMUSIC) {
                final Bundle args = new Bundle();
                args.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
                args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeAppleMusic);
                args.putString("com.allevan.android.goevent.args.AUDIO_URL", linkUri);
                args.putBoolean("com.allevan.android.goevent.goframework.args.NO_ANALYTICS", true);
                intent = DeepLinkRouter.createActivityIntent(context, GOBlurModalActivity.class, FullAudioPlayerFragment.class, args);
                intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
            } else if (type == LinkType.TIDAL) {
                final Bundle args = new Bundle();
                args.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
                args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeTidal);
                args.putString("com.allevan.android.goevent.args.AUDIO_URL", linkUri);
                args.putBoolean("com.allevan.android.goevent.goframework.args.NO_ANALYTICS", true);
                intent = DeepLinkRouter.createActivityIntent(context, GOBlurModalActivity.class, FullAudioPlayerFragment.class, args);
                intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
            } else if (type == LinkType.DEEZER && !TextUtils.isEmpty("YOUR_DEEZER_APP_ID")) {
                // Deezer goes through createPlayerIntent so that DeezerUrls can pick live,
                // artist-live or playlist instead of one fixed type.
                intent = createPlayerIntent(context, linkUri);
            } else if (type == LinkType.SPOTIFY) {
                final Bundle args = new Bundle();
                args.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
                args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeSpotify);
                args.putString("com.allevan.android.goevent.args.AUDIO_URL", linkUri);
                args.putBoolean("com.allevan.android.goevent.goframework.args.NO_ANALYTICS", true);
                intent = DeepLinkRouter.createActivityIntent(context, GOBlurModalActivity.class, FullAudioPlayerFragment.class, args);
                intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
            } else if (type == LinkType.QOBUZ) {
                final Bundle args = new Bundle();
                args.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
                args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeQobuz);
                args.putString("com.allevan.android.goevent.args.AUDIO_URL", linkUri);
                args.putBoolean("com.allevan.android.goevent.goframework.args.NO_ANALYTICS", true);
                intent = DeepLinkRouter.createActivityIntent(context, GOBlurModalActivity.class, FullAudioPlayerFragment.class, args);
                intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
            } else if (type == LinkType.MAIL) {
                // Mail links use the send action with the address as the only recipient.
                // buildLinkUri leaves MAIL untouched, so linkUri here is the bare address, not a
                // mailto: URI.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{linkUri});
            } else if (type == LinkType.TEL) {
                // ACTION_DIAL takes a tel: URI, such as the one buildLinkUri produces for TEL, and
                // only fills in the dialer.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(linkUri));
            } else {
                // Everything else, including UNKNOWN and website links, is opened with the view
                // action on the parsed URI.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUri));
            }
        }

        return intent;
    }

    /**
     * audioType must not be null, since switching on a null enum throws NullPointerException.
     * Spotify and Deezer types resolve to their Partner variants when MusicPartner reports that
     * partner: AudioTypeDeezerLive gives DeezerPartner if isDeezer() is true. AudioTypeUnknown and
     * any unlisted type fall to Direct.
     */
    public static PlaybackService toPlaybackService(AudioType audioType) {
        switch (audioType) {
            case AudioTypeQobuz:
                return PlaybackService.Qobuz;
            case AudioTypeAppleMusic:
                return PlaybackService.AppleMusic;
            case AudioTypeTidal:
                return PlaybackService.Tidal;
            case AudioTypeSoundcloud:
                return PlaybackService.Soundcloud;
            case AudioTypeSpotify:
                return MusicPartner.isSpotify() ? PlaybackService.SpotifyPartner : PlaybackService.Spotify;
            case AudioTypeDeezerLive:
            case AudioTypeDeezerPlaylist:
            case AudioTypeDeezerArtistLive:
                return MusicPartner.isDeezer() ? PlaybackService.DeezerPartner : PlaybackService.Deezer;
            default:
                return PlaybackService.Direct;
        }
    }
}
