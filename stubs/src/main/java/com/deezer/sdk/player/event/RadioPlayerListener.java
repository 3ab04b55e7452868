// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: listener of a Deezer radio player.
package com.deezer.sdk.player.event;

public interface RadioPlayerListener extends PlayerWrapperListener {

    void onTooManySkipsException();
}
