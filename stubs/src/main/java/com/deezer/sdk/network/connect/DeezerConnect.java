// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: the Deezer session.
// Sign-in is a plain stand-in: there is no Deezer sign-in here, so authorize() reports a cancel and the session
// never becomes valid. Requests go to the Deezer API root that the app's setting "deezer_api_url" names (this
// machine's stand-in), with the session's access token when there is one; an answer that carries an "error"
// object (what needs a session, without one) is reported as a DeezerError, as the SDK does.
package com.deezer.sdk.network.connect;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DeezerConnect {

    private String accessToken;
    private long expiresAt;

    private final String apiUrl;

    public DeezerConnect(Context context, String appId) {
        int setting = context.getResources().getIdentifier("deezer_api_url", "string", context.getPackageName());
        apiUrl = setting != 0 ? context.getString(setting) : null;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        // no Deezer sign-in screen in the stand-in: the user "closes" it
        activity.runOnUiThread(listener::onCancel);
    }

    public void logout(Context context) {
        accessToken = null;
        expiresAt = 0;
    }

    public boolean isSessionValid() {
        return accessToken != null && (expiresAt == 0 || expiresAt > System.currentTimeMillis());
    }

    public String requestSync(DeezerRequest request) throws DeezerError, IOException {
        if (apiUrl == null) {
            throw new DeezerError("No Deezer API to ask for " + request.getPath());
        }
        Uri.Builder query = new Uri.Builder();
        for (String key : request.getParams().keySet()) {
            query.appendQueryParameter(key, String.valueOf(request.getParams().get(key)));
        }
        if (isSessionValid()) {
            query.appendQueryParameter("access_token", accessToken);
        }
        String parameters = query.build().getEncodedQuery();
        boolean get = "GET".equals(request.getMethod());
        HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + request.getPath()
                + (get && parameters != null ? "?" + parameters : "")).openConnection();
        connection.setRequestMethod(request.getMethod());
        if (!get && parameters != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(parameters.getBytes(StandardCharsets.UTF_8));
            }
        }
        String answer;
        try (InputStream in = connection.getInputStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
        String error = errorOf(answer);
        if (error != null) {
            throw new DeezerError(error);
        }
        return answer;
    }

    private static String errorOf(String answer) {
        try {
            JSONObject error = new JSONObject(answer).optJSONObject("error");
            return error != null ? error.optString("message") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public void requestAsync(DeezerRequest request, RequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String answer = requestSync(request);
                main.post(() -> listener.onComplete(answer, request));
            } catch (Exception e) {
                main.post(() -> listener.onException(e, request));
            }
        }, "deezer request").start();
    }

    String getAccessToken() {
        return accessToken;
    }

    long getExpiresAt() {
        return expiresAt;
    }

    void setSession(String accessToken, long expiresAt) {
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
    }
}
