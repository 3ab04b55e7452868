/*
 * Matches an Apple Music link against one pattern and maps the kind of content in it to a
 * localized title from TextManager; a null or non-matching link gives null.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.TextManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The title of an Apple Music link in an artist's link list, from the kind of content it points at:
 * music.apple.com/<storefront>/<album|playlist|song|artist>/<name>/<id>[?i=<song id>]
 */
public class AppleMusicLinkResolver {

    /**
     * Group 1 is the kind, and group 2 captures a query holding an i= song id, which marks a song
     * inside an album link. The two-letter storefront is optional here.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile(".*music\\.apple\\.com/(?:[a-z]{2}/)?(album|playlist|song|artist)/[^?#]*(\\?.*\\bi=\\d+)?.*");

    private static final int TEXT_ALBUM = 503015;
    private static final int TEXT_PLAYLIST = 503016;
    private static final int TEXT_SONG = 503017;
    private static final int TEXT_ARTIST = 503018;

    public String resolveTitle(String link, Context context) {
        Matcher matcher = LINK_PATTERN.matcher(link != null ? link : "");
        if (!matcher.matches()) {
            return null;
        }
        TextManager textManager = TextManager.getInstance(context);
        String kind = matcher.group(1);
        // A song id wins over the kind, so album/x/123?i=456 is titled as a song. Any matched kind
        // other than song, album or playlist falls through to the artist title.
        if ("song".equals(kind) || matcher.group(2) != null) {
            return textManager.getText(TEXT_SONG);
        } else if ("album".equals(kind)) {
            return textManager.getText(TEXT_ALBUM);
        } else if ("playlist".equals(kind)) {
            return textManager.getText(TEXT_PLAYLIST);
        }
        return textManager.getText(TEXT_ARTIST);
    }
}
