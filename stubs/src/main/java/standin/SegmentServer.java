// Stand-in for Segment's servers (analytics-android: the source settings CDN and the tracking API), under /segment/v1/
// (setting segment_api_url; SegmentProvider points the library's connections there). GET projects/<write key>/settings
// answers the source's settings (Segment's own destination only); POST import takes a batch (gzip JSON, Basic auth with
// the write key as user) and keeps its messages; GET import answers the messages kept, oldest first (a JSON array).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

public final class SegmentServer implements HttpHandler {

    static { StandInServer.register("/segment/", new SegmentServer()); }

    private static final JSONArray messages = new JSONArray();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            respond(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void respond(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if (path.matches("/segment/v1/projects/[^/]+/settings")) {
            String key = path.split("/")[4];
            StandInServer.sendJson(exchange, new JSONObject().put("integrations",
                    new JSONObject().put("Segment.io", new JSONObject().put("apiKey", key))).put("plan", new JSONObject()));
        } else if (!path.equals("/segment/v1/import")) {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
        } else if ("POST".equals(exchange.getRequestMethod())) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || new String(Base64.getDecoder().decode(auth.replace("Basic ", "")), StandardCharsets.UTF_8).startsWith(":")) {
                StandInServer.send(exchange, 401, "text/plain", new byte[0]);
                return;
            }
            InputStream body = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(body);
            }
            JSONArray batch = new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("batch");
            synchronized (messages) {
                for (int i = 0; i < batch.length(); i++) {
                    messages.put(batch.get(i));
                }
            }
            StandInServer.sendJson(exchange, new JSONObject().put("success", true));
        } else {
            synchronized (messages) {
                StandInServer.sendJson(exchange, messages);
            }
        }
    }
}
