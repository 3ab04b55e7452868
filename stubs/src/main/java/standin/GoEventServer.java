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
// It also computes the music recommender's answers (recommendations) from the seeds it is sent.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GoEventServer implements HttpHandler {

    static { StandInServer.register("/goevent/", new GoEventServer()); }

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
}
