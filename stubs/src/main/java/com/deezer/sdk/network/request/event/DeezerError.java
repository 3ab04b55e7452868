// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: the error a Deezer request reports.
package com.deezer.sdk.network.request.event;

public class DeezerError extends Exception {

    public DeezerError(String message) {
        super(message);
    }
}
