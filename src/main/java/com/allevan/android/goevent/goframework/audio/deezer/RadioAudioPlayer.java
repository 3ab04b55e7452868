/*
 * Plays a Deezer radio through the shared DeezerAudioPlayer flow. prepare() in the base class gets
 * a RadioPlayer from createPlayer, and startPlayback plays the radio whose id is parsed from the
 * item's URL. Each new track copies its details into the current item, and each finished track
 * dispatches state 2.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.app.Application;

import com.deezer.sdk.model.PlayableEntity;
import com.deezer.sdk.model.Track;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.RadioPlayer;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;

public class RadioAudioPlayer extends DeezerAudioPlayer<RadioPlayer> 
{
	public RadioAudioPlayer(Application application)
	{
		super(application);
	}
	
	@Override
	protected RadioPlayer createPlayer(Application application, DeezerConnect session, WifiAndMobileNetworkStateChecker checker) throws DeezerError, TooManyPlayersExceptions 
	{
		return new RadioPlayer(application, session, checker);
	}

	@Override
	protected void startPlayback(RadioPlayer player, GOAudioTrackItem item) 
	{
		// The radio id comes from the item URL through DeezerUrls.getRadioId, not getRadioArtistId
		// as in ArtistRadioAudioPlayer.
		long radioId = DeezerUrls.getRadioId(item.getUrl());
		player.playRadio(radioId);
	}
	
	@Override
	public void onPlayTrack(PlayableEntity track) 
	{
		super.onPlayTrack(track);
		
		// The cast throws ClassCastException if the SDK passes a non-Track entity; the base call
		// has already sent the progress reset and state 1.
		Track deezerTrack = (Track) track;
		GOAudioTrackItem item = getTrackItem();
		
		DeezerUrls.fillTrackItem(deezerTrack, item);
	}
	
	@Override
	public void onTrackEnded(PlayableEntity track) 
	{
		super.onTrackEnded(track);
		// The base onTrackEnded is empty, so this is the only dispatch when a track ends.
		this.dispatchStateChange(2, getTrackItem().getSessionId());
	}
}
