// Stand-in for the GoEvent content API, the festival's content server (ApiUrls, from the setting goevent_api_base_url)
// and its media host (GoImageManager, setting goevent_media_url_format), under /goevent/. Its content is the text under
// resources standin/goevent/: a project root (/goevent/copenhell-2022/) answers its index.json, the latest version of
// each resource ({"database": .., "images": ..}); schedule/<version>.zip holds the schedule database of each language
// (schedule_<n>.sqlite, made by the build from src/main/sql plus the newer rows kept beside it as SQL text);
// images/<version>.zip and maps/<map id>.zip are made from their listings (.zip.txt), media/<name>.jpg from its .txt.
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

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
        String endpoint = path.startsWith(PROJECT) ? path.substring(PROJECT.length()) : "";
        synchronized (this) {
            if (endpoint.equals("account")) {
                account(exchange);
            } else if (endpoint.startsWith("favorites/")) {
                favourites(exchange, endpoint.split("/"));
            } else if (endpoint.startsWith("notifications")) {
                notifications(exchange, endpoint.split("/"));
            } else if (endpoint.matches("users/[^/]*/state")) {
                userState(exchange, endpoint.split("/")[1]);
            } else if (endpoint.startsWith("ratings")) {
                ratings(exchange);
            } else {
                StandInServer.sendContent(exchange, path.endsWith("/") ? path + "index.json" : path);
            }
        }
    }

    /** A user profile id for each signed-in user (auth_user_id), with whether he shares his favourites. */
    private void account(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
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
        Map<String, String> form = form(exchange);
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
                devices.add(form(exchange).get("token"));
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
                Map<String, String> form = form(exchange);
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
            JsonObject data = JsonParser.parseString(form(exchange).getOrDefault("data", "{}")).getAsJsonObject();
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

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : StandInServer.body(exchange).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
