// Stand-in for the Spotify App Remote SDK (com.spotify.android.appremote.api), which no registry serves:
// the playback controls of a connected remote.
package com.spotify.android.appremote.api;

public class PlayerApi {

    private boolean paused;

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
