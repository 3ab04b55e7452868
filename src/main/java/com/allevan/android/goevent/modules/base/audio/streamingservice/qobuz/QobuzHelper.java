/*
 * Checks a link against three patterns, one per Qobuz content kind, each allowing an optional
 * locale segment such as en-gb before the kind. Each check returns false for null. Because
 * matches() must cover the whole string, the leading .* accepts any scheme or host prefix before
 * qobuz.com.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz;

import java.util.regex.Pattern;

/**
 * Tells which kind of Qobuz content a link points at: .../track/<id>, .../album/[<name>/]<id>, .../playlist/<id>
 */
public class QobuzHelper {

    private static final Pattern TRACK_PATTERN = Pattern.compile(".*qobuz\\.com/(?:[a-z]{2}-[a-z]{2}/)?track/.+");
    private static final Pattern ALBUM_PATTERN = Pattern.compile(".*qobuz\\.com/(?:[a-z]{2}-[a-z]{2}/)?album/.+");
    private static final Pattern PLAYLIST_PATTERN = Pattern.compile(".*qobuz\\.com/(?:[a-z]{2}-[a-z]{2}/)?playlist/.+");

    public static boolean isTrackUrl(String url) {
        return url != null && TRACK_PATTERN.matcher(url).matches();
    }

    public static boolean isAlbumUrl(String url) {
        return url != null && ALBUM_PATTERN.matcher(url).matches();
    }

    public static boolean isPlaylistUrl(String url) {
        return url != null && PLAYLIST_PATTERN.matcher(url).matches();
    }
}
