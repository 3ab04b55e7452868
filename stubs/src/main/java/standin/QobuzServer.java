// Stand-in for the Qobuz API (www.qobuz.com/api.json/0.2), which QobuzService asks at the config row qobuz_api_url,
// under /qobuz/: an album with its tracks (album/get), a track (track/get), for a request with an app id, from its
// catalog (resources standin/qobuz/catalog.json), and a signed track's file (track/getFileUrl): without a user session
// Qobuz gives a sample, a plain file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Checks only that app_id and, for getFileUrl, request_sig are non-empty; the real service
 * verifies the signature. track/getFileUrl always answers a sample. Each request rereads the
 * catalog and scans every album and track, so a later match replaces an earlier one. A request
 * that matches nothing hands null to sendJson.
 */
public final class QobuzServer implements HttpHandler {

    static { StandInServer.register("/qobuz/", new QobuzServer()); }

    private static final String FILES = "http://" + StandInServer.HOST + ":" + StandInServer.PORT + "/files/audio/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/qobuz/".length());
        String query = exchange.getRequestURI().getRawQuery();
        if (StandInServer.parameter(query, "app_id").isEmpty()) {
            StandInServer.send(exchange, 400, "application/json", "{\"status\":\"error\",\"code\":400,\"message\":\"app_id missing\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            JSONObject catalog = new JSONObject(new String(StandInServer.content("qobuz/catalog.json"), StandardCharsets.UTF_8));
            JSONArray albums = catalog.getJSONArray("albums");
            JSONObject answer = null;
            for (int a = 0; a < albums.length(); a++) {
                JSONObject album = albums.getJSONObject(a);
                String image = FILES + "qobuz-" + album.getString("id") + ".png";
                JSONObject albumJson = new JSONObject().put("id", album.getString("id")).put("title", album.getString("title"))
                        .put("artist", new JSONObject().put("name", album.getString("artist")))
                        .put("image", new JSONObject().put("large", image).put("small", image));
                JSONArray items = new JSONArray();
                for (int t = 0; t < album.getJSONArray("tracks").length(); t++) {
                    JSONObject track = album.getJSONArray("tracks").getJSONObject(t);
                    JSONObject trackJson = new JSONObject().put("id", track.getLong("id")).put("title", track.getString("title"))
                            .put("duration", track.getInt("duration")).put("performer", new JSONObject().put("name", album.getString("artist")));
                    items.put(trackJson);
                    String id = String.valueOf(track.getLong("id"));
                    if ("track/get".equals(method) && id.equals(StandInServer.parameter(query, "track_id"))) {
                        answer = trackJson.put("album", albumJson);
                    } else if ("track/getFileUrl".equals(method) && id.equals(StandInServer.parameter(query, "track_id"))
                            && !StandInServer.parameter(query, "request_sig").isEmpty()) {
                        answer = new JSONObject().put("track_id", track.getLong("id")).put("sample", true)
                                .put("url", FILES + "qobuz-" + id + ".wav");
                    }
                }
                if ("album/get".equals(method) && album.getString("id").equals(StandInServer.parameter(query, "album_id"))) {
                    answer = albumJson.put("tracks", new JSONObject().put("items", items).put("total", items.length()));
                }
            }
            StandInServer.sendJson(exchange, answer);
        } catch (JSONException e) {
            StandInServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }
}
