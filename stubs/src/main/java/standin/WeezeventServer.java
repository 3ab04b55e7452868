// Stand-in for Weezevent, the festival's cashless wallet (WeezeventManager, from the setting weezevent_base_url), under
// /weezevent/: the login page (a form; a good e-mail and password get a session cookie, PHPSESSID, as Weezevent's site
// sets it), the session (the session id swapped for an access token), the wallet's balance (Bearer access token) and
// the app's user ids (kept). The wallets are the text under resources standin/weezevent/; sessions, tokens and the user
// ids sent are kept in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WeezeventServer implements HttpHandler {

    static { StandInServer.register("/weezevent/", new WeezeventServer()); }

    /** A wallet: its holder's e-mail and password, and its balance */
    static final class Wallet {
        String email;
        String password;
        double balance;
    }

    private final Gson gson = new Gson();
    private final List<Wallet> wallets;
    /** session id (cookie) to wallet, access token to wallet */
    private final Map<String, Wallet> sessions = new ConcurrentHashMap<>();
    private final Map<String, Wallet> tokens = new ConcurrentHashMap<>();
    private final Set<String> userIds = ConcurrentHashMap.newKeySet();

    WeezeventServer() {
        try {
            wallets = gson.fromJson(new String(StandInServer.content("weezevent/wallets.json"), StandardCharsets.UTF_8),
                    new TypeToken<List<Wallet>>() { }.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (path.equals("/weezevent/login") && !post) {
            page(exchange, 200, "Sign in with your Weezevent account.");
        } else if (path.equals("/weezevent/login")) {
            Map<String, String> form = form(exchange);
            Wallet wallet = wallets.stream().filter(w -> w.email.equalsIgnoreCase(form.getOrDefault("email", ""))
                    && w.password.equals(form.get("password"))).findFirst().orElse(null);
            if (wallet == null) {
                page(exchange, 401, "Wrong e-mail or password.");
            } else {
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, wallet);
                exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; Path=/weezevent");
                page(exchange, 200, "Signed in as " + wallet.email + ". You can close this page.");
            }
        } else if (path.equals("/weezevent/session") && post) {
            Wallet wallet = sessions.get(form(exchange).getOrDefault("session_id", ""));
            JsonObject answer = new JsonObject();
            if (wallet != null) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, wallet);
                answer.addProperty("access_token", token);
            }
            json(exchange, wallet == null ? 401 : 200, answer);
        } else if (path.equals("/weezevent/wallet/balance")) {
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            Wallet wallet = tokens.get(authorization.replaceFirst("^Bearer ", ""));
            JsonObject answer = new JsonObject();
            if (wallet != null) {
                answer.addProperty("balance", wallet.balance);
            }
            json(exchange, wallet == null ? 401 : 200, answer);
        } else if (path.equals("/weezevent/users") && post) {
            String userId = form(exchange).getOrDefault("user_id", "");
            userIds.add(userId);
            JsonObject answer = new JsonObject();
            answer.addProperty("user_id", userId);
            json(exchange, userId.isEmpty() ? 400 : 200, answer);
        } else {
            json(exchange, 404, new JsonObject());
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : StandInServer.body(exchange).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void page(HttpExchange exchange, int status, String message) throws IOException {
        String page = new String(StandInServer.content("weezevent/login.html"), StandardCharsets.UTF_8).replace("%s", message);
        StandInServer.send(exchange, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void json(HttpExchange exchange, int status, JsonObject body) throws IOException {
        StandInServer.send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
