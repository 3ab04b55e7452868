/*
 * Plays a Deezer artist radio through the shared DeezerAudioPlayer flow. prepare() in the base
 * class gets an ArtistRadioPlayer from createPlayer, and startPlayback starts the radio for the
 * artist named in the item's URL. Each newly played track then copies its details into the current
 * item, and each finished track dispatches state 2.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.app.Application;

import com.deezer.sdk.model.PlayableEntity;
import com.deezer.sdk.model.Track;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.ArtistRadioPlayer;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;

public class ArtistRadioAudioPlayer extends DeezerAudioPlayer<ArtistRadioPlayer> 
{
	public ArtistRadioAudioPlayer(Application application)
	{
		super(application);
	}
	
	@Override
	protected ArtistRadioPlayer createPlayer(Application application, DeezerConnect session, WifiAndMobileNetworkStateChecker checker) throws DeezerError, TooManyPlayersExceptions 
	{
		return new ArtistRadioPlayer(application, session, checker);
	}

	@Override
	protected void startPlayback(ArtistRadioPlayer player, GOAudioTrackItem item) 
	{
		// The artist id comes from the item URL through DeezerUrls, not from the item's timestamp
		// as in TrackAudioPlayer.
		long artistId = DeezerUrls.getRadioArtistId(item.getUrl());
		player.playArtistRadio(artistId);
	}

	@Override
	public void onPlayTrack(PlayableEntity track) 
	{
		super.onPlayTrack(track);
		
		// The cast throws ClassCastException if the SDK passes a PlayableEntity that is not a
		// Track; the base call above has already dispatched the progress reset and state 1.
		Track deezerTrack = (Track) track;
		GOAudioTrackItem item = getTrackItem();
		
		DeezerUrls.fillTrackItem(deezerTrack, item);
	}
	
	@Override
	public void onTrackEnded(PlayableEntity track) 
	{
		super.onTrackEnded(track);
		// The base onTrackEnded is empty, so this state 2 dispatch for the current session is the
		// only notice sent when a track ends.
		this.dispatchStateChange(2, getTrackItem().getSessionId());
	}
}
