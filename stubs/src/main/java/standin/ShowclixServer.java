// Stand-in for Showclix, the festival's ticketing and member service, as the app reaches it (the ShowClix* endpoints and
// ShowclixTicketsEndpoint, from the setting showclix_api_url), under /showclix/festival-2022/: member status by e-mail,
// account creation, the magic link (a one-time token kept for the address; the mail that would carry the link is kept
// in a mailbox, read back by GET /showclix/mail?to=<address>), the token's verification, and the signed-in member's
// tickets (Basic auth: member id and validation token). The members and their tickets are the text under resources
// standin/showclix/; the accounts created and the tokens given are kept in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ShowclixServer implements HttpHandler {

    static { StandInServer.register("/showclix/", new ShowclixServer()); }

    private static final String API = "/showclix/festival-2022/";

    /** A member: its id, address, validation token (the app's credential) and tickets. */
    static final class Member {
        String id;
        String email;
        String validationToken = UUID.randomUUID().toString();
        List<Map<String, String>> tickets = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final Map<String, Member> members = new ConcurrentHashMap<>();
    /** one-time magic-link tokens: token to address */
    private final Map<String, String> magicTokens = new ConcurrentHashMap<>();
    /** the last mail sent to each address: the magic link */
    private final Map<String, String> mailbox = new ConcurrentHashMap<>();

    ShowclixServer() {
        try {
            List<Member> seed = gson.fromJson(new String(StandInServer.content("showclix/members.json"), StandardCharsets.UTF_8),
                    new TypeToken<List<Member>>() { }.getType());
            seed.forEach(member -> members.put(member.email.toLowerCase(), member));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/showclix/mail")) {
            String link = mailbox.get(query(exchange, "to").toLowerCase());
            send(exchange, link == null ? 404 : 200, link == null ? "no mail" : link);
        } else if (path.equals(API + "member/status")) {
            Member member = members.get(query(exchange, "user_email").toLowerCase());
            sendJson(exchange, member == null ? 404 : 200, member == null ? error(404, "member not found") : data(member, "member-status", false));
        } else if (path.equals(API + "member/create")) {
            JsonObject customer = body(exchange).getAsJsonObject("customer");
            Member member = members.computeIfAbsent(customer.get("user_email").getAsString().toLowerCase(), email -> {
                Member created = new Member();
                created.id = String.valueOf(6000 + members.size());
                created.email = email;
                return created;
            });
            sendJson(exchange, 200, data(member, "member", true));
        } else if (path.equals(API + "member/magic-link")) {
            JsonObject request = body(exchange);
            Member member = members.get(request.get("user_email").getAsString().toLowerCase());
            if (member == null) {
                sendJson(exchange, 404, error(404, "member not found"));
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            magicTokens.put(token, member.email);
            mailbox.put(member.email, String.format(request.get("link").getAsString(), token));
            sendJson(exchange, 200, new JsonObject());
        } else if (path.equals(API + "member/time-token")) {
            String email = magicTokens.remove(body(exchange).get("token").getAsString());
            Member member = email == null ? null : members.get(email);
            sendJson(exchange, member == null ? 404 : 200, member == null ? error(404, "invalid or used token") : data(member, "member", true));
        } else if (path.equals(API + "tickets")) {
            Member member = authorized(exchange.getRequestHeaders().getFirst("Authorization"));
            if (member == null) {
                sendJson(exchange, 401, error(401, "unauthorized"));
            } else {
                JsonObject tickets = new JsonObject();
                tickets.add("tickets", gson.toJsonTree(member.tickets));
                sendJson(exchange, 200, tickets);
            }
        } else {
            sendJson(exchange, 404, error(404, "no such endpoint: " + path));
        }
    }

    /** The member whose id and validation token the Basic credentials carry, or null. */
    private Member authorized(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        return members.values().stream()
                .filter(m -> m.id.equals(credentials[0]) && credentials.length == 2 && m.validationToken.equals(credentials[1]))
                .findFirst().orElse(null);
    }

    private JsonObject data(Member member, String type, boolean withToken) {
        JsonObject attributes = new JsonObject();
        attributes.addProperty("email", member.email);
        if (withToken) {
            attributes.addProperty("validation_token", member.validationToken);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", member.id);
        data.addProperty("type", type);
        data.add("attributes", attributes);
        data.add("relationships", gson.toJsonTree(new ArrayList<>()));
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result;
    }

    private JsonObject error(int status, String detail) {
        JsonObject error = new JsonObject();
        error.addProperty("id", UUID.randomUUID().toString());
        error.addProperty("status", status);
        error.addProperty("detail", detail);
        JsonObject result = new JsonObject();
        result.add("errors", gson.toJsonTree(List.of(error)));
        return result;
    }

    private JsonObject body(HttpExchange exchange) throws IOException {
        return gson.fromJson(StandInServer.body(exchange), JsonObject.class);
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name) && parts.length == 2) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        StandInServer.send(exchange, status, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        StandInServer.send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
