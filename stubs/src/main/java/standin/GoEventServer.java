// Stand-in for the GoEvent content API, the festival's content server (ApiUrls, from the setting goevent_api_base_url)
// and its media host (GoImageManager, setting goevent_media_url_format), under /goevent/. Its content is the text under
// resources standin/goevent/: a project root (/goevent/copenhell-2022/) answers its index.json, the latest version of
// each resource ({"database": .., "images": ..}); schedule/<version>.zip holds the schedule database of each language
// (schedule_<n>.sqlite, made by the build from src/main/sql plus the newer rows kept beside it as SQL text);
// images/<version>.zip and maps/<map id>.zip are made from their listings (.zip.txt), media/<name>.jpg from its .txt.
// Endpoints that take what the app posts register their own, longer prefix in their own file. It also computes the
// music recommender's answers (recommendations) from the seeds it is sent.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GoEventServer implements HttpHandler {

    static { StandInServer.register("/goevent/", new GoEventServer()); }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.matches("/goevent/[^/]+/recommendations(/\\d+)?")) {
            recommendations(exchange);
            return;
        }
        StandInServer.sendContent(exchange, path.endsWith("/") ? path + "index.json" : path);
    }

    /**
     * The music recommender (<project>/recommendations[/<user id>]): the lineup's bands for the seeds posted in the form field
     * "data" ({"facebook_likes": [{"name": ..}], "favorites": [{"type": 2, "id": ..}]}). A band named in the likes
     * that plays is a perfect match; a band sharing a style (tag) with seed bands is recommended from them, scored by
     * the share of the seeds it matches. The lineup is the bundled one (lineup.txt, made by the build).
     */
    private static void recommendations(HttpExchange exchange) throws IOException {
        Map<Long, String[]> lineup = new LinkedHashMap<>();
        for (String line : new String(StandInServer.content("goevent/lineup.txt"), StandardCharsets.UTF_8).split("\n")) {
            String[] parts = line.trim().split("\\|", 3);
            if (parts.length == 3 && parts[0].matches("\\d+")) {
                lineup.put(Long.parseLong(parts[0]), new String[] {" " + parts[1] + " ", parts[2]});
            }
        }
        try {
            JSONObject data = new JSONObject(StandInServer.parameter(StandInServer.body(exchange), "data"));
            Map<Long, String> seeds = new LinkedHashMap<>();
            JSONArray favorites = data.optJSONArray("favorites");
            for (int i = 0; favorites != null && i < favorites.length(); i++) {
                long id = favorites.getJSONObject(i).getLong("id");
                if (lineup.containsKey(id)) {
                    seeds.put(id, "favorite");
                }
            }
            JSONArray likes = data.optJSONArray("facebook_likes");
            for (int i = 0; likes != null && i < likes.length(); i++) {
                String name = likes.getJSONObject(i).optString("name");
                lineup.forEach((id, band) -> {
                    if (band[1].equalsIgnoreCase(name)) {
                        seeds.putIfAbsent(id, "like");
                    }
                });
            }
            List<JSONObject> found = new ArrayList<>();
            for (Map.Entry<Long, String[]> band : lineup.entrySet()) {
                String origin = seeds.get(band.getKey());
                JSONArray from = new JSONArray();
                if ("like".equals(origin)) {
                    from.put(new JSONObject().put("title", band.getValue()[1]).put("origin", origin));
                } else if (origin == null) {
                    for (Map.Entry<Long, String> seed : seeds.entrySet()) {
                        for (String tag : lineup.get(seed.getKey())[0].trim().split(" ")) {
                            if (!tag.isEmpty() && band.getValue()[0].contains(" " + tag + " ")) {
                                from.put(new JSONObject().put("title", lineup.get(seed.getKey())[1]).put("origin", seed.getValue()));
                                break;
                            }
                        }
                    }
                }
                if (from.length() > 0) {
                    found.add(new JSONObject().put("id", band.getKey()).put("type", 2).put("title", band.getValue()[1])
                            .put("perfect_match", origin != null).put("score", origin != null ? 1.0 : (double) from.length() / seeds.size())
                            .put("from", from));
                }
            }
            found.sort(Comparator.comparing((JSONObject r) -> !r.optBoolean("perfect_match"))
                    .thenComparing(r -> -r.optDouble("score")).thenComparing(r -> r.optString("title")));
            StandInServer.sendJson(exchange, new JSONObject().put("recommendations", new JSONArray(found)));
        } catch (JSONException e) {
            StandInServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }
}
