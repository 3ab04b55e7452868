// Stand-in for the SoundCloud API (api.soundcloud.com), which SoundcloudService asks at the config row
// soundcloud_api_url, under /soundcloud/: an app token for the client credentials (oauth2/token), kept while the
// server runs, and resolve?url=<soundcloud.com link> for a holder of such a token: the track or the set (with its
// tracks) of its catalog (resources standin/soundcloud/catalog.json), each track streamed from a plain file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SoundcloudServer implements HttpHandler {

    static { StandInServer.register("/soundcloud/", new SoundcloudServer()); }

    private static final String FILES = "http://" + StandInServer.HOST + ":" + StandInServer.PORT + "/files/audio/";

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/soundcloud/oauth2/token") && "POST".equals(exchange.getRequestMethod())) {
                String form = StandInServer.body(exchange);
                // Only grant_type and a non-empty client_id are checked here and the client secret
                // is ignored, unlike SoundCloud, which refuses client credentials without the
                // matching secret.
                if (!"client_credentials".equals(StandInServer.parameter(form, "grant_type"))
                        || StandInServer.parameter(form, "client_id").isEmpty()) {
                    StandInServer.send(exchange, 400, "text/plain", "invalid_client".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                // Tokens are never removed, so the expires_in of 3600 seconds given here is never
                // enforced, unlike SoundCloud, whose app tokens expire.
                StandInServer.sendJson(exchange, new JSONObject().put("access_token", token).put("expires_in", 3600));
            } else if (path.equals("/soundcloud/resolve")) {
                String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
                if (!tokens.contains(authorization.replaceFirst("^OAuth ", ""))) {
                    StandInServer.send(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String link = StandInServer.parameter(exchange.getRequestURI().getRawQuery(), "url")
                        .replaceFirst("^https?://(www\\.)?soundcloud\\.com/", "").replaceFirst("[?#].*", "");
                StandInServer.sendJson(exchange, resolve(link));
            } else {
                StandInServer.sendJson(exchange, null);
            }
        } catch (JSONException e) {
            StandInServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject resolve(String link) throws JSONException, IOException {
        JSONObject catalog = new JSONObject(new String(StandInServer.content("soundcloud/catalog.json"), StandardCharsets.UTF_8));
        JSONArray sets = catalog.getJSONArray("sets");
        for (int i = 0; i < sets.length(); i++) {
            JSONObject set = sets.getJSONObject(i);
            if (set.getString("permalink").equals(link)) {
                JSONArray tracks = new JSONArray();
                JSONArray ids = set.getJSONArray("tracks");
                for (int t = 0; t < ids.length(); t++) {
                    tracks.put(track(catalog, ids.getLong(t), null));
                }
                return new JSONObject().put("kind", "playlist").put("title", set.getString("title")).put("tracks", tracks);
            }
        }
        // A link matching no set and no track resolves to null here, where SoundCloud answers 404
        // Not Found.
        return track(catalog, -1, link);
    }

    /** A track of the catalog by id or by link, as the API gives it */
    private static JSONObject track(JSONObject catalog, long id, String link) throws JSONException {
        JSONArray tracks = catalog.getJSONArray("tracks");
        for (int i = 0; i < tracks.length(); i++) {
            JSONObject track = tracks.getJSONObject(i);
            if (track.getLong("id") == id || track.getString("permalink").equals(link)) {
                return new JSONObject().put("kind", "track").put("id", track.getLong("id")).put("title", track.getString("title"))
                        .put("duration", track.getLong("duration")).put("user", new JSONObject().put("username", track.getString("username")))
                        .put("permalink_url", "https://soundcloud.com/" + track.getString("permalink"))
                        .put("stream_url", FILES + "soundcloud-" + track.getLong("id") + ".wav")
                        .put("artwork_url", FILES + "soundcloud-" + track.getLong("id") + ".png");
            }
        }
        return null;
    }
}
