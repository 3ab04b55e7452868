/*
 * Turns an Apple Music link into a catalog path with catalogPath and calls the catalog API with a
 * bearer token. It builds one GOAudioTrackItem per returned song that has a preview. A
 * non-matching link or a missing api url gives an empty list, while an HTTP error throws. Each
 * item keeps the original link, and its image comes from the artwork url template.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic;

import android.text.TextUtils;

import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the tracks of an Apple Music link (song, album or playlist) from the Apple Music catalog API, whose
 * root is the config value "applemusic_api_url". The tracks play their previews.
 */
public class AppleMusicService extends AbstractAudioPlaylistService {

    private static final String DEVELOPER_TOKEN = "YOUR_APPLE_MUSIC_TOKEN";

    // music.apple.com/<storefront>/<album|playlist|song>/<name>/<id>[?i=<song id>]
    private static final Pattern LINK_PATTERN = Pattern.compile(".*music\\.apple\\.com/([a-z]{2})/(album|playlist|song)/(?:[^/]+/)?([^/?#]+)(?:\\?.*\\bi=(\\d+))?.*");

    /**
     * Used for both width and height in the artwork url template, giving 320x320 images.
     */
    private static final int ARTWORK_SIZE = 320;

    /** The catalog path of the link's tracks, or null when the link is not one */
    static String catalogPath(String url) {
        // Unlike the pattern in AppleMusicLinkResolver, this one requires the storefront, so a
        // link such as music.apple.com/album/... returns null.
        Matcher matcher = LINK_PATTERN.matcher(url);
        if (!matcher.matches()) {
            return null;
        }
        String storefront = matcher.group(1);
        String kind = matcher.group(2);
        String id = matcher.group(3);
        String songId = matcher.group(4);
        // A song id or a song link loads a single song: music.apple.com/us/album/name/123?i=456
        // gives v1/catalog/us/songs/456.
        if (songId != null || "song".equals(kind)) {
            return "v1/catalog/" + storefront + "/songs/" + (songId != null ? songId : id);
        }
        // Albums and playlists load their track list: music.apple.com/us/playlist/name/pl.1 gives
        // v1/catalog/us/playlists/pl.1/tracks.
        return "v1/catalog/" + storefront + "/" + kind + "s/" + id + "/tracks";
    }

    @Override
    public ArrayList<GOAudioTrackItem> fetchTracks(String url) throws Exception {
        ArrayList<GOAudioTrackItem> tracks = new ArrayList<>();
        String path = catalogPath(url);
        String apiUrl = ConfigManager.getInstance(this).getString("applemusic_api_url");
        if (path == null || TextUtils.isEmpty(apiUrl)) {
            return tracks;
        }

        // A slash is added to the api root only when it is missing, so both forms of the root give
        // exactly one separator.
        Request request = new Request.Builder()
                .url((apiUrl.endsWith("/") ? apiUrl : apiUrl + "/") + path)
                .header("Authorization", "Bearer " + DEVELOPER_TOKEN)
                .build();
        JSONArray data;
        try (Response response = getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new RuntimeException("Http error " + response.code() + " " + response.message());
            }
            // The body is read inside try-with-resources so the response is closed; a response
            // without a data array returns an empty list.
            data = new JSONObject(response.body().string()).optJSONArray("data");
        }
        if (data == null) {
            return tracks;
        }

        for (int i = 0; i < data.length(); i++) {
            JSONObject song = data.getJSONObject(i);
            JSONObject attributes = song.optJSONObject("attributes");
            JSONArray previews = attributes != null ? attributes.optJSONArray("previews") : null;
            // Songs without a preview are skipped, since the url of the first preview is what the
            // item carries as its subtitle.
            if (previews == null || previews.length() == 0) {
                continue;
            }
            GOAudioTrackItem item = new GOAudioTrackItem(AudioType.AudioTypeAppleMusic, url);
            // The catalog id is stored as the timestamp, and optLong gives 0 when the id can't be
            // read as a number.
            item.setTimestamp(song.optLong("id"));
            item.setTrackName(attributes.optString("name"));
            item.setArtist(attributes.optString("artistName"));
            item.setAlbum(attributes.optString("albumName"));
            item.setDuration(attributes.optLong("durationInMillis"));
            item.setSubtitle(previews.getJSONObject(0).optString("url"));
            item.setExtraUrl(attributes.optString("url"));
            JSONObject artwork = attributes.optJSONObject("artwork");
            if (artwork != null) {
                // Both the {w} and {h} placeholders of the template become 320.
                item.setImageUrl(artwork.optString("url")
                        .replace("{w}", String.valueOf(ARTWORK_SIZE))
                        .replace("{h}", String.valueOf(ARTWORK_SIZE)));
            }
            tracks.add(item);
        }
        return tracks;
    }
}
