// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: a plain Deezer player.
// It keeps its state and listeners, but there is no Deezer server to stream from: asking it to play something
// reports a DeezerError to the listeners (onRequestException) and leaves it stopped.
package com.deezer.sdk.player;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.event.OnPlayerProgressListener;
import com.deezer.sdk.player.event.PlayerState;
import com.deezer.sdk.player.event.PlayerWrapperListener;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPlayerWrapper {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayerWrapperListener> playerListeners = new ArrayList<>();
    private final List<OnPlayerProgressListener> progressListeners = new ArrayList<>();
    private PlayerState state = PlayerState.STARTED;

    /**
     * All three arguments are ignored in this stub, unlike the Deezer SDK player, which streams
     * through the session.
     */
    protected AbstractPlayerWrapper(Application application, DeezerConnect session,
                                    WifiAndMobileNetworkStateChecker checker) {
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public void addPlayerListener(PlayerWrapperListener listener) {
        playerListeners.add(listener);
    }

    public void addOnPlayerProgressListener(OnPlayerProgressListener listener) {
        progressListeners.add(listener);
    }

    public void play() {
        if (state == PlayerState.PAUSED) {
            state = PlayerState.PLAYING;
        }
    }

    public void pause() {
        if (state == PlayerState.PLAYING) {
            state = PlayerState.PAUSED;
        }
    }

    public void stop() {
        if (state != PlayerState.RELEASED) {
            state = PlayerState.STOPPED;
        }
    }

    public void release() {
        state = PlayerState.RELEASED;
        handler.removeCallbacksAndMessages(null);
        playerListeners.clear();
        progressListeners.clear();
    }

    /** Asks for the content to play: without a Deezer server the request fails. */
    protected void load(String path, long id) {
        if (state == PlayerState.RELEASED) {
            return;
        }
        state = PlayerState.WAITING_FOR_DATA;
        DeezerError error = new DeezerError("No Deezer server to stream " + path + "/" + id + " from");
        handler.post(() -> {
            state = PlayerState.STOPPED;
            for (PlayerWrapperListener listener : new ArrayList<>(playerListeners)) {
                listener.onRequestException(error, id);
            }
        });
    }
}
