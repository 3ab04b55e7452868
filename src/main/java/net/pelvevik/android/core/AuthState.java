/*
 * Signs in to a Cognito user pool with the given token and secret, then sends JSON requests over
 * HttpURLConnection, each carrying the id token and app key. Every public call goes through
 * request, which signs in first when not yet authenticated and turns a non-2xx status or any
 * exception into null. get parses a response with Gson, and uploadBatch reports which items were
 * sent.
 */
package net.pelvevik.android.core;

import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelvevik.android.core.modules.Detection;
import net.pelvevik.android.core.modules.GeoPoint;
import net.pelvevik.android.core.modules.ModuleEntry;
import net.pelvevik.android.core.modules.Record;
import net.pelvevik.android.core.modules.Sample;
import net.pelvevik.android.core.modules.Settings2;
import net.pelvevik.android.core.modules.Span;
import net.pelvevik.android.core.modules.Stamp;
import net.pelvevik.android.core.modules.Tag;

/**
 * Client of the CoLocator server: signs in to the Cognito user pool (token / secret of the config, see {@link AuthHandler})
 * and exchanges JSON with the server, authorised by the id token. Server address, paths and pool ids are blanked strings.
 */
final class AuthState {

    /**
     * Used for both the connect timeout and the read timeout of each request.
     */
    private static final int TIMEOUT_MILLIS = 30_000;

    private final Context context;
    private final String appKey;
    private final String username;
    private final ErrorLogger clock;
    private final PreferenceStore preferenceStore;
    private final Gson gson = new Gson();

    String password;
    String idToken;
    boolean authenticated;

    AuthState(Context context, String appKey, String token, String secret, ErrorLogger clock, PreferenceStore preferenceStore) {
        this.context = context;
        this.appKey = appKey;
        this.username = token;
        this.password = secret;
        this.clock = clock;
        this.preferenceStore = preferenceStore;
    }

    /**
     * Builds a new user pool and asks for a session only while not authenticated, then returns the
     * flag. This method itself only ever sets the flag to false; AuthHandler receives this object
     * for the sign-in result. A RuntimeException from building the pool or the session call counts
     * as not signed in.
     */
    private boolean authenticate() {
        if (!authenticated) {
            try {
                CognitoUserPool userPool = new CognitoUserPool(context, ClientConfig2.decodeString(""), ClientConfig2.decodeString(""), null, Regions.fromName(ClientConfig2.decodeString("")));
                userPool.getUser(username).getSession(new AuthHandler(this));
            } catch (RuntimeException e) {
                authenticated = false;
            }
        }
        return authenticated;
    }

    private String request(String method, String path, Object body) {
        // No request is attempted without a session, and callers see the same null as for a failed
        // call.
        if (!authenticate()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ClientConfig2.decodeString("") + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty(ClientConfig2.decodeString(""), idToken);
            connection.setRequestProperty(ClientConfig2.decodeString(""), appKey);
            String deviceId = preferenceStore.getDeviceId(context);
            if (deviceId != null) {
                connection.setRequestProperty(ClientConfig2.decodeString(""), deviceId);
            }
            // Only calls with a body write output. Gson serialises the body, which is written as
            // UTF-8 after its content-type header is set.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty(ClientConfig2.decodeString(""), ClientConfig2.decodeString(""));
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // A 401 clears the flag so the next call signs in again, but this call still returns
            // null.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                authenticated = false;
            }
            if (code < 200 || code >= 300) {
                return null;
            }
            // The response body is read into memory in 4096-byte chunks and decoded as UTF-8.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    result.write(buffer, 0, read);
                }
                return result.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            // Any exception, including one while writing the body, gives null, and the finally
            // block still disconnects the connection.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns null when the request fails or the response cannot be parsed into the given type, so
     * a null result does not tell which step failed.
     */
    private <T> T get(String path, Type type) {
        String response = request(ClientConfig2.decodeString(""), path, null);
        if (response == null) {
            return null;
        }
        try {
            return gson.fromJson(response, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Uploads the items as one body and, on success, returns each item's rank in list order; for
     * example, items ranked 4, 5 and 6 give [4, 5, 6]. A null or empty list sends nothing and,
     * like a failed request, returns an empty list.
     */
    private List<Integer> uploadBatch(String path, List<? extends Ranked> items) {
        if (items == null || items.isEmpty() || request(ClientConfig2.decodeString(""), path, items) == null) {
            return Collections.emptyList();
        }
        List<Integer> ids = new ArrayList<>(items.size());
        for (Ranked item : items) {
            ids.add(item.getRank());
        }
        return ids;
    }

    /**
     * Sends a one-entry map of name to value and reports whether the server answered with a 2xx
     * status.
     */
    public boolean register(String name, String value) {
        Map<String, String> property = new HashMap<>();
        property.put(name, value);
        return request(ClientConfig2.decodeString(""), ClientConfig2.decodeString(""), property) != null;
    }

    public PollState fetchPollState() {
        return get(ClientConfig2.decodeString(""), PollState.class);
    }

    /**
     * Sends the SDK version, app version, model and the current wall-clock time from clock, then
     * parses the response body as a JSON string. Returns null on any failure.
     */
    public String registerDevice(String sdkVersion, String appVersion, String model) {
        Map<String, String> device = new HashMap<>();
        device.put(ClientConfig2.decodeString(""), sdkVersion);
        device.put(ClientConfig2.decodeString(""), appVersion);
        device.put(ClientConfig2.decodeString(""), model);
        device.put(ClientConfig2.decodeString(""), Long.toString(clock.currentTimeMillis()));
        String response = request(ClientConfig2.decodeString(""), ClientConfig2.decodeString(""), device);
        if (response == null) {
            return null;
        }
        try {
            return gson.fromJson(response, String.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Settings2 getSettings() {
        return get(ClientConfig2.decodeString(""), Settings2.class);
    }

    public List<Detection> getSurfaces() {
        return get(ClientConfig2.decodeString(""), new TypeToken<List<Detection>>() {}.getType());
    }

    public List<ModuleEntry> getBeacons() {
        return get(ClientConfig2.decodeString(""), new TypeToken<List<ModuleEntry>>() {}.getType());
    }

    public List<GeoPoint> getZones() {
        return get(ClientConfig2.decodeString(""), new TypeToken<List<GeoPoint>>() {}.getType());
    }

    /**
     * Unlike the batch uploads, the sample and tag uploads drop the response, so the caller cannot
     * tell whether they succeeded.
     */
    public void uploadSamples(List<Sample> samples) {
        request(ClientConfig2.decodeString(""), ClientConfig2.decodeString(""), samples);
    }

    public void uploadTags(List<Tag> tags) {
        request(ClientConfig2.decodeString(""), ClientConfig2.decodeString(""), tags);
    }

    public List<Integer> uploadSensorBatch(List<LocationFix> fixes) {
        return uploadBatch(ClientConfig2.decodeString(""), fixes);
    }

    public List<Integer> uploadUnitBatch(List<Span> spans) {
        return uploadBatch(ClientConfig2.decodeString(""), spans);
    }

    public List<Integer> uploadTagBatch(List<Record> records) {
        return uploadBatch(ClientConfig2.decodeString(""), records);
    }

    public List<Integer> uploadZoneBatch(List<Stamp> stamps) {
        return uploadBatch(ClientConfig2.decodeString(""), stamps);
    }
}
