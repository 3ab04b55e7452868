// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: playback position listener.
package com.deezer.sdk.player.event;

public interface OnPlayerProgressListener {

    void onPlayerProgress(long timePosition);
}
