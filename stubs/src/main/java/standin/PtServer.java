// Stand-in for the PT platform behind the PT attendee modules (com.telrenia): its API (PTCore's endpoint, the settings
// pt_api_base_url and, when text 800500 is "true", pt_api_staging_base_url) and its web pages (pt_web_base_url, text
// 810000), under /pt/ and /pt-staging/ (one platform, two roots). The content is the text under resources standin/pt/:
// the module templates (templates/, texts 8138xx), the badge circuits (badges/), surveys (surveys/), scan-to-win games
// (scantowin/), the festival's photos (photos.json), the web pages (web/<page>.html) and pictures (files/, listed in
// images.txt). What the attendee does is kept in memory and read back: the registration page makes an attendee for the
// device (a token, the code of the pass, and a JWT that the attendee calls carry as bearer), check-ins, scan-to-win plays,
// survey answers and uploaded photos; badges, tags and feeds are computed from them.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class PtServer implements HttpHandler {

    static {
        PtServer pt = new PtServer();
        StandInServer.register("/pt/", pt);
        StandInServer.register("/pt-staging/", pt);
    }

    private static final String JSON = "application/json; charset=utf-8";

    /** An attendee of the event: registered from a device, with what they did since. */
    private static final class Attendee {
        final String id;
        final String token = "CPH-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        final String jwt = "jwt." + UUID.randomUUID();
        final Instant jwtExpires = Instant.now().plus(12, ChronoUnit.HOURS);
        final String answers;
        final Map<String, Instant> checkIns = new LinkedHashMap<>();
        final Map<String, Boolean> plays = new LinkedHashMap<>();
        final List<String> surveys = new ArrayList<>();
        final List<JSONObject> photos = new ArrayList<>();

        Attendee(int number, String answers) {
            this.id = String.valueOf(1000 + number);
            this.answers = answers;
        }
    }

    private final Map<String, Attendee> byToken = new HashMap<>();
    private final Map<String, Attendee> byDevice = new HashMap<>();
    private final Map<String, Integer> prizesGiven = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            serve(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String root = path.startsWith("/pt-staging/") ? "/pt-staging/" : "/pt/";
        String rest = path.substring(root.length());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (rest.startsWith("api/")) {
            api(exchange, rest.substring(4).split("/"), query, "http://" + StandInServer.HOST + ":" + StandInServer.PORT + root);
        } else if (rest.startsWith("web/")) {
            page(exchange, rest.substring(4), query);
        } else if (rest.matches("photos/\\d+\\.jpg") && Integer.parseInt(rest.replaceAll("\\D", "")) < uploads.size()) {
            StandInServer.send(exchange, 200, "image/jpeg", uploads.get(Integer.parseInt(rest.replaceAll("\\D", ""))));
        } else if (rest.equals("files/pass/frame.png")) {
            StandInServer.send(exchange, 200, "image/png", passFrame());
        } else {
            StandInServer.sendContent(exchange, "/pt/" + rest);
        }
    }

    private void api(HttpExchange exchange, String[] s, Map<String, String> query, String root) throws IOException, JSONException {
        String method = exchange.getRequestMethod();
        if (s.length >= 6 && s[0].equals("brand") && s[4].equals("attendee")) {
            // brand/{brandId}/event/{eventId}/attendee/tokens|tags/{token}: the attendee's info, the photos they are tagged in
            Attendee attendee = authorised(exchange, s.length > 6 ? s[6] : "");
            if (attendee == null) {
                json(exchange, 401, new JSONObject().put("message", "Unauthorized"));
            } else if (s[5].equals("tokens")) {
                JSONArray answers = new JSONArray().put(attendee.answers);
                attendee.checkIns.keySet().forEach(module -> answers.put("checkin-" + module));
                json(exchange, 200, new JSONObject().put("attendeeId", attendee.id).put("qrCode", attendee.token)
                        .put("customAnswers", answers));
            } else {
                json(exchange, 200, photos(attendee));
            }
        } else if (s.length == 5 && s[0].equals("brand") && s[4].equals("photos") && method.equals("POST")) {
            Attendee attendee = byToken.get(exchange.getRequestHeaders().getFirst("Thuzi-QR"));
            byte[] picture = filePart(exchange.getRequestBody().readAllBytes());
            if (attendee == null || picture == null) {
                json(exchange, attendee == null ? 401 : 400, new JSONObject().put("message", "No attendee or no picture"));
                return;
            }
            uploads.add(picture);
            JSONObject photo = new JSONObject().put("URL", root + "photos/" + (uploads.size() - 1) + ".jpg")
                    .put("createdAt", System.currentTimeMillis()).put("locationName", "Fan cam");
            attendee.photos.add(photo);
            json(exchange, 201, photo);
        } else if (s.length == 9 && s[4].equals("Badges")) {
            // brand/{brandId}/event/{eventId}/Badges/Circuits/{circuitId}/token/{token}
            byte[] circuit = StandInServer.content("/pt/badges/" + s[6] + ".json");
            Attendee attendee = authorised(exchange, s[8]);
            if (circuit == null || attendee == null) {
                json(exchange, circuit == null ? 404 : 401, new JSONObject().put("message", "No such circuit or attendee"));
                return;
            }
            JSONObject badges = new JSONObject(new String(circuit, StandardCharsets.UTF_8));
            for (int i = 0; i < badges.getJSONArray("badges").length(); i++) {
                JSONObject badge = badges.getJSONArray("badges").getJSONObject(i);
                badge.put("isEarned", earned(attendee, (String) badge.remove("earnedBy")));
            }
            json(exchange, 200, badges);
        } else if (s.length == 7 && s[4].equals("checkin") && method.equals("POST")) {
            // brand/{brandId}/event/{eventId}/checkin/{moduleId}/{token}
            Attendee attendee = authorised(exchange, s[6]);
            if (attendee == null) {
                json(exchange, 401, new JSONObject().put("message", "Unauthorized"));
                return;
            }
            Instant first = attendee.checkIns.putIfAbsent(s[5], Instant.now());
            String time = LocalTime.ofInstant(first != null ? first : attendee.checkIns.get(s[5]), ZoneId.systemDefault())
                    .truncatedTo(ChronoUnit.MINUTES).toString();
            json(exchange, 200, new JSONObject()
                    .put("title", label(first == null ? "Welcome, attendee " + attendee.id + "!" : "Already checked in"))
                    .put("subtitle", label((first == null ? "Checked in at " : "You checked in at ") + s[5] + ", " + time))
                    .put("badge", new JSONObject().put("URL", root + "files/checkin/" + (first == null ? "checkin.png" : "again.png"))));
        } else if (s.length == 7 && s[3].equals("ScanToWin") && method.equals("POST")) {
            // services/MobileApp/{appId}/ScanToWin/{gameId}/QR/{code}: a prize while the game has some, once per attendee
            scanToWin(exchange, s[4], byToken.get(s[6]));
        } else if (s.length == 4 && s[3].equals("Participations")) {
            JSONArray taken = new JSONArray();
            Attendee attendee = caller(exchange);
            if (attendee != null && "RespondedToSurvey".equals(query.get("type"))) {
                for (String id : attendee.surveys) {
                    taken.put(new JSONObject().put("EventAppId", id));
                }
            }
            json(exchange, 200, taken);
        } else if (s.length == 7 && s[3].equals("Surveys") && s[5].equals("EventApp")) {
            StandInServer.sendContent(exchange, "/pt/surveys/" + s[6] + ".json");
        } else if (s.length == 5 && s[3].equals("Surveys") && s[4].equals("Responses") && method.equals("POST")) {
            JSONObject response = new JSONObject(StandInServer.body(exchange));
            Attendee attendee = caller(exchange);
            JSONArray answers = response.optJSONArray("Responses");
            if (attendee == null || answers == null || answers.length() == 0) {
                json(exchange, 400, new JSONObject().put("message", "No attendee or no answers"));
                return;
            }
            attendee.surveys.add(response.getString("EventsPlatformSurveyId"));
            json(exchange, 200, new JSONObject().put("responses", answers.length()));
        } else {
            json(exchange, 404, new JSONObject().put("message", "No such endpoint"));
        }
    }

    private void scanToWin(HttpExchange exchange, String game, Attendee attendee) throws IOException, JSONException {
        byte[] content = StandInServer.content("/pt/scantowin/" + game + ".json");
        if (content == null || attendee == null) {
            json(exchange, 404, new JSONObject().put("message", content == null ? "No such game" : "Unknown code"));
            return;
        }
        JSONObject rules = new JSONObject(new String(content, StandardCharsets.UTF_8));
        boolean win = !attendee.plays.containsKey(game) && prizesGiven.getOrDefault(game, 0) < rules.getInt("prizes");
        attendee.plays.merge(game, win, Boolean::logicalOr); // a win once made stays
        if (win) {
            prizesGiven.merge(game, 1, Integer::sum);
        }
        json(exchange, 200, new JSONObject().put("isWinner", win).put("message", rules.getString(win ? "win" : "lose")));
    }

    /** A PT web page for the device's attendee (the registration page makes one); with an attendee, it hands the app its data. */
    private void page(HttpExchange exchange, String name, Map<String, String> query) throws IOException, JSONException {
        byte[] template = StandInServer.content("/pt/web/" + name + ".html");
        String device = query.getOrDefault("deviceId", "");
        Attendee attendee = query.containsKey("qrCode") ? byToken.get(query.get("qrCode")) : byDevice.get(device);
        if (template == null) {
            StandInServer.sendContent(exchange, "/pt/web/" + name + ".html");
            return;
        }
        if (attendee == null && name.equals("registration") && !device.isEmpty()) {
            attendee = new Attendee(byToken.size() + 1, query.getOrDefault("answers", "weekend,camping"));
            byToken.put(attendee.token, attendee);
            byDevice.put(device, attendee);
        }
        String html = new String(template, StandardCharsets.UTF_8);
        if (attendee != null) {
            JSONObject data = new JSONObject().put("QrCode", attendee.token).put("AttendeeId", attendee.id)
                    .put("JwtToken", attendee.jwt).put("JwtTokenExpiresOn", attendee.jwtExpires.toString());
            String script = "PTWebViewInterface.sendDataToPTWebView('"
                    + new JSONObject().put("Type", "PTData").put("Data", data) + "');";
            html = html.replace("{attendee}", "Attendee " + attendee.id).replace("{code}", attendee.token)
                    .replace("{photos}", String.valueOf(photos(attendee).length()))
                    .replace("{redirect}", query.getOrDefault("redirectionURL", ""))
                    .replace("<!--data-->", "<script>" + script + "</script>");
        } else {
            html = html.replaceAll("(?s)<!--attendee-->.*<!--/attendee-->", "<p>Register first.</p>");
        }
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The attendee of a token when the call carries their JWT as bearer and it has not expired, else null. */
    private Attendee authorised(HttpExchange exchange, String token) {
        Attendee attendee = byToken.get(token);
        String bearer = exchange.getRequestHeaders().getFirst("Authorization");
        return attendee != null && ("Bearer " + attendee.jwt).equals(bearer) && Instant.now().isBefore(attendee.jwtExpires)
                ? attendee : null;
    }

    /** The attendee of a MobileApp call: by its QR header, else by its device. */
    private Attendee caller(HttpExchange exchange) {
        Attendee attendee = byToken.get(exchange.getRequestHeaders().getFirst("Thuzi-QR"));
        return attendee != null ? attendee : byDevice.get(exchange.getRequestHeaders().getFirst("DeviceId"));
    }

    private static boolean earned(Attendee attendee, String rule) {
        String[] parts = rule.split(":", 2);
        switch (parts[0]) {
            case "registered": return true;
            case "checkin": return attendee.checkIns.containsKey(parts[1]);
            case "survey": return !attendee.surveys.isEmpty();
            case "photo": return !attendee.photos.isEmpty();
            case "win": return attendee.plays.containsValue(true);
            default: return false;
        }
    }

    /** The festival's photos of the attendee's groups (photos.json, each with the answer it shows), then their own. */
    private static JSONArray photos(Attendee attendee) throws IOException, JSONException {
        JSONArray result = new JSONArray();
        JSONArray festival = new JSONArray(new String(StandInServer.content("/pt/photos.json"), StandardCharsets.UTF_8));
        for (int i = 0; i < festival.length(); i++) {
            JSONObject photo = festival.getJSONObject(i);
            if (List.of(attendee.answers.split(",")).contains(photo.getString("tag"))) {
                result.put(photo.put("createdAt", Instant.parse(photo.getString("taken")).toEpochMilli()));
            }
        }
        attendee.photos.forEach(result::put);
        return result;
    }

    private static JSONObject label(String text) throws JSONException {
        return new JSONObject().put("defaultText", text);
    }

    /** The bytes of the first file part of a multipart body, or null. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Matcher part = Pattern.compile("filename=\"[^\"]*\"\r\n(?:[^\r\n]+\r\n)*\r\n").matcher(text);
        if (!part.find()) {
            return null;
        }
        int end = text.indexOf("\r\n--", part.end());
        return end < 0 ? null : text.substring(part.end(), end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The pass frame: a dark card with a transparent window in its middle, where the pass draws the attendee's code. */
    private static byte[] passFrame() throws IOException, JSONException {
        BufferedImage frame = new BufferedImage(300, 400, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                boolean window = Math.abs(x - 150) < 100 && Math.abs(y - 200) < 100;
                frame.setRGB(x, y, window ? 0 : 0xFF202020);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(frame, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void json(HttpExchange exchange, int status, Object body) throws IOException, JSONException {
        StandInServer.send(exchange, status, JSON, body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
