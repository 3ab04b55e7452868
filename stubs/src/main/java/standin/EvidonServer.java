// Stand-in for the Evidon consent API (ConsentProvider: text 501732 + "/api/v1", header "token" = text 501609), under
// /evidon/. It keeps each consent record the app posts ({"r":"consentRecord","d":{...}}) and answers a GET of the
// same path with the records kept, oldest first (a JSON array); a post without the token is refused (401).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EvidonServer implements HttpHandler {

    static { StandInServer.register("/evidon/", new EvidonServer()); }

    private static final List<String> records = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/evidon/api/v1")) {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
        } else if ("POST".equals(exchange.getRequestMethod())) {
            if (exchange.getRequestHeaders().getFirst("token") == null) {
                StandInServer.send(exchange, 401, "text/plain", new byte[0]);
                return;
            }
            records.add(StandInServer.body(exchange));
            StandInServer.send(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.send(exchange, 200, "application/json", ("[" + String.join(",", records) + "]").getBytes(StandardCharsets.UTF_8));
        }
    }
}
