package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import android.content.Context
import com.spotify.android.appremote.api.ConnectionParams
import com.spotify.android.appremote.api.Connector
import com.spotify.android.appremote.api.SpotifyAppRemote

/**
 * The app's one connection to the Spotify app (App Remote): opened on first need, shared by the players.
 */
class SpotifyAppRemotePlayer(context: Context) {

    private val context = context.applicationContext
    private var remote: SpotifyAppRemote? = null

    val isConnected: Boolean
        get() = remote?.isConnected == true

    /** Runs [onConnected] with the open connection, connecting first when needed; [onError] when it can't connect */
    fun whenConnected(onConnected: ((SpotifyAppRemote) -> Unit)?, onError: ((Throwable) -> Unit)?) {
        val current = remote
        if (current != null && current.isConnected) {
            onConnected?.invoke(current)
            return
        }
        val params = ConnectionParams.Builder(CLIENT_ID)
            .setRedirectUri(context.packageName + REDIRECT_PATH)
            .showAuthView(true)
            .build()
        SpotifyAppRemote.connect(context, params, object : Connector.ConnectionListener {
            override fun onConnected(spotifyAppRemote: SpotifyAppRemote) {
                remote = spotifyAppRemote
                onConnected?.invoke(spotifyAppRemote)
            }

            override fun onFailure(error: Throwable) {
                remote = null
                onError?.invoke(error)
            }
        })
    }

    /** Pauses Spotify and closes the connection */
    fun stopPlayback() {
        remote?.let {
            it.playerApi.pause()
            SpotifyAppRemote.disconnect(it)
        }
        remote = null
    }

    private companion object {
        const val CLIENT_ID = "SPOTIFY_CLIENT_ID"
        const val REDIRECT_PATH = "://spotify-callback"
    }
}
