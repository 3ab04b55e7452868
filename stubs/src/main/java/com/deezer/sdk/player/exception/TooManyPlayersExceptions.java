// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: thrown when a player can't be made.
package com.deezer.sdk.player.exception;

public class TooManyPlayersExceptions extends Exception {

    public TooManyPlayersExceptions(String message) {
        super(message);
    }
}
