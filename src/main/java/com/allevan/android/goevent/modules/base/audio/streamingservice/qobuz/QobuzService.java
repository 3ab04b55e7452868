/*
 * Parses the kind and id from a Qobuz link, calls <kind>/get, and turns the track, or each track
 * of an album or playlist, into a GOAudioTrackItem. Each item's stream url comes from a signed
 * track/getFileUrl call. fetchTracks stores the api root in apiUrl before anything else, and
 * endpoint reads that field, so endpoint, fileUrl and addTrack only work during a fetchTracks
 * call. Tracks that get no stream url back are left out, and any HTTP error throws.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz;

import android.text.TextUtils;

import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the tracks of a Qobuz link (track, album or playlist) from the Qobuz API, whose root is the config
 * value "qobuz_api_url". Without a user session Qobuz streams a sample of each track.
 */
public class QobuzService extends AbstractAudioPlaylistService {

    private static final String APP_ID = "YOUR_QOBUZ_APP_ID";
    private static final String APP_SECRET = "YOUR_QOBUZ_APP_SECRET";
    /**
     * This format id is sent to getFileUrl and is also part of the signed string, so both uses
     * must keep the same value.
     */
    private static final String FORMAT_MP3 = "5";

    // .../track/<id>, .../album/[<name>/]<id>, .../playlist/<id>
    private static final Pattern LINK_PATTERN = Pattern.compile(".*qobuz\\.com/(?:[a-z]{2}-[a-z]{2}/)?(track|album|playlist)/(?:[^/]+/)?([^/?#]+).*");

    private String apiUrl;

    @Override
    public ArrayList<GOAudioTrackItem> fetchTracks(String url) throws Exception {
        ArrayList<GOAudioTrackItem> tracks = new ArrayList<>();
        Matcher matcher = LINK_PATTERN.matcher(url);
        // Read before the match check, so apiUrl is refreshed on every call.
        apiUrl = ConfigManager.getInstance(this).getString("qobuz_api_url");
        if (!matcher.matches() || TextUtils.isEmpty(apiUrl)) {
            return tracks;
        }
        String kind = matcher.group(1);
        String id = matcher.group(2);

        // For example, qobuz.com/fr-fr/album/name/abc123 gives album/get with app_id,
        // album_id=abc123 and extra=tracks.
        HttpUrl.Builder request = endpoint(kind + "/get").addQueryParameter(kind + "_id", id);
        if (!"track".equals(kind)) {
            request.addQueryParameter("extra", "tracks");
        }
        JSONObject json = get(request.build());

        // A track response is the track itself with its album nested inside; album and playlist
        // responses hold their tracks under tracks.items.
        if ("track".equals(kind)) {
            addTrack(url, json, json.optJSONObject("album"), tracks);
        } else {
            JSONObject tracksObject = json.optJSONObject("tracks");
            JSONArray items = tracksObject != null ? tracksObject.optJSONArray("items") : null;
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject track = items.getJSONObject(i);
                // In an album response the response itself is the album, so it is passed as the
                // album; playlist tracks carry their own album object.
                addTrack(url, track, "album".equals(kind) ? json : track.optJSONObject("album"), tracks);
            }
        }
        return tracks;
    }

    private HttpUrl.Builder endpoint(String method) {
        // Every request carries app_id, and the root gets a slash only when it lacks one.
        return HttpUrl.get((apiUrl.endsWith("/") ? apiUrl : apiUrl + "/") + method).newBuilder()
                .addQueryParameter("app_id", APP_ID);
    }

    private JSONObject get(HttpUrl url) throws Exception {
        Request request = new Request.Builder().url(url).build();
        try (Response response = getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new RuntimeException("Http error " + response.code() + " " + response.message());
            }
            return new JSONObject(response.body().string());
        }
    }

    /** The stream of a track: Qobuz signs the request with the app secret */
    private String fileUrl(long trackId) throws Exception {
        // Seconds since the epoch, sent as request_ts and included in the signed string.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        // The signed string is the method name, then each parameter name and value in alphabetical
        // order, then the timestamp and the app secret; its MD5 is sent as request_sig.
        String signed = "trackgetFileUrlformat_id" + FORMAT_MP3 + "intentstreamtrack_id" + trackId + timestamp + APP_SECRET;
        byte[] digest = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
        HttpUrl url = endpoint("track/getFileUrl")
                .addQueryParameter("track_id", String.valueOf(trackId))
                .addQueryParameter("format_id", FORMAT_MP3)
                .addQueryParameter("intent", "stream")
                .addQueryParameter("request_ts", timestamp)
                .addQueryParameter("request_sig", String.format("%032x", new BigInteger(1, digest)))
                .build();
        // A response without a url field yields null, which addTrack treats as having no stream.
        return get(url).optString("url", null);
    }

    private void addTrack(String url, JSONObject track, JSONObject album, ArrayList<GOAudioTrackItem> tracks) throws Exception {
        long trackId = track.optLong("id");
        String stream = fileUrl(trackId);
        // Each track costs one extra getFileUrl request, and tracks without a stream are dropped.
        if (TextUtils.isEmpty(stream)) {
            return;
        }
        GOAudioTrackItem item = new GOAudioTrackItem(AudioType.AudioTypeQobuz, url);
        item.setTimestamp(trackId);
        item.setTrackName(track.optString("title"));
        JSONObject performer = track.optJSONObject("performer");
        if (performer != null) {
            item.setArtist(performer.optString("name"));
        }
        // Duration arrives in seconds and is stored in milliseconds, so 215 becomes 215000.
        item.setDuration(track.optLong("duration") * 1000L);
        item.setSubtitle(stream);
        if (album != null) {
            item.setAlbum(album.optString("title"));
            JSONObject image = album.optJSONObject("image");
            if (image != null) {
                // The large image becomes the item image and the small one its cover.
                item.setImageUrl(image.optString("large"));
                item.setCover(image.optString("small"));
            }
        }
        tracks.add(item);
    }
}
