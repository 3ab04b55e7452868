// Stand-in for the Spotify App Remote SDK (com.spotify.android.appremote.api), which no registry serves:
// the check whether the Spotify app is installed, and a connection to it that opens when the app is installed
// and fails when it is not.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.spotify.android.appremote.api.error.SpotifyDisconnectedException;

public class SpotifyAppRemote {

    private static final String SPOTIFY_PACKAGE = "com.spotify.music";

    public static boolean isSpotifyInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SPOTIFY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private final PlayerApi playerApi = new PlayerApi();
    private boolean connected;

    public static void connect(Context context, ConnectionParams params, Connector.ConnectionListener listener) {
        if (!isSpotifyInstalled(context)) {
            listener.onFailure(new SpotifyDisconnectedException("The Spotify app is not installed"));
            return;
        }
        SpotifyAppRemote remote = new SpotifyAppRemote();
        remote.connected = true;
        listener.onConnected(remote);
    }

    public static void disconnect(SpotifyAppRemote remote) {
        if (remote != null) {
            remote.connected = false;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public PlayerApi getPlayerApi() {
        return playerApi;
    }
}
