// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: plain radio player (see AbstractPlayerWrapper).
package com.deezer.sdk.player;

import android.app.Application;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;

public class RadioPlayer extends AbstractPlayerWrapper {

    /**
     * Never throws in this stub, unlike the Deezer SDK.
     */
    public RadioPlayer(Application application, DeezerConnect session, WifiAndMobileNetworkStateChecker checker)
            throws TooManyPlayersExceptions, DeezerError {
        super(application, session, checker);
    }

    public void playRadio(long radioId) {
        load("radio", radioId);
    }
}
