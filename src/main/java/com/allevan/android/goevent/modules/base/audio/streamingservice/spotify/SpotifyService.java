/*
 * Fetches the track list behind a Spotify link and returns only the tracks that have a playable
 * URL. fetchTracks first makes sure a client token exists. When neither the access token nor the
 * client token is valid, it requests a new one and stores the token and its expiry in encrypted
 * preferences, or clears both keys if that fails. It then makes an authorized call for the API URL
 * built from the link and picks a handler by link kind to parse the JSON; an artist link needs a
 * second call for top tracks. An empty result, or one where every track lacks a URL, is raised as
 * an AudioPlaybackException.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify;

import android.content.Context;
import android.content.SharedPreferences;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuth;
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyHelper;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService;
import com.allevan.android.goevent.modules.base.audio.AudioPlaybackException;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.handler.AlbumHandler;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.handler.ArtistHandler;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.handler.PlaylistHandler;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.handler.TrackHandler;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Service that handles the fetching and refreshing of tracks from Spotify.
 */
public class SpotifyService extends AbstractAudioPlaylistService {
    /**
     * Runs blocking network calls in order: an optional token request, the main request, and for
     * artist links a top-tracks request. Any non-successful HTTP status throws a RuntimeException
     * carrying the code and message, and parse failures surface from the handlers as
     * DataParseException.
     */
    @Override
    public ArrayList<GOAudioTrackItem> fetchTracks(String url) throws Exception {
        Context context = getApplicationContext();

        // A refresh happens only when both checks fail, so one valid token of either kind is
        // enough to skip it.
        if (!SpotifyAuth.isAccessTokenValid(context) && 
            !SpotifyAuth.isClientTokenValid(context)) {
            Request tokenRequest = SpotifyAuth.buildTokenRequest(context);
            OkHttpClient client = getHttpClient();
            // execute() blocks the calling thread until the response arrives.
            Response tokenResponse = client.newCall(tokenRequest).execute();
            if (tokenResponse.isSuccessful()) {
                JSONObject response = new JSONObject(tokenResponse.body().string());
                try {
                    String token = response.getString("access_token");
                    // The token is treated as expired five minutes early
                    long validUntil = System.currentTimeMillis() + (response.getLong("expires_in") * 1000) - (300 * 1000);
                    EncryptedSharedPreferences prefs = new EncryptedSharedPreferences("goevent", context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(PreferenceKeys.spotifyClientAccessTokenKey(), token);
                    editor.putLong(PreferenceKeys.spotifyClientTokenExpirationKey(), validUntil);
                    editor.apply();
                } catch (Exception error) {
                    // A body without access_token or expires_in wipes both keys and is not
                    // rethrown, so the method goes on to the data request without a fresh stored
                    // token.
                    clearTokenCache(context);
                }
            } else {
                // Keys are cleared before throwing so a later call does not reuse a rejected
                // token.
                clearTokenCache(context);
                throw new RuntimeException("Http error " + tokenResponse.code() + " " + tokenResponse.message());
            }
        }
        
        String url2 = SpotifyHelper.getApiUrl(context, url);
        Request.Builder builder = SpotifyAuth.buildAuthorizedRequest(url2, context);
        OkHttpClient client = getHttpClient();
        Response response = client.newCall(builder.build()).execute();
        String output;
        if (response.isSuccessful()) {
            output = response.body().string();
        } else {
            throw new RuntimeException("Http error " + response.code() + " " + response.message());
        }

        ArrayList<GOAudioTrackItem> tracks;

        // The link kind is tested on the original url, not on the API URL built from it.
        if (SpotifyHelper.isAlbumUrl(url)) {
            AlbumHandler handler = new AlbumHandler(SpotifyHelper.isPremium(this));
            tracks = handler.parse(url, output);
        } else if (SpotifyHelper.isTrackUrl(url)) {
            TrackHandler handler = new TrackHandler(SpotifyHelper.isPremium(this));
            tracks = handler.parse(url, output);
        } else if (SpotifyHelper.isArtistUrl(url)) {
            // The first response holds the artist object and this second call fetches its top
            // tracks; ArtistHandler needs both bodies.
            String url3 = SpotifyHelper.getArtistApiUrl(context, url);
            Request.Builder tracksRequest = SpotifyAuth.buildAuthorizedRequest(url3, context);
            Response tracksResponse = getHttpClient().newCall(tracksRequest.build()).execute();
            String tracksOutput;
            if (tracksResponse.isSuccessful()) {
                tracksOutput = tracksResponse.body().string();
            } else {
                throw new RuntimeException("Http error " + tracksResponse.code() + " " + tracksResponse.message());
            }

            ArtistHandler handler = new ArtistHandler(SpotifyHelper.isPremium(this));
            tracks = handler.parse(url, output, tracksOutput);
        } else if (SpotifyHelper.isPlaylistUrl(url)) {
            PlaylistHandler handler = new PlaylistHandler(SpotifyHelper.isPremium(this));
            tracks = handler.parse(url, output);
        } else {
            // An unrecognised link gives an empty list, which the check below turns into the "No
            // tracks available" exception.
            tracks = new ArrayList<>();
        }

        // Null or empty means nothing was parsed. A non-empty list that becomes empty after
        // filtering means tracks existed but none had a URL, and the two cases throw different
        // exceptions.
        if (tracks != null && !tracks.isEmpty()) {
            removeTracksWithoutPreview(tracks);
            if (tracks.isEmpty()) {
                throw new AudioPlaybackException("No previews available",
                        0,
                        101116,
                        106316);
            }
        } else {
            throw new AudioPlaybackException("No tracks available",
                    0,
                    112,
                    101108);
        }

        return tracks;
    }

    /**
     * Filters the given list in place and returns that same list. Removal goes through the
     * iterator so the list can be changed during the loop without a
     * ConcurrentModificationException.
     */
    private ArrayList<GOAudioTrackItem> removeTracksWithoutPreview(ArrayList<GOAudioTrackItem> tracks) {
        Iterator<GOAudioTrackItem> i = tracks.iterator();
        while (i.hasNext()) {
            GOAudioTrackItem track = i.next();
            if (track.getUrl().isEmpty()) {
                // Will no longer be playable
                i.remove();
            }
        }

        return tracks;
    }

    /**
     * Removes both the token and its expiry so the next fetchTracks sees no cached token, provided
     * the access-token check also fails.
     */
    private void clearTokenCache(Context context) {
        EncryptedSharedPreferences prefs = new EncryptedSharedPreferences("goevent", context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PreferenceKeys.spotifyClientAccessTokenKey());
        editor.remove(PreferenceKeys.spotifyClientTokenExpirationKey());
        editor.apply();
    }
}
