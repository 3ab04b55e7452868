// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: something a Deezer player plays.
package com.deezer.sdk.model;

public interface PlayableEntity {

    long getId();
}
