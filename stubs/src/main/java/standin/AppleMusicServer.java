// Stand-in for the Apple Music catalog API (api.music.apple.com), which AppleMusicService asks at the config row
// applemusic_api_url, under /applemusic/: for a request with a developer token, an album's tracks
// (v1/catalog/<storefront>/albums/<id>/tracks) and a song (.../songs/<id>) from its catalog (resources
// standin/applemusic/catalog.json), each with its preview, a plain file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class AppleMusicServer implements HttpHandler {

    static { StandInServer.register("/applemusic/", new AppleMusicServer()); }

    private static final String FILES = "http://" + StandInServer.HOST + ":" + StandInServer.PORT + "/files/audio/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Any value after "Bearer " passes this check, whereas the Apple Music API answers 401 to
        // a developer token it cannot verify.
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            StandInServer.send(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // v1/catalog/<storefront>/albums/<id>/tracks or v1/catalog/<storefront>/songs/<id>
        String[] path = exchange.getRequestURI().getPath().replaceFirst("^/applemusic/v1/catalog/", "").split("/");
        try {
            JSONObject catalog = new JSONObject(new String(StandInServer.content("applemusic/catalog.json"), StandardCharsets.UTF_8));
            JSONArray albums = catalog.getJSONArray("albums");
            JSONArray data = new JSONArray();
            for (int a = 0; a < albums.length() && path.length >= 3; a++) {
                JSONObject album = albums.getJSONObject(a);
                boolean wholeAlbum = "albums".equals(path[1]) && album.getString("id").equals(path[2]);
                for (int t = 0; t < album.getJSONArray("tracks").length(); t++) {
                    JSONObject track = album.getJSONArray("tracks").getJSONObject(t);
                    if (wholeAlbum || ("songs".equals(path[1]) && track.getString("id").equals(path[2]))) {
                        // Preview and artwork URLs point at this server's /files/audio/ path
                        // (FILES), not at Apple's hosts as the real catalog's do.
                        data.put(new JSONObject().put("id", track.getString("id")).put("type", "songs").put("attributes", new JSONObject()
                                .put("name", track.getString("title")).put("artistName", album.getString("artist"))
                                .put("albumName", album.getString("title")).put("durationInMillis", track.getLong("duration"))
                                .put("url", "https://music.apple.com/" + path[0] + "/album/" + album.getString("id") + "?i=" + track.getString("id"))
                                .put("previews", new JSONArray().put(new JSONObject().put("url", FILES + "apple-" + track.getString("id") + ".wav")))
                                .put("artwork", new JSONObject().put("url", FILES + "apple-" + album.getString("id") + "-{w}x{h}.png"))));
                    }
                }
            }
            StandInServer.sendJson(exchange, data.length() == 0 ? null : new JSONObject().put("data", data));
        } catch (JSONException e) {
            StandInServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }
}
