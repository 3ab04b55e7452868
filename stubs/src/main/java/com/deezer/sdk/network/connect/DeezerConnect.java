// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: the Deezer session.
// Sign-in is a plain stand-in: there is no Deezer sign-in here, so authorize() reports a cancel and the session
// never becomes valid; every request fails with a DeezerError because there is no Deezer server to ask.
package com.deezer.sdk.network.connect;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.RequestListener;

import java.io.IOException;

public class DeezerConnect {

    private String accessToken;
    private long expiresAt;

    public DeezerConnect(Context context, String appId) {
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
        throw unreachable(request);
    }

    public void requestAsync(DeezerRequest request, RequestListener listener) {
        DeezerError error = unreachable(request);
        new Handler(Looper.getMainLooper()).post(() -> listener.onException(error, request));
    }

    private DeezerError unreachable(DeezerRequest request) {
        return new DeezerError("No Deezer server to ask for " + request.getPath()
                + (isSessionValid() ? "" : " (no valid Deezer session)"));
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
