/*
 * Produces Deezer track items either from SDK Track objects handed in through the work intent or,
 * when none were given, by calling the Deezer API for the URL's endpoint and parsing the JSON.
 * onHandleWork stores the intent's track list in a field before delegating to the base service,
 * and fetchTracks checks that field first. Both paths set the same item fields, but buildTracks
 * also lets a valid user session unlock full durations.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.deezer.sdk.model.Track;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class DeezerService extends AbstractAudioPlaylistService {
    /**
     * Replaced on every work item; null when the intent carried no track list, which sends
     * fetchTracks to the network.
     */
    private ArrayList<Track> tracks;

    private ArrayList<GOAudioTrackItem> buildTracks(String deezerUrl) {
        DeezerManager dm = DeezerManager.getInstance(this);
        // With a valid session the full duration is set even when the track reports its stream as
        // "false".
        boolean session = dm.hasValidSession();
        ArrayList<GOAudioTrackItem> audioTracks = new ArrayList<GOAudioTrackItem>(tracks.size());
        GOAudioTrackItem track;
        for (Track deezerTrack : tracks) {
            track = new GOAudioTrackItem(AudioType.AudioTypeDeezerPlaylist, deezerUrl);
            track.setTimestamp(deezerTrack.getId());
            track.setTrackName(deezerTrack.getTitle());
            track.setExtraUrl(deezerTrack.getLink());
            if (deezerTrack.getArtist() != null) {
                track.setArtist(deezerTrack.getArtist().getName());

                String url = deezerTrack.getArtist().getPictureUrl();
                if (!TextUtils.isEmpty(url)) {
                    track.setDefaultCover(url);
                    // Appends a size query to the picture URL, so "<picture>" becomes
                    // "<picture>?size=big" for the thumbnail.
                    track.setThumbnail(String.format(Locale.US, "%s?size=big", url));
                }
            }
            if (deezerTrack.getAlbum() != null) {
                track.setAlbum(deezerTrack.getAlbum().getTitle());
                String url = deezerTrack.getAlbum().getCoverUrl();
                if (!TextUtils.isEmpty(url)) {
                    track.setCover(url);
                    track.setImageUrl(String.format(Locale.US, "%s?size=big", url));
                }
            }

            // The preview first sets the subtitle and a 30 second duration; then a stream other
            // than "false" overwrites the subtitle, and a session or such a stream overwrites the
            // duration, so a 215 s track becomes 215000 ms. A null stream is not equal to "false",
            // so it also replaces the subtitle.
            if (!TextUtils.isEmpty(deezerTrack.getPreviewUrl())) {
                track.setSubtitle(deezerTrack.getPreviewUrl());
                track.setDuration(30000);
            }
            final String streamable = deezerTrack.getStream();
            if (!"false".equalsIgnoreCase(streamable)) {
                track.setSubtitle(deezerTrack.getStream());
            }
            if (session || !"false".equalsIgnoreCase(streamable)) {
                track.setDuration(deezerTrack.getDuration() * 1000);
            }
            audioTracks.add(track);
        }
        return audioTracks;
    }

    @Override
    public ArrayList<GOAudioTrackItem> fetchTracks(String deezerUrl) throws Exception {
        // Tracks passed in through the intent skip URL validation and the network call.
        if (tracks != null) {
            return buildTracks(deezerUrl);
        }

        // isValidUrl accepts a null or empty URL, which then makes getEndpointPath throw
        // IllegalArgumentException.
        if (!DeezerUrls.isValidUrl(deezerUrl)) {
            throw new Exception("Incorrect deezer url: " + deezerUrl);
        }

        Bundle params = null;
        if (DeezerUrls.isPlaylistUrl(deezerUrl)) {
            params = new Bundle();
            // Playlist requests ask for up to 150 items through the nb_items parameter; other URL
            // types send no parameters.
            params.putString("nb_items", String.valueOf(150));
        }
        // Computed from the URL because addTracksFromJson reads album responses from a nested
        // tracks object and takes album data from the top level.
        boolean isAlbum = DeezerUrls.isAlbumUrl(deezerUrl);
        String endPointPath = DeezerUrls.getEndpointPath(deezerUrl);

        String response = DeezerManager.getInstance(this).requestSync(endPointPath, params);
        JSONObject json = new JSONObject(response);
        ArrayList<GOAudioTrackItem> items = new ArrayList<GOAudioTrackItem>();
        DeezerUrls.addTracksFromJson(this, deezerUrl, json, isAlbum, items);
        return items;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Read before super.onHandleWork runs, so the list is in place for the work the base class
        // performs.
        tracks = intent.getParcelableArrayListExtra("com.allevan.android.goevent.extra.TRACKS");
        super.onHandleWork(intent);
    }
}
