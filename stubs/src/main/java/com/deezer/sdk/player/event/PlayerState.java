// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: the states of a Deezer player.
package com.deezer.sdk.player.event;

public enum PlayerState {
    STARTED,
    WAITING_FOR_DATA,
    PLAYING,
    PAUSED,
    STOPPED,
    RELEASED
}
