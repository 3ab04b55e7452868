// Stand-in for the festival's Square proxy (SquareHttpClient, from the setting square_proxy_url), under /square/: per
// Square account (the token in the path, from the config ordering_square_key_names) its locations (the vendors) and its
// catalogue (items with variations, modifier lists, images), listed by type; orders posted to a location, priced from the
// catalogue and kept; and the transaction that pays an order, taken only with a card nonce and for the order's amount.
// The accounts are the text under resources standin/square/<token>.json; the orders and payments are kept in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SquareServer implements HttpHandler {

    static { StandInServer.register("/square/", new SquareServer()); }

    private static final Pattern PATH = Pattern.compile("/square/api/ordering/festival-2022/square/([^/]+)/v2/(.*)");
    private static final Pattern LOCATION_POST = Pattern.compile("locations/([^/]+)/(orders|transactions)");

    private final Gson gson = new Gson();
    /** the orders posted, by id: their location, total and whether they are paid */
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
        byte[] account = path.matches() && path.group(1).matches("[\\w-]+") ? StandInServer.content("square/" + path.group(1) + ".json") : null;
        if (account == null) {
            send(exchange, 401, errors("AUTHENTICATION_ERROR", "UNAUTHORIZED"));
            return;
        }
        JsonObject catalog = gson.fromJson(new String(account, StandardCharsets.UTF_8), JsonObject.class);
        String endpoint = path.group(2);
        Matcher post = LOCATION_POST.matcher(endpoint);
        if (endpoint.equals("locations")) {
            JsonObject answer = new JsonObject();
            answer.add("locations", catalog.get("locations"));
            send(exchange, 200, answer);
        } else if (endpoint.equals("catalog/list")) {
            // Every matching object comes back in one answer with no cursor, unlike Square's
            // catalog list, which pages its results.
            String types = String.valueOf(exchange.getRequestURI().getQuery()).replaceFirst(".*types=([A-Z_,]+).*", "$1");
            JsonArray objects = new JsonArray();
            for (JsonElement object : catalog.getAsJsonArray("objects")) {
                if (List.of(types.split(",")).contains(object.getAsJsonObject().get("type").getAsString())) {
                    objects.add(object);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("objects", objects);
            send(exchange, 200, answer);
        } else if (post.matches() && "POST".equals(exchange.getRequestMethod())) {
            JsonObject body = gson.fromJson(StandInServer.body(exchange), JsonObject.class);
            if (post.group(2).equals("orders")) {
                createOrder(exchange, catalog, post.group(1), body);
            } else {
                pay(exchange, post.group(1), body);
            }
        } else {
            send(exchange, 404, errors("INVALID_REQUEST_ERROR", "NOT_FOUND"));
        }
    }

    /** An order: each line priced from the catalogue (its variation and modifiers), or by its own price (a tip). */
    private void createOrder(HttpExchange exchange, JsonObject catalog, String location, JsonObject body) throws IOException {
        Map<String, Integer> prices = new HashMap<>();
        for (JsonElement object : catalog.getAsJsonArray("objects")) {
            JsonObject data = object.getAsJsonObject();
            for (JsonElement variation : data.has("item_data") ? data.getAsJsonObject("item_data").getAsJsonArray("variations") : new JsonArray()) {
                prices.put(variation.getAsJsonObject().get("id").getAsString(), variation.getAsJsonObject()
                        .getAsJsonObject("item_variation_data").getAsJsonObject("price_money").get("amount").getAsInt());
            }
            for (JsonElement modifier : data.has("modifier_list_data") ? data.getAsJsonObject("modifier_list_data").getAsJsonArray("modifiers") : new JsonArray()) {
                prices.put(modifier.getAsJsonObject().get("id").getAsString(), modifier.getAsJsonObject()
                        .getAsJsonObject("modifier_data").getAsJsonObject("price_money").get("amount").getAsInt());
            }
        }
        int total = 0;
        for (JsonElement element : body.getAsJsonArray("line_items")) {
            JsonObject line = element.getAsJsonObject();
            int unit;
            if (line.has("catalog_object_id")) {
                Integer price = prices.get(line.get("catalog_object_id").getAsString());
                if (price == null) {
                    send(exchange, 400, errors("INVALID_REQUEST_ERROR", "NOT_FOUND"));
                    return;
                }
                unit = price;
                for (JsonElement modifier : line.has("modifiers") ? line.getAsJsonArray("modifiers") : new JsonArray()) {
                    unit += prices.getOrDefault(modifier.getAsJsonObject().get("catalog_object_id").getAsString(), 0);
                }
            } else {
                unit = line.getAsJsonObject("base_price_money").get("amount").getAsInt();
            }
            // Any taxes, discounts or service charges in the request are ignored, so the total is
            // only unit price times quantity, where Square's order total includes them.
            total += unit * Integer.parseInt(line.get("quantity").getAsString());
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", UUID.randomUUID().toString());
        order.addProperty("location_id", location);
        order.addProperty("total", total);
        order.addProperty("state", "OPEN");
        order.add("line_items", body.get("line_items"));
        order.add("fulfillments", body.get("fulfillments"));
        orders.put(order.get("id").getAsString(), order);
        JsonObject answer = new JsonObject();
        answer.add("order", order);
        send(exchange, 200, answer);
    }

    /** The payment of an order: a card nonce, the order's location and its whole amount. */
    private void pay(HttpExchange exchange, String location, JsonObject body) throws IOException {
        JsonObject order = body.has("order_id") ? orders.get(body.get("order_id").getAsString()) : null;
        if (order == null || !order.get("location_id").getAsString().equals(location)) {
            send(exchange, 400, errors("INVALID_REQUEST_ERROR", "NOT_FOUND"));
        } else if (!body.has("card_nonce") || body.get("card_nonce").getAsString().isEmpty()) {
            send(exchange, 400, errors("PAYMENT_METHOD_ERROR", "CARD_TOKEN_USED"));
        } else if (body.getAsJsonObject("amount_money").get("amount").getAsInt() != order.get("total").getAsInt()) {
            send(exchange, 400, errors("INVALID_REQUEST_ERROR", "INVALID_VALUE"));
        } else {
            order.addProperty("state", "COMPLETED");
            JsonObject tender = new JsonObject();
            tender.addProperty("id", UUID.randomUUID().toString());
            JsonObject transaction = new JsonObject();
            transaction.addProperty("id", UUID.randomUUID().toString());
            transaction.addProperty("location_id", location);
            transaction.add("tenders", gson.toJsonTree(List.of(tender)));
            JsonObject answer = new JsonObject();
            answer.add("transaction", transaction);
            send(exchange, 200, answer);
        }
    }

    private JsonObject errors(String category, String code) {
        JsonObject error = new JsonObject();
        error.addProperty("category", category);
        error.addProperty("code", code);
        JsonObject answer = new JsonObject();
        answer.add("errors", gson.toJsonTree(List.of(error)));
        return answer;
    }

    private void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        StandInServer.send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
