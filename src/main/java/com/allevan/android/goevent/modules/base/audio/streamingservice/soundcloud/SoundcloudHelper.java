package com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud;

import java.util.regex.Pattern;

/**
 * Recognizes the kinds of SoundCloud links.
 */
public class SoundcloudHelper {

    private static final Pattern SET_PATTERN = Pattern.compile(".*soundcloud\\.com/[^/]+/sets/[^/?#]+.*");

    /** A set (playlist) link: soundcloud.com/&lt;user&gt;/sets/&lt;name&gt; */
    public static boolean isSetUrl(String url) {
        return url != null && SET_PATTERN.matcher(url).matches();
    }
}
