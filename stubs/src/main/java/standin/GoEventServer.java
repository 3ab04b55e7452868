// Stand-in for the GoEvent content API, the festival's content server (ApiUrls, from the setting goevent_api_base_url)
// and its media host (GoImageManager, setting goevent_media_url_format), under /goevent/. Its content is the text under
// resources standin/goevent/: a project root (/goevent/copenhell-2022/) answers its index.json, the latest version of
// each resource ({"database": .., "images": ..}); schedule/<version>.zip holds the schedule database of each language
// (schedule_<n>.sqlite, made by the build from src/main/sql plus the newer rows kept beside it as SQL text);
// images/<version>.zip and maps/<map id>.zip are made from their listings (.zip.txt), media/<name>.jpg from its .txt.
// Endpoints that take what the app posts register their own, longer prefix in their own file.
// Content endpoints: news and videos (news_<lang>.xml, videos_<lang>.xml), the photo albums (albums.xml, each album's
// photos in albums/<id>.xml) with the photos the fans upload to an album that takes them (kept in memory, listed after
// the album's own), and the VIP lounge form (forms/viplounge.html), whose answers are kept and listed on the form.
// The fan journey's page (journey) lists the shows whose ids the app sends, each with its link to play the band.
// It also computes the music recommender's answers (recommendations) from the seeds it is sent.
// The project's endpoints that keep what is posted (in memory, read back by the next request): account (a user
// profile id per signed-in user), favorites/<upid>[/sync|/friends] (each user's favourites, merged from the changes
// posted, and those of the other users who share theirs), notifications (what the festival sends: posted by its
// back office, listed, and read one by one; devices: the push tokens), users/<id>/state (the user-state document,
// merged key by key) and ratings[/submit] (the ratings sent, averaged per item).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GoEventServer implements HttpHandler {

    static { StandInServer.register("/goevent/", new GoEventServer()); }

    private static final String PROJECT = "/goevent/copenhell-2022/";

    private final Map<String, Integer> upids = new HashMap<>();
    private final Map<Integer, JsonObject> accounts = new HashMap<>();
    private final Map<Integer, Map<String, Long>> favourites = new HashMap<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<String> devices = new ArrayList<>();
    private final Map<String, JsonObject> userStates = new HashMap<>();
    private final Map<String, Map<Integer, List<Integer>>> ratings = new TreeMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.matches("/goevent/[^/]+/recommendations(/\\d+)?")) {
            recommendations(exchange);
            return;
        }
        if (path.matches("/goevent/[^/]+/(news|videos)")) {
            StandInServer.sendContent(exchange, path + "_" + query(exchange).getOrDefault("lang", "0") + ".xml");
            return;
        }
        if (path.matches("/goevent/[^/]+/albums(/.*)?")) {
            albums(exchange, path);
            return;
        }
        if (path.matches("/goevent/[^/]+/forms/viplounge")) {
            form(exchange, path);
            return;
        }
        if (path.matches("/goevent/[^/]+/journey")) {
            journey(exchange);
            return;
        }
        String endpoint = path.startsWith(PROJECT) ? path.substring(PROJECT.length()) : "";
        synchronized (this) {
            if (endpoint.equals("account")) {
                account(exchange);
                return;
            } else if (endpoint.startsWith("favorites/")) {
                favourites(exchange, endpoint.split("/"));
                return;
            } else if (endpoint.startsWith("notifications")) {
                notifications(exchange, endpoint.split("/"));
                return;
            } else if (endpoint.matches("users/[^/]*/state")) {
                userState(exchange, endpoint.split("/")[1]);
                return;
            } else if (endpoint.startsWith("ratings")) {
                ratings(exchange);
                return;
            }
        }
        StandInServer.sendContent(exchange, path.endsWith("/") ? path + "index.json" : path);
    }

    /** A photo a fan sent to an album: its fields and the picture. */
    private static final class Upload {
        final Map<String, String> fields;
        final byte[] image;

        Upload(Map<String, String> fields, byte[] image) {
            this.fields = fields;
            this.image = image;
        }
    }

    private static final Map<String, List<Upload>> uploads = new LinkedHashMap<>();
    private static final Map<String, List<Map<String, String>>> formAnswers = new LinkedHashMap<>();

    /** albums, albums/<id>/photos, albums/<id>/photos/upload (POST, multipart) and albums/<id>/uploads/<n>.jpg. */
    private static synchronized void albums(HttpExchange exchange, String path) throws IOException {
        String project = path.split("/")[2];
        String base = "http://" + StandInServer.HOST + ":" + StandInServer.PORT + "/goevent/" + project + "/albums/";
        Matcher album = Pattern.compile(".*/albums/([\\w-]+)/(photos|photos/upload|uploads/(\\d+)\\.jpg)").matcher(path);
        String albums = text("/goevent/" + project + "/albums.xml");
        if (path.endsWith("/albums") && albums != null) {
            // each album with the number of its photos, uploads included
            Matcher each = Pattern.compile("<album id=\"([\\w-]+)\"").matcher(albums);
            StringBuffer answer = new StringBuffer();
            while (each.find()) {
                each.appendReplacement(answer, each.group() + " nbPhotos=\"" + (photos(project, each.group(1), base).split("<photo ").length - 1) + "\"");
            }
            each.appendTail(answer);
            send(exchange, 200, answer.toString());
        } else if (!album.matches() || albums == null || !albums.contains("<album id=\"" + album.group(1) + "\"")) {
            StandInServer.sendContent(exchange, path);
        } else if (album.group(3) != null) {
            List<Upload> sent = uploads.getOrDefault(album.group(1), List.of());
            int index = Integer.parseInt(album.group(3));
            if (index < sent.size()) {
                StandInServer.send(exchange, 200, "image/jpeg", sent.get(index).image);
            } else {
                StandInServer.sendContent(exchange, path);
            }
        } else if (album.group(2).equals("photos")) {
            send(exchange, 200, photos(project, album.group(1), base));
        } else if (!"POST".equals(exchange.getRequestMethod())
                || !albums.matches("(?s).*<album id=\"" + album.group(1) + "\"[^>]*canUpload=\"true\".*")) {
            send(exchange, 403, "REFUSED: the album takes no photos");
        } else {
            Map<String, byte[]> parts = multipart(exchange);
            if (parts.get("image") == null || parts.get("image").length == 0) {
                send(exchange, 400, "REFUSED: no image");
                return;
            }
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("title", new String(parts.getOrDefault("title", new byte[0]), StandardCharsets.UTF_8));
            fields.put("copyright", new String(parts.getOrDefault("copyright", new byte[0]), StandardCharsets.UTF_8));
            fields.put("datetime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            uploads.computeIfAbsent(album.group(1), id -> new ArrayList<>()).add(new Upload(fields, parts.get("image")));
            send(exchange, 200, "OK");
        }
    }

    /** The photos of an album: its own, then the uploads (photo and thumbnail are the picture as sent). */
    private static String photos(String project, String album, String base) throws IOException {
        String own = text("/goevent/" + project + "/albums/" + album + ".xml");
        StringBuilder sent = new StringBuilder();
        List<Upload> list = uploads.getOrDefault(album, List.of());
        for (int i = 0; i < list.size(); i++) {
            String url = base + album + "/uploads/" + i + ".jpg";
            sent.append(String.format("  <photo id=\"%s-upload-%d\" title=\"%s\" copyright=\"%s\" photoURL=\"%s\" thumbnailURL=\"%s\" datetime=\"%s\"/>%n",
                    album, i, escape(list.get(i).fields.get("title")), escape(list.get(i).fields.get("copyright")), url, url,
                    list.get(i).fields.get("datetime")));
        }
        return (own == null ? "<photos>\n</photos>\n" : own).replace("</photos>", sent + "</photos>");
    }

    /** The VIP lounge form: GET shows it with the answers kept so far, POST (form fields) keeps an answer. */
    private static synchronized void form(HttpExchange exchange, String path) throws IOException {
        String form = path + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
        List<Map<String, String>> answers = formAnswers.computeIfAbsent(form.replaceAll("[?&]lang=\\d+", ""), key -> new ArrayList<>());
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> answer = decode(StandInServer.body(exchange));
            if (answer.getOrDefault("first_name", "").isBlank()) {
                send(exchange, 400, "missing: first_name");
                return;
            }
            answers.add(answer);
        }
        StringBuilder list = new StringBuilder();
        for (Map<String, String> answer : answers) {
            list.append("<li>").append(escape(answer.get("first_name"))).append(" (").append(escape(answer.getOrDefault("show", ""))).append(")</li>");
        }
        String page = text("/goevent/copenhell-2022/forms/viplounge.html");
        StandInServer.send(exchange, 200, "text/html; charset=utf-8",
                String.format(page, list, escape(form)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The fan journey's page (<project>/journey?shows=<show ids>): the shows the app recorded, from the bundled lineup
     * (shows.txt, made by the build: show id|band|stage|date|time), each with its link to play the band's music in the app.
     */
    private static void journey(HttpExchange exchange) throws IOException {
        List<String> ids = List.of(query(exchange).getOrDefault("shows", "").split(","));
        StringBuilder list = new StringBuilder();
        for (String line : text("goevent/shows.txt").split("\n")) {
            String[] show = line.trim().split("\\|");
            if (show.length == 5 && ids.contains(show[0])) {
                list.append(String.format("<li><b>%s</b> %s, %s %s <a href=\"internal://journey/%s\">Play</a></li>",
                        escape(show[1]), escape(show[2]), show[3], show[4], show[0]));
            }
        }
        String page = "<html><body><h1>Your fan journey</h1>" + (list.length() == 0 ? "<p>No shows yet.</p>" : "<ul>" + list + "</ul>") + "</body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(String path) throws IOException {
        byte[] content = StandInServer.content(path);
        return content == null ? null : new String(content, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        StandInServer.send(exchange, status, text.startsWith("<?xml") ? "application/xml; charset=utf-8" : "text/plain; charset=utf-8",
                text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return decode(query == null ? "" : query);
    }

    /** The fields of a query or a form body (application/x-www-form-urlencoded). */
    private static Map<String, String> decode(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : encoded.split("&")) {
            String[] field = pair.split("=", 2);
            if (!field[0].isEmpty()) {
                fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (!boundary.find()) {
            return parts;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        // bytes kept one to one as characters, to cut the parts at their boundaries
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + Pattern.quote(boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headersEnd > 0 && name.find() && name.start() < headersEnd) {
                String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
                parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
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

    /** A user profile id for each signed-in user (auth_user_id), with whether he shares his favourites. */
    private void account(HttpExchange exchange) throws IOException {
        Map<String, String> form = decode(StandInServer.body(exchange));
        String user = form.getOrDefault("auth_user_id", form.get("gc_user_id"));
        int upid = upids.computeIfAbsent(user, u -> upids.size() + 1);
        JsonObject account = accounts.computeIfAbsent(upid, u -> new JsonObject());
        account.addProperty("upid", upid);
        if (form.containsKey("name") || !account.has("name")) {
            account.addProperty("name", form.getOrDefault("name", user));
        }
        if (!account.has("share_favorites")) {
            account.add("share_favorites", null);
        }
        sendJson(exchange, account);
    }

    /** favorites/<upid> (the list), favorites/<upid>/sync (changes in, list out), favorites/<upid>/friends. */
    private void favourites(HttpExchange exchange, String[] parts) throws IOException {
        int upid = Integer.parseInt(parts[1]);
        if (!accounts.containsKey(upid)) {
            StandInServer.send(exchange, 401, "text/plain", "unknown user".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = decode(StandInServer.body(exchange));
        Map<String, Long> kept = favourites.computeIfAbsent(upid, u -> new LinkedHashMap<>());
        long now = System.currentTimeMillis() / 1000;
        String kind = parts.length > 2 ? parts[2] : "";
        if (kind.equals("friends")) {
            JsonObject answer = new JsonObject();
            answer.add("sync_flag", accounts.get(upid).get("share_favorites"));
            JsonArray friends = new JsonArray();
            accounts.forEach((other, account) -> {
                if (other != upid && !"0".equals(shareFlag(account))) {
                    JsonObject friend = new JsonObject();
                    friend.addProperty("id", String.valueOf(other));
                    friend.addProperty("name", account.get("name").getAsString());
                    friend.add("items", list(favourites.getOrDefault(other, Map.of()), false));
                    friends.add(friend);
                }
            });
            answer.add("items", friends);
            sendJson(exchange, answer);
            return;
        }
        if (kind.equals("sync")) {
            for (JsonElement change : JsonParser.parseString(form.getOrDefault("data", "[]")).getAsJsonArray()) {
                JsonObject item = change.getAsJsonObject();
                String key = item.get("object_type").getAsInt() + ":" + item.get("object_id").getAsInt();
                if (item.get("is_favorite").getAsInt() == 1) {
                    kept.put(key, now - item.get("delta").getAsLong());
                } else {
                    kept.remove(key);
                }
            }
            if (form.containsKey("share_favorites")) {
                accounts.get(upid).addProperty("share_favorites", form.get("share_favorites"));
            }
        }
        exchange.getResponseHeaders().set("Gc-Reference-Date", String.valueOf(now));
        sendJson(exchange, list(kept, true));
    }

    private static String shareFlag(JsonObject account) {
        JsonElement flag = account.get("share_favorites");
        return flag == null || flag.isJsonNull() ? null : flag.getAsString();
    }

    private static JsonArray list(Map<String, Long> favourites, boolean withTime) {
        JsonArray list = new JsonArray();
        favourites.forEach((key, time) -> {
            JsonObject item = new JsonObject();
            item.addProperty("object_type", Integer.parseInt(key.split(":")[0]));
            item.addProperty("object_id", Integer.parseInt(key.split(":")[1]));
            if (withTime) {
                item.addProperty("timestamp", time);
            }
            list.add(item);
        });
        return list;
    }

    /**
     * notifications: GET lists them ({"msg", "l": [{notification_id, timestamp}]}), POST (the festival's back office:
     * message, extra_message, button_label, golink) sends one; notifications/<id>: one in full; notifications/devices:
     * the push tokens, POSTed by the app.
     */
    private void notifications(HttpExchange exchange, String[] parts) throws IOException {
        boolean post = exchange.getRequestMethod().equals("POST");
        if (parts.length > 1 && parts[1].equals("devices")) {
            if (post) {
                devices.add(decode(StandInServer.body(exchange)).get("token"));
            }
            JsonArray tokens = new JsonArray();
            devices.forEach(tokens::add);
            sendJson(exchange, tokens);
        } else if (parts.length > 1) {
            int id = Integer.parseInt(parts[1]);
            if (id < 1 || id > notifications.size()) {
                StandInServer.send(exchange, 404, "text/plain", ("no notification " + id).getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(exchange, notifications.get(id - 1));
            }
        } else {
            if (post) {
                Map<String, String> form = decode(StandInServer.body(exchange));
                JsonObject notification = new JsonObject();
                JsonObject text = new JsonObject();
                text.addProperty("message", form.get("message"));
                text.addProperty("extra_message", form.get("extra_message"));
                text.addProperty("button_label", form.get("button_label"));
                JsonArray texts = new JsonArray();
                texts.add(text);
                notification.addProperty("pk", String.valueOf(notifications.size() + 1));
                notification.addProperty("golink", form.get("golink"));
                notification.addProperty("target", 1);
                notification.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                notification.add("pushtexti18n_set", texts);
                notifications.add(notification);
            }
            JsonArray list = new JsonArray();
            for (int i = 0; i < notifications.size(); i++) {
                JsonObject info = new JsonObject();
                info.addProperty("notification_id", i + 1);
                info.addProperty("timestamp", System.currentTimeMillis() / 1000);
                list.add(info);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("msg", "ok");
            answer.add("l", list);
            sendJson(exchange, answer);
        }
    }

    /** users/<id>/state: PUT merges the keys sent into the user's document, GET gives it. */
    private void userState(HttpExchange exchange, String user) throws IOException {
        JsonObject state = userStates.computeIfAbsent(user, u -> new JsonObject());
        if (exchange.getRequestMethod().equals("PUT")) {
            JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject().entrySet()
                    .forEach(entry -> state.add(entry.getKey(), entry.getValue()));
        }
        sendJson(exchange, state);
    }

    /**
     * ratings: the average and count of the ratings of each item, by type ({"venues": [{object_id, average, count}]});
     * ratings/submit takes data={"venues": [{object_id, rating}]} and answers the same.
     */
    private void ratings(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("POST")) {
            JsonObject data = JsonParser.parseString(decode(StandInServer.body(exchange)).getOrDefault("data", "{}")).getAsJsonObject();
            for (Map.Entry<String, JsonElement> type : data.entrySet()) {
                for (JsonElement rating : type.getValue().getAsJsonArray()) {
                    JsonObject item = rating.getAsJsonObject();
                    ratings.computeIfAbsent(type.getKey(), t -> new TreeMap<>())
                            .computeIfAbsent(item.get("object_id").getAsInt(), id -> new ArrayList<>())
                            .add(item.get("rating").getAsInt());
                }
            }
        }
        JsonObject answer = new JsonObject();
        ratings.forEach((type, items) -> {
            JsonArray list = new JsonArray();
            items.forEach((id, values) -> {
                JsonObject item = new JsonObject();
                item.addProperty("object_id", id);
                item.addProperty("average", values.stream().mapToInt(Integer::intValue).average().orElse(0));
                item.addProperty("count", values.size());
                list.add(item);
            });
            answer.add(type, list);
        });
        sendJson(exchange, answer);
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
