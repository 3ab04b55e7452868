// Stand-in for the Spotify App Remote SDK (com.spotify.android.appremote.api), which no registry serves:
// only the check whether the Spotify app is installed.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.content.pm.PackageManager;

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
}
