// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: builds the Deezer API requests
// the app makes (paths and parameters of the public Deezer REST API).
package com.deezer.sdk.network.request;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public final class DeezerRequestFactory {

    private DeezerRequestFactory() {
    }

    public static DeezerRequest requestCurrentUser() {
        return new DeezerRequest("user/me", null);
    }

    public static DeezerRequest requestCurrentUserArtists() {
        return new DeezerRequest("user/me/artists", null);
    }

    public static DeezerRequest requestUserPlaylists(long userId) {
        return new DeezerRequest("user/" + userId + "/playlists", null);
    }

    public static DeezerRequest requestCurrentUserCreatePlaylist(String title) {
        Bundle params = new Bundle();
        params.putString("title", title);
        return new DeezerRequest("user/me/playlists", params, "POST");
    }

    public static DeezerRequest requestPlaylist(long playlistId) {
        return new DeezerRequest("playlist/" + playlistId, null);
    }

    public static DeezerRequest requestPlaylistTracks(long playlistId) {
        return new DeezerRequest("playlist/" + playlistId + "/tracks", null);
    }

    public static DeezerRequest requestPlaylistAddTracks(long playlistId, List<Long> trackIds) {
        return tracksRequest(playlistId, "songs", trackIds, "POST");
    }

    public static DeezerRequest requestPlaylistOrderTracks(long playlistId, List<Long> trackIds) {
        return tracksRequest(playlistId, "order", trackIds, "POST");
    }

    public static DeezerRequest requestPlaylistRemoveTracks(long playlistId, List<Long> trackIds) {
        return tracksRequest(playlistId, "songs", trackIds, "DELETE");
    }

    public static DeezerRequest requestSearchArtists(String query) {
        Bundle params = new Bundle();
        params.putString("q", query);
        return new DeezerRequest("search/artist", params);
    }

    public static DeezerRequest requestArtistTopTracks(long artistId) {
        return new DeezerRequest("artist/" + artistId + "/top", null);
    }

    private static DeezerRequest tracksRequest(long playlistId, String key, List<Long> trackIds, String method) {
        Bundle params = new Bundle();
        params.putString(key, TextUtils.join(",", trackIds));
        return new DeezerRequest("playlist/" + playlistId + "/tracks", params, method);
    }
}
