// Stand-in for the Tidal API (api.tidal.com/v1), which TidalService asks at the setting tidal_api_url, under /tidal/v1/:
// an album's tracks (albums/<id>/tracks), an artist's top tracks (artists/<id>/toptracks) from its catalog (resources
// standin/tidal/catalog.json), for a request with a Tidal token, and the preview stream of a track
// (tracks/<id>/urlprepaywall), a plain file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class TidalServer implements HttpHandler {

    static { StandInServer.register("/tidal/", new TidalServer()); }

    private static final String FILES = "http://" + StandInServer.HOST + ":" + StandInServer.PORT + "/files/audio/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceFirst("^/tidal/v1/", "").split("/");
        try {
            JSONObject catalog = new JSONObject(new String(StandInServer.content("tidal/catalog.json"), StandardCharsets.UTF_8));
            JSONObject answer = null;
            if (path.length == 3 && "tracks".equals(path[0]) && "urlprepaywall".equals(path[2])) {
                answer = trackItem(catalog, Long.parseLong(path[1])) == null ? null
                        : new JSONObject().put("urls", new JSONArray().put(FILES + "tidal-" + path[1] + ".wav"));
            } else if (exchange.getRequestHeaders().getFirst("X-Tidal-Token") == null) {
                StandInServer.send(exchange, 401, "text/plain", "no token".getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.length == 3 && "albums".equals(path[0]) && "tracks".equals(path[2])) {
                JSONObject album = find(catalog.getJSONArray("albums"), Long.parseLong(path[1]));
                if (album != null) {
                    JSONArray items = new JSONArray();
                    for (int i = 0; i < album.getJSONArray("tracks").length(); i++) {
                        items.put(trackItem(catalog, album.getJSONArray("tracks").getJSONObject(i).getLong("id")));
                    }
                    answer = new JSONObject().put("items", items);
                }
            } else if (path.length == 3 && "artists".equals(path[0]) && "toptracks".equals(path[2])) {
                JSONObject artist = find(catalog.getJSONArray("artists"), Long.parseLong(path[1]));
                if (artist != null) {
                    JSONArray items = new JSONArray();
                    for (int i = 0; i < artist.getJSONArray("toptracks").length(); i++) {
                        items.put(trackItem(catalog, artist.getJSONArray("toptracks").getLong(i)));
                    }
                    answer = new JSONObject().put("items", items);
                }
            }
            StandInServer.sendJson(exchange, answer);
        } catch (JSONException | NumberFormatException e) {
            StandInServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A track of an album of the catalog, as the API lists it */
    private static JSONObject trackItem(JSONObject catalog, long id) throws JSONException {
        JSONArray albums = catalog.getJSONArray("albums");
        for (int a = 0; a < albums.length(); a++) {
            JSONObject album = albums.getJSONObject(a);
            JSONObject track = find(album.getJSONArray("tracks"), id);
            if (track != null) {
                return new JSONObject().put("id", id).put("title", track.getString("title"))
                        .put("url", "https://tidal.com/browse/track/" + id)
                        .put("artist", new JSONObject().put("name", album.getString("artist")))
                        .put("album", new JSONObject().put("title", album.getString("title")).put("cover", album.getString("cover")));
            }
        }
        return null;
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
