/*
 * Declares the operations a caller uses to drive a full-screen audio player: building its view and
 * playlist adapter, then switching between loading, play, playback, content and error states and
 * reporting progress.
 */
package com.allevan.android.goevent.modules.base.audio.player.full

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem

/**
 * Common operations of a full-screen audio player view.
 */
interface AudioPlayerView {

    val provider: StreamingProvider
    var playerMode: PlayerMode
    val isStreamingServiceDisabled: Boolean
    /**
     * May be null when no playlist is shown.
     */
    val trackList: ListView?

    fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    fun createAdapter(mItems: List<GOAudioTrackItem>): AudioPlaylistAdapter
    fun showTrackInfo(track: GOAudioTrackItem)
    fun showContent()
    fun showLoading()
    fun showError(bundle: Bundle)
    fun setProgress(progress: Int)
    fun showPlayState()
    fun showPlaybackState()
    fun disableStreamingServiceButton()
}
