/*
 * Resolves a SoundCloud link through the resolve endpoint and turns the answer, either a set with
 * a tracks array or a single track, into GOAudioTrackItem objects. Every API call carries an
 * Authorization value from fetchAuthorization. That method caches one client-credentials token in
 * static fields, shared by all instances, until it expires. requestToken gives main-thread code
 * the same cached value by fetching it on a new thread and posting the result back.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the tracks of a SoundCloud link (a track or a set) from the SoundCloud API, whose root is the
 * config value "soundcloud_api_url". The API is called with an app token (client credentials), which the
 * player also sends to stream the tracks.
 */
public class SoundcloudService extends AbstractAudioPlaylistService {

    private static final String CLIENT_ID = "YOUR_SOUNDCLOUD_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_SOUNDCLOUD_CLIENT_SECRET";

    /** Receives the value of the Authorization header to send to SoundCloud ("OAuth &lt;token&gt;"), or null */
    public interface TokenCallback {
        /**
         * Called on the main thread, with null when the token could not be fetched.
         */
        void onToken(String authorization);
    }

    /**
     * Shared across instances and threads, and read and written only inside the synchronized
     * fetchAuthorization.
     */
    private static String authorization;
    /**
     * Wall-clock milliseconds after which the cached value is fetched again.
     */
    private static long authorizationExpiry;

    private static String apiUrl(Context context) {
        String url = ConfigManager.getInstance(context).getString("soundcloud_api_url");
        if (TextUtils.isEmpty(url)) {
            // Throws rather than build a relative url; inside requestToken this turns into a null
            // token.
            throw new IllegalStateException("No SoundCloud API url in the config");
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** The Authorization header value, fetching a new app token when there is none or it expired */
    private static synchronized String fetchAuthorization(Context context, OkHttpClient client) throws Exception {
        // Because the method is static synchronized, a caller that waited on another caller's
        // refresh finds the new value here and returns it without a second request.
        if (authorization != null && System.currentTimeMillis() < authorizationExpiry) {
            return authorization;
        }
        Request request = new Request.Builder()
                .url(apiUrl(context) + "oauth2/token")
                .post(new FormBody.Builder()
                        .add("grant_type", "client_credentials")
                        .add("client_id", CLIENT_ID)
                        .add("client_secret", CLIENT_SECRET)
                        .build())
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Http error " + response.code() + " " + response.message());
            }
            JSONObject json = new JSONObject(response.body().string());
            authorization = "OAuth " + json.getString("access_token");
            // expires_in is in seconds and defaults to 3600 when absent, so an answer of 7200
            // caches the token for two hours.
            authorizationExpiry = System.currentTimeMillis() + json.optLong("expires_in", 3600) * 1000L;
            return authorization;
        }
    }

    /** Gets the Authorization header value off the main thread and hands it to the callback on the main thread */
    public static void requestToken(Context context, TokenCallback callback) {
        // The application context is used so the worker thread does not hold on to the caller's
        // context, which may be an activity.
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String value;
            try {
                // A new OkHttpClient is used because this static path has no service instance to
                // call getHttpClient on.
                value = fetchAuthorization(appContext, new OkHttpClient());
            } catch (Exception e) {
                // Any failure, including a missing api url, is reported as a null value.
                value = null;
            }
            final String result = value;
            // Posting through a main-looper handler delivers the callback on the main thread, even
            // though the fetch ran on the worker thread.
            handler.post(() -> callback.onToken(result));
        }).start();
    }

    @Override
    public ArrayList<GOAudioTrackItem> fetchTracks(String url) throws Exception {
        OkHttpClient client = getHttpClient();
        // The link is sent as the url query parameter, which HttpUrl encodes.
        HttpUrl resolveUrl = HttpUrl.get(apiUrl(this) + "resolve").newBuilder().addQueryParameter("url", url).build();
        Request request = new Request.Builder()
                .url(resolveUrl)
                .header("Authorization", fetchAuthorization(this, client))
                .build();

        JSONObject json;
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new RuntimeException("Http error " + response.code() + " " + response.message());
            }
            json = new JSONObject(response.body().string());
        }

        ArrayList<GOAudioTrackItem> tracks = new ArrayList<>();
        // A set's answer holds a tracks array; any other answer is treated as one track.
        JSONArray items = json.optJSONArray("tracks");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                addTrack(url, items.getJSONObject(i), tracks);
            }
        } else {
            addTrack(url, json, tracks);
        }
        return tracks;
    }

    private static void addTrack(String url, JSONObject track, ArrayList<GOAudioTrackItem> tracks) {
        // Tracks whose stream_url is missing or JSON null are skipped.
        if (track.isNull("stream_url")) {
            return;
        }
        GOAudioTrackItem item = new GOAudioTrackItem(AudioType.AudioTypeSoundcloud, url);
        // The SoundCloud track id is stored as the timestamp, and optLong gives 0 when it is
        // missing.
        item.setTimestamp(track.optLong("id"));
        item.setTrackName(track.optString("title"));
        JSONObject user = track.optJSONObject("user");
        if (user != null) {
            item.setArtist(user.optString("username"));
        }
        item.setSubtitle(track.optString("stream_url"));
        // The duration is stored as returned, with no unit conversion.
        item.setDuration(track.optLong("duration"));
        if (!track.isNull("artwork_url")) {
            // artwork_url is set only when it is present and not JSON null, because optString
            // would turn a JSON null into the text "null".
            item.setImageUrl(track.optString("artwork_url"));
        }
        item.setExtraUrl(track.optString("permalink_url"));
        tracks.add(item);
    }
}
