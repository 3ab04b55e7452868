/*
 * Combines two response bodies, the artist object and its top tracks, into one track list through
 * SpotifyHelper.addArtistTopTracks.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.handler;

import com.allevan.android.goevent.gcframework.util.DataParseException;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a Spotify artist and its top tracks JSON responses into audio track items.
 */
public class ArtistHandler extends PremiumAwareHandler  {
	/**
	 * The premium flag is stored by the base class and passed to the helper on each parse.
	 */
	public ArtistHandler(boolean isUserPremium) {
		super(isUserPremium);
	}

	/**
	 * Both bodies are parsed before the helper runs, so if either one is not valid JSON the call
	 * fails with DataParseException and no tracks are added. The url is passed on to the helper
	 * unchanged.
	 */
	public ArrayList<GOAudioTrackItem> parse(String url, String string, String tracks) throws DataParseException {
		ArrayList<GOAudioTrackItem> trackItems = new ArrayList<>();
		try {
			JSONObject artist = new JSONObject(string);
			JSONObject topTracks= new JSONObject(tracks);

			SpotifyHelper.addArtistTopTracks(url, artist, topTracks, trackItems, isUserPremium());
		} catch (JSONException e) {
			throw new DataParseException("Unable to parse JSON stream", e);
		}
		return trackItems;
	}
}
