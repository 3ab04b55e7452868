/*
 * Plays a single Deezer track through the shared DeezerAudioPlayer flow. It is the only player in
 * the package whose pause2 and play2 reach the SDK player. When a track ends, it maps the current
 * state to a new one rather than always sending state 2 as the radio players do.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.app.Application;

import com.deezer.sdk.model.PlayableEntity;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.TrackPlayer;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

public class TrackAudioPlayer extends DeezerAudioPlayer<TrackPlayer> 
{
	public TrackAudioPlayer(Application application)
	{
		super(application);
	}
	
	@Override
	protected TrackPlayer createPlayer(Application application, DeezerConnect session, WifiAndMobileNetworkStateChecker checker) throws DeezerError, TooManyPlayersExceptions
	{
		return new TrackPlayer(application, session, checker);
	}
	
	@Override
	protected void startPlayback(TrackPlayer player, GOAudioTrackItem item) 
	{
		// The track is taken from item.getTimestamp() and passed to playTrack; the URL is not
		// used.
		player.playTrack(item.getTimestamp());
	}

	@Override
	public void pause2() 
	{
		// Does nothing before prepare has built a player or after release; play2 below follows the
		// same rule.
		if(this.getPlayer() != null)
			this.getPlayer().pause();
	}

	@Override
	public void play2() 
	{
		if(this.getPlayer() != null)
			this.getPlayer().play();
	}

	@Override
	public void onTrackEnded(PlayableEntity track) 
	{
		super.onTrackEnded(track);
		
		// After the base no-op, state 1 at track end becomes 6; any other state except 3 becomes
		// 3, and an existing state 3 is not sent again.
		if(this.getState() == 1)
			this.dispatchStateChange(6, getTrackItem().getSessionId());
		else if (this.getState() != 3)
			this.dispatchStateChange(3, getTrackItem().getSessionId());
	}
}
