/*
 * Lists the kinds of audio source, each flagged as radio or not. The flag picks the player mode:
 * Radio for the three live types and Playlist for every other type.
 */
package com.allevan.android.goevent.goframework.audio;

import com.allevan.android.goevent.modules.base.audio.player.full.PlayerMode;

public enum AudioType {
	AudioTypeUnknown(false),
	AudioTypeLive(true),
	AudioTypePlaylist(false),
	AudioTypeSoundcloud(false),
	AudioTypeDeezerPlaylist(false),
	AudioTypeDeezerLive(true),
	AudioTypeDeezerArtistLive(true),
	AudioTypeSpotify(false),
    AudioTypeQobuz(false),
    AudioTypeAppleMusic(false),
	AudioTypeTidal(false);
	
	private boolean mIsRadio;
	
	AudioType(boolean isRadio) {
		mIsRadio = isRadio;
	}
	
	public PlayerMode getPlayerMode(){
		if(mIsRadio){
			return PlayerMode.Radio;
		}
		else{
			return PlayerMode.Playlist;
		}
	}

	public boolean isRadio() {
		return mIsRadio;
	}
	
}
