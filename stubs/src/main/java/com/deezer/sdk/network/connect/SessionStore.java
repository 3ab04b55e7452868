// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: keeps a DeezerConnect session
// (access token and expiry) in the app's shared preferences.
package com.deezer.sdk.network.connect;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {

    private static final String PREFS = "deezer-session";

    public boolean save(DeezerConnect session, Context context) {
        return prefs(context).edit()
                .putString("access_token", session.getAccessToken())
                .putLong("expires_at", session.getExpiresAt())
                .commit();
    }

    public boolean restore(DeezerConnect session, Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("access_token", null);
        if (token == null) {
            return false;
        }
        session.setSession(token, prefs.getLong("expires_at", 0));
        return session.isSessionValid();
    }

    public void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
