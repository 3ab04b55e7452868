// Stand-in for the Spotify App Remote SDK (com.spotify.android.appremote.api), which no registry serves:
// base of the errors the remote reports.
package com.spotify.android.appremote.api.error;

public class SpotifyAppRemoteException extends RuntimeException {

    public SpotifyAppRemoteException(String message) {
        super(message);
    }
}
