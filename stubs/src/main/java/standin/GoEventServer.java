// Stand-in for the GoEvent content API, the festival's content server (ApiUrls, from the setting goevent_api_base_url)
// and its media host (GoImageManager, setting goevent_media_url_format), under /goevent/. Its content is the text under
// resources standin/goevent/: a project root (/goevent/copenhell-2022/) answers its index.json, the latest version of
// each resource ({"database": .., "images": ..}); schedule/<version>.zip holds the schedule database of each language
// (schedule_<n>.sqlite, made by the build from src/main/sql plus the newer rows kept beside it as SQL text);
// images/<version>.zip and maps/<map id>.zip are made from their listings (.zip.txt), media/<name>.jpg from its .txt.
// Endpoints that take what the app posts register their own, longer prefix in their own file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public final class GoEventServer implements HttpHandler {

    static { StandInServer.register("/goevent/", new GoEventServer()); }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        StandInServer.sendContent(exchange, path.endsWith("/") ? path + "index.json" : path);
    }
}
