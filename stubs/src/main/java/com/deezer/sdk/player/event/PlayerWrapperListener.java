// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: listener of a Deezer player.
package com.deezer.sdk.player.event;

import com.deezer.sdk.model.PlayableEntity;

public interface PlayerWrapperListener {

    void onAllTracksEnded();

    void onPlayTrack(PlayableEntity track);

    void onTrackEnded(PlayableEntity track);

    void onRequestException(Exception exception, Object requestId);
}
