/*
 * Parses a playlist response body and has SpotifyHelper.addPlaylistTracks append its tracks, using
 * the premium flag from the base class.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.handler;

import com.allevan.android.goevent.gcframework.util.DataParseException;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a Spotify playlist JSON response into audio track items.
 */
public class PlaylistHandler extends PremiumAwareHandler {

	/**
	 * Stores the premium flag in PremiumAwareHandler for use in parse.
	 */
	public PlaylistHandler(boolean isUserPremium) {
		super(isUserPremium);
	}

	/**
	 * Returns a fresh list filled by the helper. A JSONException from parsing or from the helper
	 * becomes a DataParseException that keeps the cause.
	 */
	public ArrayList<GOAudioTrackItem> parse(String url, String string) throws DataParseException {
		ArrayList<GOAudioTrackItem> trackItems = new ArrayList<>();
		try {
			JSONObject playlist = new JSONObject(string);

			SpotifyHelper.addPlaylistTracks(url, playlist, trackItems, isUserPremium());
		} catch (JSONException e) {
			throw new DataParseException("Unable to parse JSON stream", e);
		}
		return trackItems;
	}
}
