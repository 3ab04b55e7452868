// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: turns one object of a Deezer API
// answer into its model class, chosen by the object's "type" field (null for a type the app does not use).
package com.deezer.sdk.network.request;

import com.deezer.sdk.model.Album;
import com.deezer.sdk.model.Artist;
import com.deezer.sdk.model.Playlist;
import com.deezer.sdk.model.Track;

import org.json.JSONObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static Object deserializeObject(JSONObject json) {
        switch (json.optString("type")) {
            case "track":
                return Track.fromJson(json);
            case "artist":
                return Artist.fromJson(json);
            case "album":
                return Album.fromJson(json);
            case "playlist":
                return Playlist.fromJson(json);
            default:
                return null;
        }
    }
}
