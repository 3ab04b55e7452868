/*
 * Turns lists of raw link strings into DetailListEntry rows and maps a single link to an
 * AudioType. The three builders share one loop shape: split an optional name|url value, classify
 * the url with AudioLinkUtils, and pick an icon resource name and a TextManager text for that link
 * kind. A custom name then replaces the text, and a row is kept only when link, icon and title are
 * all non-empty, carrying the URI and Intent built by AudioLinkUtils. buildStreamingLinks covers
 * audio services, buildSocialLinks covers social, video, web, phone and mail links, and
 * buildDeezerLinks covers Deezer alone. audioTypeOf works apart from the builders and uses the
 * static type detection.
 */
package com.allevan.android.goevent.goframework.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyHelper;
import com.allevan.android.goevent.goframework.manager.MusicPartner;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.model.DetailListEntry;
import com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic.AppleMusicLinkResolver;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz.QobuzHelper;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class StreamingLinks {

    /**
     * Rows come out in input order, with dropped links removed, and an empty input gives an empty
     * list. Every kept row with a non-null intent gets a TOP_TRACKS extra: true for Spotify and
     * Deezer artist links, false otherwise.
     */
    public static List<DetailListEntry> buildStreamingLinks(Context context, List<String> links) {
        final List<DetailListEntry> entries = new ArrayList<>();
        final TextManager textManager = TextManager.getInstance(context);
        final AudioLinkUtils audioLinkUtils = new AudioLinkUtils();

        // links itself must not be null, because the enhanced for loop throws NullPointerException
        // on a null list.
        for (final String rawLink : links) {
            String link = rawLink;
            String customName = null;
            if (rawLink != null && rawLink.contains("|")) {
                // It contains custom title
                String[] parts = rawLink.split("\\|");
                // split drops trailing empty strings, so "Name|" yields one part and the whole raw
                // text, pipe included, is classified as the link. By contrast, "|url" yields an
                // empty custom name, which later empties the title and drops the row.
                if (parts.length >= 2) {
                    customName = parts[0];
                    link = parts[1];
                }
            }

            final AudioLinkUtils.LinkType linkType = audioLinkUtils.classifyLink(link);

            String title = null;
            String iconResName = null;
            boolean topTracks = false;

            // There is no default branch, so any link type not listed keeps a null icon and title
            // and is dropped by the filter below.
            switch (linkType) {
                case SOUNDCLOUD:
                    iconResName = "design_icon_soundcloud";
                    if (SoundcloudHelper.isSetUrl(link)) {
                        title = textManager.getText(51504);
                    } else {
                        title = textManager.getText(51505);
                    }
                    break;
                case SPOTIFY:
                    iconResName = "design_icon_spotify";
                    // Checks run in order and the first match wins. A Spotify url matching none of
                    // the four keeps a null title and is dropped even though its icon is set; the
                    // Deezer and Qobuz cases below follow the same rule.
                    if (SpotifyHelper.isPlaylistUrl(link)) {
                        title = textManager.getText(51510);
                    } else if (SpotifyHelper.isArtistUrl(link)) {
                        title = textManager.getText(51513);
                        topTracks = true;
                    } else if (SpotifyHelper.isAlbumUrl(link)) {
                        title = textManager.getText(51511);
                    } else if (SpotifyHelper.isTrackUrl(link)) {
                        title = textManager.getText(51512);
                    }
                    break;
                case DEEZER:
                    // When MusicPartner.isDeezer() is true, this case breaks before the icon is
                    // set, so Deezer links are left out here. buildDeezerLinks has no such check
                    // and still lists them.
                    if (MusicPartner.isDeezer() || TextUtils.isEmpty("YOUR_DEEZER_APP_ID")) {
                        break;
                    }

                    iconResName = "design_icon_deezer";
                    if (DeezerUrls.isPlaylistUrl(link)) {
                        title = textManager.getText(51508);
                    } else if (DeezerUrls.isAlbumUrl(link)) {
                        title = textManager.getText(51509);
                    } else if (DeezerUrls.isArtistUrl(link)) {
                        title = textManager.getText(51506);
                        topTracks = true;
                    } else if (DeezerUrls.isRadioUrl(link)) {
                        // Radio and radio-artist urls read the same text id, so both show the same
                        // title.
                        title = textManager.getText(51507);
                    } else if (DeezerUrls.isRadioArtistUrl(link)) {
                        title = textManager.getText(51507);
                    }
                    break;
                case QOBUZ:
                    iconResName = "qobuz_logo_small";
                    if (QobuzHelper.isTrackUrl(link)) {
                        title = textManager.getText(503012);
                    } else if (QobuzHelper.isAlbumUrl(link)) {
                        title = textManager.getText(503010);
                    } else if (QobuzHelper.isPlaylistUrl(link)) {
                        title = textManager.getText(503011);
                    }
                    break;
                case APPLEMUSIC:
                    iconResName = "design_icon_itunes";
                    // Apple Music is the only case here whose title is resolved per link, by
                    // AppleMusicLinkResolver with the context. A null or empty result drops the
                    // row.
                    title = new AppleMusicLinkResolver().resolveTitle(link, context);
                    break;
                case TIDAL:
                    iconResName = "design_icon_tidal_whitebg";
                    // Any Tidal link gets one fixed title, with no checks on the url shape.
                    title = textManager.getText(503013);
                    break;
            }

            // A custom name only replaces a title the link type already produced. For example,
            // "Mix|<spotify playlist url>" shows "Mix", but a custom name on an unrecognised link
            // is unused because the title stays null.
            title = title != null ? (customName != null ? customName : title) : null;

            // The link is checked as well because the split can leave it empty: "a||b" gives parts
            // a, empty and b, so link becomes an empty string.
            if (!TextUtils.isEmpty(link) && iconResName != null && !TextUtils.isEmpty(title)) {
                final String fullLink = AudioLinkUtils.buildLinkUri(linkType, link);
                final Intent intent = AudioLinkUtils.createLinkIntent(context, linkType, link);
                // createLinkIntent may return null. The row is still added, carrying a null
                // intent, and only the extra is skipped.
                if (intent != null) {
                    intent.putExtra("com.allevan.android.goevent.args.TOP_TRACKS", topTracks);
                }

                final DetailListEntry entry = new DetailListEntry(linkType, fullLink, title, iconResName, intent);
                entries.add(entry);
            }
        }

        return entries;
    }

    /**
     * Parsing, custom-name handling and filtering match buildStreamingLinks. Here, though, every
     * listed type gets a title and no TOP_TRACKS extra is added.
     */
    public static List<DetailListEntry> buildSocialLinks(Context context, List<String> links) {
        final List<DetailListEntry> entries = new ArrayList<>();
        final TextManager textManager = TextManager.getInstance(context);
        final AudioLinkUtils audioLinkUtils = new AudioLinkUtils();

        for (final String rawLink : links) {
            String link = rawLink;
            String customName = null;
            if (rawLink != null && rawLink.contains("|")) {
                // It contains custom title
                String[] parts = rawLink.split("\\|");
                if (parts.length >= 2) {
                    customName = parts[0];
                    link = parts[1];
                }
            }

            final AudioLinkUtils.LinkType linkType = audioLinkUtils.classifyLink(link);

            String title = null;
            // The website icon is the default so that WEBSITE and OTHER_WEBSITE, which set only a
            // title, still pass the non-null icon check. Types without a case keep a null title
            // and are dropped.
            String iconResName = "design_icon_website";

            switch (linkType) {
                case FACEBOOK:
                    iconResName = "design_icon_facebook";
                    title = textManager.getText(51526);
                    break;
                case TWITTER:
                    iconResName = "design_icon_twitter";
                    title = textManager.getText(51527);
                    break;
                case INSTAGRAM:
                    iconResName = "design_icon_instagram";
                    title = textManager.getText(134);
                    break;
                case MY_SPACE:
                    iconResName = "design_icon_myspace";
                    title = textManager.getText(51528);
                    break;
                case BANDCAMP:
                    iconResName = "design_icon_bandcamp";
                    title = textManager.getText(51547);
                    break;
                case BANDPAGE:
                    iconResName = "design_icon_bandpage";
                    title = textManager.getText(51548);
                    break;
                case BEATPORT:
                    iconResName = "design_icon_beatport";
                    title = textManager.getText(51549);
                    break;
                case CULTUREBOX:
                    iconResName = "design_icon_culturebox";
                    title = textManager.getText(51550);
                    break;
                case ARTE_LIVE_WEB:
                    iconResName = "design_icon_alw";
                    title = textManager.getText(51515);
                    break;
                case LASTFM:
                    iconResName = "design_icon_lastfm";
                    title = textManager.getText(51551);
                    break;
                case MIXCLOUD:
                    iconResName = "design_icon_mixcloud";
                    title = textManager.getText(51552);
                    break;
                case MUSICBRAINZ:
                    iconResName = "design_icon_musicbrainz";
                    title = textManager.getText(51553);
                    break;
                case NAPSTER:
                    iconResName = "design_icon_napster";
                    title = textManager.getText(51554);
                    break;
                case OPENAURA:
                    iconResName = "design_icon_openaura";
                    title = textManager.getText(51555);
                    break;
                case PANDORA:
                    iconResName = "design_icon_pandora";
                    title = textManager.getText(51556);
                    break;
                case REDBULLMUSICACADEMY:
                    iconResName = "design_icon_redbullmusicacademy";
                    title = textManager.getText(51557);
                    break;
                case RESIDENTADVISOR:
                    iconResName = "design_icon_residentadvisor";
                    title = textManager.getText(51558);
                    break;
                case VEVO:
                    iconResName = "design_icon_vevo";
                    title = textManager.getText(51559);
                    break;
                case WEBSITE:
                    title = textManager.getText(51523);
                    break;
                case OTHER_WEBSITE:
                    title = textManager.getText(51524);
                    break;
                case WIKIPEDIA:
                    iconResName = "design_icon_wikipedia";
                    title = textManager.getText(51560);
                    break;
                case YOUTUBE:
                    iconResName = "design_icon_youtube";
                    title = textManager.getText(51561);
                    break;
                case DAILYMOTION:
                    iconResName = "design_icon_dailymotion";
                    title = textManager.getText(51562);
                    break;
                case VIMEO:
                    iconResName = "design_icon_vimeo";
                    title = textManager.getText(51563);
                    break;
                case LINKEDIN:
                    iconResName = "design_icon_linkedin";
                    title = textManager.getText(51575);
                    break;
                case SNAPCHAT:
                    iconResName = "design_icon_snapchat";
                    title = textManager.getText(51576);
                    break;
                case WAZE:
                    iconResName = "design_icon_waze";
                    title = textManager.getText(51574);
                    break;
                case TEL:
                    iconResName = "design_icon_tel";
                    // Phone and mail rows show the link text itself as the title unless a custom
                    // name was given.
                    title = link;
                    break;
                case MAIL:
                    iconResName = "design_icon_mail";
                    title = link;
                    break;
            }

            title = title != null ? (customName != null ? customName : title) : null;

            if (!TextUtils.isEmpty(link) && iconResName != null && !TextUtils.isEmpty(title)) {
                final String fullLink = AudioLinkUtils.buildLinkUri(linkType, link);
                // No extra is put on this intent, and a null intent is stored as is.
                final Intent intent = AudioLinkUtils.createLinkIntent(context, linkType, link);

                final DetailListEntry entry = new DetailListEntry(linkType, fullLink, title, iconResName, intent);
                entries.add(entry);
            }
        }

        return entries;
    }

    /**
     * Only Deezer links can produce rows; every other type leaves the icon null and is dropped.
     * Unlike buildStreamingLinks, this does not consult MusicPartner.isDeezer().
     */
    public static List<DetailListEntry> buildDeezerLinks(Context context, List<String> links) {
        final List<DetailListEntry> entries = new ArrayList<>();
        final TextManager textManager = TextManager.getInstance(context);
        final AudioLinkUtils audioLinkUtils = new AudioLinkUtils();

        for (final String rawLink : links) {
            String link = rawLink;
            String customName = null;
            if (rawLink != null && rawLink.contains("|")) {
                // It contains custom title
                String[] parts = rawLink.split("\\|");
                if (parts.length >= 2) {
                    customName = parts[0];
                    link = parts[1];
                }
            }

            final AudioLinkUtils.LinkType linkType = audioLinkUtils.classifyLink(link);

            String title = null;
            String iconResName = null;
            boolean topTracks = false;

            if (linkType == AudioLinkUtils.LinkType.DEEZER && !TextUtils.isEmpty("YOUR_DEEZER_APP_ID")) {
                iconResName = "design_icon_deezer";
                if (DeezerUrls.isPlaylistUrl(link)) {
                    title = textManager.getText(51508);
                } else if (DeezerUrls.isAlbumUrl(link)) {
                    title = textManager.getText(51509);
                } else if (DeezerUrls.isArtistUrl(link)) {
                    title = textManager.getText(51506);
                    topTracks = true;
                } else if (DeezerUrls.isRadioUrl(link)) {
                    title = textManager.getText(51507);
                } else if (DeezerUrls.isRadioArtistUrl(link)) {
                    title = textManager.getText(51507);
                }
            }

            title = title != null ? (customName != null ? customName : title) : null;

            if (!TextUtils.isEmpty(link) && iconResName != null && !TextUtils.isEmpty(title)) {
                final String fullLink = AudioLinkUtils.buildLinkUri(linkType, link);
                final Intent intent = AudioLinkUtils.createLinkIntent(context, linkType, link);
                if (intent != null) {
                    intent.putExtra("com.allevan.android.goevent.args.TOP_TRACKS", topTracks);
                }

                final DetailListEntry entry = new DetailListEntry(linkType, fullLink, title, iconResName, intent);
                entries.add(entry);
            }
        }

        return entries;
    }

    /**
     * Returns null when the link is not a playable kind. Classification uses the static
     * AudioLinkUtils.detectLinkType, not the instance classifyLink that the builders call.
     */
    public static @Nullable
    AudioType audioTypeOf(String link) {
        AudioLinkUtils.LinkType linkType = AudioLinkUtils.detectLinkType(link);
        switch (linkType) {
            case SPOTIFY:
                // A Spotify link counts only as an artist, album, track or playlist url; otherwise
                // the break falls through to null.
                if (SpotifyHelper.isArtistUrl(link) ||
                        SpotifyHelper.isAlbumUrl(link) ||
                        SpotifyHelper.isTrackUrl(link) ||
                        SpotifyHelper.isPlaylistUrl(link)) {
                    return AudioType.AudioTypeSpotify;
                }
                break;
            case DEEZER:
                if (DeezerUrls.isRadioUrl(link)) {
                    return AudioType.AudioTypeDeezerLive;
                } else if (DeezerUrls.isRadioArtistUrl(link)) {
                    return AudioType.AudioTypeDeezerArtistLive;
                } else {
                    // Any Deezer link that is neither radio nor radio-artist, album and artist
                    // urls included, is reported as the playlist type.
                    return AudioType.AudioTypeDeezerPlaylist;
                }
            case QOBUZ:
                if (QobuzHelper.isPlaylistUrl(link) ||
                        QobuzHelper.isAlbumUrl(link) ||
                        QobuzHelper.isTrackUrl(link)) {
                    return AudioType.AudioTypeQobuz;
                }
                break;
            case APPLEMUSIC:
                // Apple Music, Tidal and SoundCloud map by link type alone, without checking the
                // url shape.
                return AudioType.AudioTypeAppleMusic;
            case TIDAL:
                return AudioType.AudioTypeTidal;
            case SOUNDCLOUD:
                return AudioType.AudioTypeSoundcloud;
        }

        // Reached for unmatched Spotify or Qobuz urls and for every type without a case, such as
        // social or website links.
        return null;
    }
}
