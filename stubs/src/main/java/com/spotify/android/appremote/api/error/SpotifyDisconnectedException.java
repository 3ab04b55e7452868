// Stand-in for the Spotify App Remote SDK (com.spotify.android.appremote.api), which no registry serves:
// the error the remote reports when the connection to the Spotify app is closed.
package com.spotify.android.appremote.api.error;

public class SpotifyDisconnectedException extends SpotifyAppRemoteException {

    public SpotifyDisconnectedException(String message) {
        super(message);
    }
}
