// Stand-in for the Deezer API (api.deezer.com), which the Deezer SDK stand-in asks at the setting deezer_api_url, under
// /deezer/. It answers from its catalog (resources standin/deezer/catalog.json: artists, albums, tracks, playlists) the
// requests that need no session: an artist's top tracks, a playlist and its tracks, an album, an artist search. Tracks
// carry a 30 s preview (a plain file under /files/audio/); their full stream only with an access token. What needs a
// session (user/...) answers Deezer's OAuth error without one.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Rereads the catalog on every request and splits the path to choose a branch. tracks filters the
 * catalog's tracks, and find looks up an item by id by scanning its array in order. page, albumOf
 * and artistJson build the JSON the app reads. An access token counts as present whenever the raw
 * query contains "access_token="; it is never verified. With a token, user paths fall through to
 * the "no data" error instead of returning user data. Lists ignore paging and give every match in
 * one data array, with total equal to its length; an artist's top tracks are sorted by rank,
 * highest first, and cut to five. A miss or an unknown path gets DataException 800 with status
 * 200. A malformed number or bad catalog JSON gets 400.
 */
public final class DeezerServer implements HttpHandler {

    static { StandInServer.register("/deezer/", new DeezerServer()); }

    private static final String FILES = "http://" + StandInServer.HOST + ":" + StandInServer.PORT + "/files/audio/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/deezer/".length()).split("/");
        String query = exchange.getRequestURI().getRawQuery();
        boolean session = query != null && query.contains("access_token=");
        try {
            JSONObject catalog = new JSONObject(new String(StandInServer.content("deezer/catalog.json"), StandardCharsets.UTF_8));
            Object answer;
            if ("user".equals(path[0]) && !session) {
                answer = new JSONObject().put("error", new JSONObject().put("type", "OAuthException").put("code", 200)
                        .put("message", "An active access token must be used to query information about the current user"));
            } else if (path.length == 3 && "artist".equals(path[0]) && "top".equals(path[2])) {
                List<JSONObject> tracks = tracks(catalog, t -> artistOf(catalog, t) == Long.parseLong(path[1]));
                tracks.sort(Comparator.comparingInt(t -> -t.optInt("rank")));
                answer = page(catalog, tracks.subList(0, Math.min(5, tracks.size())), session);
            } else if (path.length >= 2 && "playlist".equals(path[0])) {
                JSONObject playlist = find(catalog.getJSONArray("playlists"), Long.parseLong(path[1]));
                JSONArray ids = playlist != null ? playlist.getJSONArray("tracks") : null;
                List<JSONObject> tracks = new ArrayList<>();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    tracks.add(find(catalog.getJSONArray("tracks"), ids.getLong(i)));
                }
                answer = ids == null ? null : path.length == 3 ? page(catalog, tracks, session)
                        : new JSONObject().put("id", playlist.getLong("id")).put("title", playlist.getString("title"))
                                .put("type", "playlist").put("tracks", page(catalog, tracks, session));
            } else if (path.length == 2 && "album".equals(path[0])) {
                JSONObject album = find(catalog.getJSONArray("albums"), Long.parseLong(path[1]));
                answer = album == null ? null : albumOf(catalog, album).put("available", true)
                        .put("tracks", page(catalog, tracks(catalog, t -> t.getLong("album") == album.getLong("id")), session));
            } else if (path.length == 2 && "search".equals(path[0]) && "artist".equals(path[1])) {
                String q = StandInServer.parameter(query, "q").toLowerCase(Locale.ROOT);
                JSONArray found = new JSONArray();
                JSONArray artists = catalog.getJSONArray("artists");
                for (int i = 0; i < artists.length(); i++) {
                    if (artists.getJSONObject(i).getString("name").toLowerCase(Locale.ROOT).contains(q)) {
                        found.put(artistJson(artists.getJSONObject(i)));
                    }
                }
                answer = new JSONObject().put("data", found).put("total", found.length());
            } else {
                answer = null;
            }
            if (answer == null) {
                answer = new JSONObject().put("error", new JSONObject().put("type", "DataException").put("code", 800)
                        .put("message", "no data"));
            }
            StandInServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | NumberFormatException e) {
            StandInServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private interface TrackFilter {
        boolean test(JSONObject track) throws JSONException;
    }

    private static List<JSONObject> tracks(JSONObject catalog, TrackFilter filter) throws JSONException {
        List<JSONObject> tracks = new ArrayList<>();
        JSONArray all = catalog.getJSONArray("tracks");
        for (int i = 0; i < all.length(); i++) {
            if (filter.test(all.getJSONObject(i))) {
                tracks.add(all.getJSONObject(i));
            }
        }
        return tracks;
    }

    /** A list answer ({"data": [...]}) of tracks as the API gives them */
    private static JSONObject page(JSONObject catalog, List<JSONObject> tracks, boolean session) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject track : tracks) {
            long id = track.getLong("id");
            JSONObject album = find(catalog.getJSONArray("albums"), track.getLong("album"));
            data.put(new JSONObject().put("id", id).put("type", "track").put("title", track.getString("title"))
                    .put("link", "https://www.deezer.com/track/" + id).put("duration", track.getInt("duration"))
                    .put("rank", track.optInt("rank")).put("preview", FILES + "deezer-" + id + ".wav")
                    .put("stream", session ? FILES + "deezer-" + id + ".wav" : false)
                    .put("artist", artistJson(find(catalog.getJSONArray("artists"), album.getLong("artist"))))
                    .put("album", albumOf(catalog, album)));
        }
        return new JSONObject().put("data", data).put("total", data.length());
    }

    private static JSONObject artistJson(JSONObject artist) throws JSONException {
        return new JSONObject().put("id", artist.getLong("id")).put("name", artist.getString("name")).put("type", "artist")
                .put("picture", FILES + "deezer-artist-" + artist.getLong("id") + ".png")
                .put("link", "https://www.deezer.com/artist/" + artist.getLong("id"));
    }

    private static JSONObject albumOf(JSONObject catalog, JSONObject album) throws JSONException {
        return new JSONObject().put("id", album.getLong("id")).put("title", album.getString("title")).put("type", "album")
                .put("cover", FILES + "deezer-album-" + album.getLong("id") + ".png")
                .put("artist", artistJson(find(catalog.getJSONArray("artists"), album.getLong("artist"))));
    }

    private static long artistOf(JSONObject catalog, JSONObject track) throws JSONException {
        return find(catalog.getJSONArray("albums"), track.getLong("album")).getLong("artist");
    }

    private static JSONObject find(JSONArray items, long id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getLong("id") == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }
}
