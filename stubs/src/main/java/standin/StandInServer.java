// Host of the stand-in servers: the outside servers the app talks to (GoEvent content API, PT, Showclix, Square proxy,
// Weezevent ...) can't be had here, so one small HTTP server on 127.0.0.1:8780 (the JDK's com.sun.net.httpserver)
// answers for them, one path prefix each. Each outside server is one file in this package, named *Server, that says at
// its top what it stands in for and registers its prefix in one line:
//     static { StandInServer.register("/goevent/", new GoEventServer()); }
// Its content is plain text under resources standin/<server>/; /files/ serves the plain files under standin/files/.
// The same paths are served over TLS on 127.0.0.1:8743 (the JDK's HttpsServer), for the addresses that the app makes
// https (the PT badge pictures): its key and self-signed certificate for 127.0.0.1 are standin/standin.p12 (password
// "standin"), whose certificate the tests' and the start's JVM trust (app/pom.xml: javax.net.ssl.trustStore), as a
// device trusts its servers'.
// start() starts it once per JVM (the README's start command and the tests); main() runs it alone.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8780;
    public static final int TLS_PORT = 8743;

    private static final Map<String, HttpHandler> servers = new TreeMap<>();

    private StandInServer() {
    }

    /** Called once by each server file (its static block) with its path prefix, e.g. "/goevent/". */
    public static synchronized void register(String prefix, HttpHandler handler) {
        servers.put(prefix, handler);
    }

    /**
     * Starts the stand-in servers, once per JVM (Robolectric loads this class once per sandbox, so the JVM's system
     * properties say whether it runs). A stand-in already listening on the port (started alone) is used as it is.
     */
    public static synchronized void start() {
        if (System.getProperty("standin.url") != null) {
            return;
        }
        try {
            loadServers();
            register("/files/", exchange -> sendContent(exchange, exchange.getRequestURI().getPath()));
            HttpsServer tls = HttpsServer.create(new InetSocketAddress(HOST, TLS_PORT), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            for (HttpServer server : new HttpServer[] {HttpServer.create(new InetSocketAddress(HOST, PORT), 0), tls}) {
                servers.forEach((prefix, handler) -> server.createContext(prefix, exchange -> serve(handler, exchange)));
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "stand-in");
                    thread.setDaemon(true);
                    return thread;
                }));
                // its dispatcher thread takes the daemon state of the thread that starts it: the JVM ends with its tests
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            }
            System.out.println("Stand-in servers on http://" + HOST + ":" + PORT + " and https://" + HOST + ":" + TLS_PORT + ": "
                    + String.join(" ", servers.keySet()));
        } catch (BindException e) {
            System.out.println("Stand-in servers: a server already listens on " + HOST + ":" + PORT + "; using it");
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in servers could not start", e);
        }
        System.setProperty("standin.url", "http://" + HOST + ":" + PORT + "/");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** The TLS setup of the https server: its key and self-signed certificate for 127.0.0.1. */
    private static SSLContext tlsContext() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/standin.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), null, null);
        // the JDK's TLS reads the JVM's EC parameters once, on its first use: the JDK's own providers answer then
        // (Robolectric puts Conscrypt first during a test, whose EC parameters lack curves the JDK's TLS lists)
        Provider first = Security.getProviders()[0];
        boolean jdk = first.getName().equals("SUN");
        if (!jdk) {
            Security.removeProvider(first.getName());
        }
        try {
            context.createSSLEngine();
        } finally {
            if (!jdk) {
                Security.insertProviderAt(first, 1);
            }
        }
        return context;
    }

    /** Loads every *Server class of this package, so that each registers its prefix. */
    private static void loadServers() throws Exception {
        URL self = StandInServer.class.getResource("StandInServer.class");
        Stream<String> names = "jar".equals(self.getProtocol())
                ? ((JarURLConnection) self.openConnection()).getJarFile().stream().map(ZipEntry::getName)
                : Arrays.stream(new File(self.toURI()).getParentFile().list()).map(name -> "standin/" + name);
        for (String name : names.filter(n -> n.matches("standin/\\w+Server\\.class")).toArray(String[]::new)) {
            Class.forName(name.replace('/', '.').replace(".class", ""), true, StandInServer.class.getClassLoader());
        }
    }

    private static void serve(HttpHandler handler, HttpExchange exchange) throws IOException {
        // the paths the host says can't be reached (system property standin.down, set by a test through Host.serverDown)
        String down = System.getProperty("standin.down");
        if (down != null && exchange.getRequestURI().getPath().startsWith(down)) {
            exchange.close();
            System.out.println("stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " dropped");
            return;
        }
        try {
            handler.handle(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getResponseCode());
    }

    /**
     * The content at a path under resources standin/: the file itself or, when there is none, one made from text:
     * an image (.png, .jpg) listed in its folder's images.txt ("&lt;name&gt; WIDTHxHEIGHT #RRGGBB" a line) is a plain
     * picture of that colour; a .zip listed in "&lt;path&gt;.txt" holds the images it lists, one a line in the same form;
     * a .wav listed in its folder's sounds.txt ("&lt;name&gt; SECONDS") is a silent sound that lasts that long.
     * Null when there is none.
     */
    public static byte[] content(String path) throws IOException {
        String resource = "standin/" + path.replaceFirst("^/+", "");
        if (resource.contains("..")) {
            return null;
        }
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream(resource)) {
            if (in != null) {
                return in.readAllBytes();
            }
        }
        if (path.endsWith(".txt")) {
            return null;
        }
        boolean zip = path.endsWith(".zip");
        int slash = path.lastIndexOf('/');
        if (path.endsWith(".wav")) {
            Map<String, String> sounds = listing(path.substring(0, slash + 1) + "sounds.txt");
            String seconds = sounds != null ? sounds.get(path.substring(slash + 1)) : null;
            return seconds != null ? silence(Integer.parseInt(seconds.trim())) : null;
        }
        Map<String, String> listing = listing(zip ? path + ".txt" : path.substring(0, slash + 1) + "images.txt");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (zip && listing != null) {
            try (ZipOutputStream archive = new ZipOutputStream(out)) {
                for (Map.Entry<String, String> entry : listing.entrySet()) {
                    archive.putNextEntry(new ZipEntry(entry.getKey()));
                    writeImage(entry.getKey(), entry.getValue(), archive);
                    archive.closeEntry();
                }
            }
        } else if (listing != null && listing.containsKey(path.substring(slash + 1))) {
            writeImage(path, listing.get(path.substring(slash + 1)), out);
        } else {
            return null;
        }
        return out.toByteArray();
    }

    /** A listing's lines "&lt;name&gt; &lt;description&gt;" in their order ('#' starts a comment line), or null. */
    private static Map<String, String> listing(String path) throws IOException {
        byte[] text = content(path);
        if (text == null) {
            return null;
        }
        Map<String, String> lines = new LinkedHashMap<>();
        for (String line : new String(text, StandardCharsets.UTF_8).split("\n")) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length == 2 && !parts[0].startsWith("#")) {
                lines.put(parts[0], parts[1]);
            }
        }
        return lines;
    }

    private static void writeImage(String name, String description, OutputStream out) throws IOException {
        String[] parts = description.split("[x\\s]+");
        BufferedImage image = new BufferedImage(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(parts[2].substring(1), 16);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, name.matches(".*\\.jpe?g") ? "jpeg" : "png", out);
    }

    /** A silent WAV sound (8 kHz, 8 bit, mono) that lasts that many seconds. */
    private static byte[] silence(int seconds) {
        int size = 8000 * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        while (wav.hasRemaining()) {
            wav.put((byte) 128);
        }
        return wav.array();
    }

    /** Answers the content at a path (see {@link #content}), or 404. */
    public static void sendContent(HttpExchange exchange, String path) throws IOException {
        byte[] body = content(path);
        if (body == null) {
            send(exchange, 404, "text/plain", ("no such content: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, contentType(path), body);
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A parameter of the request's query (or of a form body given as query), decoded; "" when absent. */
    public static String parameter(String query, String name) {
        for (String pair : query != null ? query.split("&") : new String[0]) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name) && parts.length == 2) {
                return java.net.URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** Answers a JSON document (its text), or 404 when there is none. */
    public static void sendJson(HttpExchange exchange, Object json) throws IOException {
        if (json == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The request's body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String contentType(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1);
        switch (extension) {
            case "json": return "application/json; charset=utf-8";
            case "xml": case "rss": return "application/xml; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "zip": return "application/zip";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/wav";
            default: return "text/plain; charset=utf-8";
        }
    }
}
