/*
 * Classifies Deezer web URLs, converts them to API paths, and copies track data from API JSON or
 * SDK Track objects into GOAudioTrackItem fields. Every URL helper first matches urlPattern to
 * take the path after ".deezer.com/" up to the first '?', then tests a type-specific pattern on
 * that path, so leading segments such as a locale are ignored. getApiPath and getEndpointPath
 * build their results in one shared StringBuilder under the class lock, and getApiPath falls back
 * to getEndpointPath for everything but playlists. Both track helpers let a preview set a 30
 * second duration that a usable stream may then replace.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.deezer.sdk.model.Album;
import com.deezer.sdk.model.Artist;
import com.deezer.sdk.model.Track;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.base.audio.AudioPlaybackException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is in charge of the Deezer url transformations.
 */
@SuppressWarnings("WeakerAccess")
public class DeezerUrls {

    /**
     * Group 1 is the path without any query, group 2 the query and anything after it: for a host
     * ending in .deezer.com followed by /fr/album/42?app=1, group 1 is fr/album/42 and group 2 is
     * ?app=1.
     */
    private static final Pattern urlPattern = Pattern.compile(".*\\.deezer\\.com/([^\\?]*)(.*)");

    /**
     * Any number of leading segments are skipped; group 2 is "playlist/<id>" and group 3 the
     * numeric id, and anything may follow the digits. The album and artist patterns below use the
     * same layout.
     */
    private static final Pattern playlistPattern = Pattern.compile("([^/]*/)*(playlist/(\\d+))\\??.*");

    private static final Pattern albumPattern = Pattern.compile("([^/]*/)*(album/(\\d+))\\??.*");

    private static final Pattern artistPattern = Pattern.compile("([^/]*/)*(artist/(\\d+))\\??.*");

    /**
     * Group 2 is "radio" or "mixes"; group 5 holds the id of a "radio-N" segment, group 7 of
     * "artist-N" and group 9 of "genre/N", and only one of them is set per match.
     */
    private static final Pattern radioPattern = Pattern.compile("([^/]*/)*(radio|mixes)/((radio-(\\d+))|(artist-(\\d+))|(genre/(\\d+)))\\??.*");

    /**
     * Accepts only the "radio/" prefix with an "artist-N" segment, group 2 being the artist id;
     * every path it matches, such as "radio/artist-27", also matches radioPattern.
     */
    private static final Pattern radioArtistPattern = Pattern.compile("([^/]*/)*radio/artist-(\\d+)\\??.*");

    /**
     * Scratch buffer for the two path builders, which are static synchronized and so hold the
     * class lock while clearing and filling it; each result is copied out with toString.
     */
    public static final StringBuilder sharedBuilder = new StringBuilder();

    /**
     * Returns a deezerApi path that fits with Deezer's given page url.
     *
     * @param deezerUrl The url to translate in an API path.
     * @return The API path.
     * @throws IllegalArgumentException when the given url does not fit with an Deezer url.
     */
    public static synchronized String getApiPath(String deezerUrl) throws IllegalArgumentException {
        if (TextUtils.isEmpty(deezerUrl)) {
            throw new IllegalArgumentException("apiURL must match the deezer url pattern");
        }
        Matcher matcher = urlPattern.matcher(deezerUrl);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("apiURL must match the deezer url pattern");
        }

        final StringBuilder builder = sharedBuilder;
        builder.setLength(0);
        // Only playlists get a different path here: "fr/playlist/123" gives "playlist/123",
        // without the "/tracks" suffix that getEndpointPath adds.
        String path = matcher.group(1);
        Matcher plMatch = playlistPattern.matcher(path);
        if (plMatch.matches()) {
            return builder.append(plMatch.group(2)).toString();
        }

        // The class lock is reentrant, and getEndpointPath clears the shared builder again before
        // using it.
        return getEndpointPath(deezerUrl);

    }

    public static synchronized String getEndpointPath(String deezerUrl) throws IllegalArgumentException {
        if (TextUtils.isEmpty(deezerUrl)) {
            throw new IllegalArgumentException("apiURL must match the deezer url pattern");
        }
        Matcher matcher = urlPattern.matcher(deezerUrl);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("apiURL must match the deezer url pattern");
        }


        final StringBuilder builder = sharedBuilder;
        builder.setLength(0);
        String path = matcher.group(1);

        // Checked in this order: "artist/27" gives "artist/27/top", "playlist/123" gives
        // "playlist/123/tracks", "album/42" stays "album/42", and "radio/radio-7" or
        // "mixes/radio-7" gives "radio/7/tracks"; anything else throws.
        Matcher artistMatcher = artistPattern.matcher(path);
        if (artistMatcher.matches()) {
            builder.append(artistMatcher.group(2));
            builder.append("/");
            builder.append("top");
            return builder.toString();
        }

        Matcher plMatch = playlistPattern.matcher(path);
        if (plMatch.matches()) {
            builder.append(plMatch.group(2));
            builder.append("/");
            builder.append("tracks");
            return builder.toString();
        }

        Matcher albumMatcher = albumPattern.matcher(path);
        if (albumMatcher.matches()) {
            builder.append(albumMatcher.group(2));
            return builder.toString();
        }

        Matcher radioMatcher = radioPattern.matcher(path);
        if (radioMatcher.matches()) {
            try {
                // Group 5 is null for "artist-N" and "genre/N" radios, so Integer.valueOf throws
                // and those URLs are reported as malformed; ids beyond int range fail the same
                // way.
                int radioId = Integer.valueOf(radioMatcher.group(5));
                builder.append("radio");
                builder.append("/");
                builder.append(radioId);
                builder.append("/");
                builder.append("tracks");
                return builder.toString();
            } catch (Exception e) {
                throw new IllegalArgumentException("Malformed deezer URL");
            }
        }

        throw new IllegalArgumentException("apiURL must match the deezer url pattern");
    }

    /**
     * This and the other is...Url checks return false for null, empty or non-Deezer input instead
     * of throwing.
     */
    public static boolean isAlbumUrl(String contentUrl) {
        if (TextUtils.isEmpty(contentUrl)) {
            return false;
        }

        Matcher matcher = urlPattern.matcher(contentUrl);
        if (matcher.matches()) {
            Matcher plMatch = albumPattern.matcher(matcher.group(1));
            return plMatch.matches();
        }
        return false;
    }

    public static boolean isArtistUrl(String contentUrl) {
        if (TextUtils.isEmpty(contentUrl)) {
            return false;
        }

        Matcher matcher = urlPattern.matcher(contentUrl);
        if (matcher.matches()) {
            Matcher plMatch = artistPattern.matcher(matcher.group(1));
            return plMatch.matches();
        }
        return false;
    }

    public static boolean isRadioUrl(String contentUrl) {
        if (TextUtils.isEmpty(contentUrl)) {
            return false;
        }

        Matcher matcher = urlPattern.matcher(contentUrl);
        if (matcher.matches()) {
            Matcher plMatch = radioPattern.matcher(matcher.group(1));
            return plMatch.matches();
        }
        return false;
    }

    /**
     * Unlike radioPattern, a "mixes/artist-N" path is not accepted here.
     */
    public static boolean isRadioArtistUrl(String contentUrl) {
        if (TextUtils.isEmpty(contentUrl)) {
            return false;
        }

        Matcher matcher = urlPattern.matcher(contentUrl);
        if (matcher.matches()) {
            Matcher plMatch = radioArtistPattern.matcher(matcher.group(1));
            return plMatch.matches();
        }
        return false;
    }

    public static boolean isPlaylistUrl(String contentUrl) {
        if (TextUtils.isEmpty(contentUrl)) {
            return false;
        }

        Matcher matcher = urlPattern.matcher(contentUrl);
        if (matcher.matches()) {
            Matcher plMatch = playlistPattern.matcher(matcher.group(1));
            return plMatch.matches();
        }
        return false;
    }

    /**
     * Null or empty input counts as valid; any other string must match urlPattern in full.
     */
    public static boolean isValidUrl(String contentUrl) {
        return TextUtils.isEmpty(contentUrl) || urlPattern.matcher(contentUrl).matches();
    }



    public static String getUserMePath() {
        return "user/me";
    }

    /**
     * Copies only the keys present in the response, so a missing field leaves no entry rather than
     * a default; an age is stored as "old" only when a birthday is present.
     */
    public static Bundle toUserBundle(JSONObject responseJson) throws JSONException {
        Bundle userInfo = new Bundle();
        if (responseJson.has("status")) {
            userInfo.putInt("status", responseJson.getInt("status"));
        }
        if (responseJson.has("id")) {
            userInfo.putString("id", responseJson.getString("id"));
        }
        if (responseJson.has("lastname")) {
            userInfo.putString("lastname", responseJson.getString("lastname"));
        }
        if (responseJson.has("firstname")) {
            userInfo.putString("firstname", responseJson.getString("firstname"));
        }
        if (responseJson.has("email")) {
            userInfo.putString("email", responseJson.getString("email"));
        }
        if (responseJson.has("birthday")) {
            String birthdayStr = responseJson.getString("birthday");
            try {
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date date = sdf.parse(birthdayStr);
                Calendar birthday = Calendar.getInstance();
                birthday.setTime(date);
                Calendar today = Calendar.getInstance();
                // Years are subtracted, then one is taken off if this year's birthday is still
                // ahead: a birthday on the 15th of a month, today the 10th of that same month,
                // years 24 apart, gives 23.
                int old = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
                if (today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH) ||
                        (today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH) &&
                                today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
                    old--;
                }
                userInfo.putInt("old", old);
            } catch (Exception e) {
                e.getMessage();
                // An unparseable birthday stores an age of 0 instead of failing the whole bundle.
                userInfo.putInt("old", 0);
            }
        }
        return userInfo;
    }

    /**
     * Adds the deezer tracks to the given playlist.
     * @param context A context.
     * @param deezerUrl The Deezer url the tracks come from.
     * @param jsonObject The response from the deezer server.
     * @param isAlbum true if the response corresponds to an album call, otherwise it's a radio,
     *                artist or playlist call.
     *
     * @param playlist The list to fill with the corresponding {@link GOAudioTrackItem}.
     */
    public static final void addTracksFromJson(final Context context, String deezerUrl, JSONObject jsonObject, boolean isAlbum, ArrayList<GOAudioTrackItem> playlist) throws JSONException, AudioPlaybackException {
        JSONArray data;

        // Album responses nest tracks under "tracks" then "data" and must have "available" set
        // true, otherwise AudioPlaybackException is thrown; all other responses carry a top-level
        // "data" array.
        if (isAlbum) {
            JSONObject tracks = jsonObject.optJSONObject("tracks");
            if (tracks != null) {
                if (jsonObject.optBoolean("available")) {
                    data = tracks.getJSONArray("data");
                } else {
                    throw new AudioPlaybackException("Album not available",
                            900,
                            112,
                            101108);
                }
            } else {
                data = null;
            }
        } else {
            data = jsonObject.getJSONArray("data");
        }

        for (int i = 0; i < data.length(); i++) {
            JSONObject trackJSON = (JSONObject) data.get(i);

            JSONObject artistJSON = trackJSON.optJSONObject("artist");
            final JSONObject albumJSON;
            // Album tracks take the album title and cover from the top-level album response; other
            // tracks use their own nested "album" object.
            if (isAlbum) {
                albumJSON = jsonObject;
            } else {
                albumJSON = trackJSON.optJSONObject("album");
            }
            GOAudioTrackItem track = new GOAudioTrackItem(AudioType.AudioTypeDeezerPlaylist, deezerUrl);
            // The Deezer track id is stored through setTimestamp; id, title and link are required,
            // so a track missing any of them throws JSONException.
            track.setTimestamp(trackJSON.getLong("id"));
            track.setTrackName(trackJSON.getString("title"));
            track.setExtraUrl(trackJSON.getString("link"));
            if (artistJSON != null && artistJSON.has("name")) {
                track.setArtist(artistJSON.getString("name"));
                if (artistJSON.has("picture")) {
                    String url = artistJSON.getString("picture");

                    if (!TextUtils.isEmpty(url)) {
                        track.setDefaultCover(url);
                        track.setThumbnail(String.format(Locale.US, "%s?size=big", url));
                    }
                }
            }
            if (albumJSON != null && albumJSON.has("title")) {
                track.setAlbum(albumJSON.getString("title"));
                if (albumJSON.has("cover")) {
                    String url = albumJSON.getString("cover");
                    if (!TextUtils.isEmpty(url)) {
                        track.setCover(url);
                        track.setImageUrl(String.format(Locale.US, "%s?size=big", url));
                    }
                }
            }

            // A preview gives the subtitle and a 30000 ms duration; a "stream" value other than
            // exactly "false" then replaces the subtitle, and a "duration" of 180 seconds becomes
            // 180000 ms. Unlike DeezerService.buildTracks, the comparison is case-sensitive and no
            // session is checked.
            if (trackJSON.has("preview")) {
                track.setSubtitle(trackJSON.getString("preview"));
                track.setDuration(30 * 1000L);
            }

            if (trackJSON.has("stream") && !"false".equals(trackJSON.getString("stream"))) {
                track.setSubtitle(trackJSON.getString("stream"));
                if (trackJSON.has("duration")) {
                    //in seconds
                    track.setDuration(trackJSON.getLong("duration") * 1000L);
                }
            }

            playlist.add(track);
        }
    }

    /**
     * Fills an existing item from an SDK Track; unlike the JSON path it leaves the id and link
     * alone and stores the album id through setReservedPosition.
     */
    public static void fillTrackItem(Track track, GOAudioTrackItem audioTrackItem) {
        audioTrackItem.setTrackName(track.getTitle());
        if (track.getArtist() != null) {
            Artist artist = track.getArtist();
            audioTrackItem.setArtist(artist.getName());

            String url = artist.getPictureUrl();
            if (!TextUtils.isEmpty(url)) {
                audioTrackItem.setDefaultCover(url);
                audioTrackItem.setThumbnail(String.format(Locale.US, "%s?size=big", url));
            }
        }
        if (track.getAlbum() != null) {
            Album album = track.getAlbum();
            audioTrackItem.setReservedPosition(album.getId());
            audioTrackItem.setAlbum(album.getTitle());
            String url = album.getCoverUrl();
            if (!TextUtils.isEmpty(url)) {
                audioTrackItem.setCover(url);
                audioTrackItem.setImageUrl(String.format(Locale.US, "%s?size=big", url));
            }
        }

        if (!TextUtils.isEmpty(track.getPreviewUrl())) {
            audioTrackItem.setSubtitle(track.getPreviewUrl());
            audioTrackItem.setDuration(30 * 1000);
        }

        // A null, empty or "false" stream keeps the preview values; a stream with a positive
        // duration, such as 200 s, sets 200000 ms, while a zero duration keeps the previous one.
        if (!TextUtils.isEmpty(track.getStream()) && !"false".equals(track.getStream())) {
            audioTrackItem.setSubtitle(track.getStream());
            if (track.getDuration() > 0) {
                //in seconds
                audioTrackItem.setDuration(track.getDuration() * 1000);
            }
        }
    }

    /**
     * Returns the name of the largest image key present, or null when none is found: album URLs
     * look at cover_big, cover_medium and cover_small on the response, artist URLs at the first
     * contributor of the first track, and other URLs at the picture keys on the response itself.
     */
    private static String getImageKey(final JSONObject jsonObject, String contentURL) throws JSONException {
        if (isAlbumUrl(contentURL)) {
            if (jsonObject.has("cover_big")) {
                return "cover_big";
            } else if (jsonObject.has("cover_medium")) {
                return "cover_medium";
            } else if (jsonObject.has("cover_small")) {
                return "cover_small";
            }
        } else if (isArtistUrl(contentURL)) {
            // Requires a non-empty "data" array whose first track has a non-empty "contributors"
            // array; optJSONArray returns null otherwise and the lookup fails.
            JSONObject track = (JSONObject) jsonObject.optJSONArray("data").get(0);
            if (((JSONObject) track.optJSONArray("contributors").get(0)).has("picture_big")) {
                return "picture_big";
            } else if (((JSONObject) track.optJSONArray("contributors").get(0)).has("picture_medium")) {
                return "picture_medium";
            } else if (((JSONObject) track.optJSONArray("contributors").get(0)).has("picture_small")) {
                return "picture_small";
            }
        } else {
            if (jsonObject.has("picture_big")) {
                return "picture_big";
            } else if (jsonObject.has("picture_medium")) {
                return "picture_big";
            } else if (jsonObject.has("picture_small")) {
                return "picture_big";
            }
        }
        return null;
    }

    /**
     * Returns the image URL for the content, testing playlist, artist, album and radio URLs in
     * that order; an artist response without data or contributors, or an unrecognized URL, gives
     * an empty string.
     */
    public static String getValueForUrl(String deezerUrl, JSONObject albumResponse) throws JSONException {
        if (isPlaylistUrl(deezerUrl)) {
            return albumResponse.getString(DeezerUrls.getImageKey(albumResponse, deezerUrl));
        } else if (isArtistUrl(deezerUrl)) {
            JSONArray json = albumResponse.optJSONArray("data");
            if (json != null) {
                if (json.length() > 0) {
                    JSONArray contributors = json.getJSONObject(0).optJSONArray("contributors");
                    if (contributors != null) {
                        if (contributors.length() > 0) {
                            JSONObject object = contributors.getJSONObject(0);
                            if (object != null) {
                                return object.getString(DeezerUrls.getImageKey(albumResponse, deezerUrl));
                            }
                        }
                    }
                }
            }
        } else if (isAlbumUrl(deezerUrl)) {
            return albumResponse.getString(DeezerUrls.getImageKey(albumResponse, deezerUrl));
        } else if (isRadioUrl(deezerUrl)) {
            // Radio responses always read the picture_big key, without going through getImageKey.
            return albumResponse.getString("picture_big");
        } else if (isRadioArtistUrl(deezerUrl)) {
            return getImageKey(albumResponse, deezerUrl);
        }
        return "";
    }

    /**
     * Returns -1 for null, empty, non-Deezer or non-radio URLs; for "mixes/genre/132" groups 5 and
     * 7 are null, so group 9 yields 132. Digits beyond int range throw NumberFormatException.
     */
    public static int getRadioId(String contentUrl) {
        if (TextUtils.isEmpty(contentUrl)) return -1;

        Matcher m = urlPattern.matcher(contentUrl);
        if (m.matches()) {
            String url = m.group(1);
            Matcher radioMatcher = radioPattern.matcher(url);
            if (radioMatcher.matches()) {
                // radio id when present, otherwise artist id, otherwise genre id
                if (radioMatcher.group(5) != null) {
                    return Integer.parseInt(radioMatcher.group(5));
                }
                return Integer.parseInt(radioMatcher.group(radioMatcher.group(7) == null ? 9 : 7));
            }
        }
        return -1;
    }

    /**
     * "radio/artist-27" gives 27; any other input, including "mixes/artist-27", gives -1.
     */
    public static int getRadioArtistId(String contentUrl) {
        if (TextUtils.isEmpty(contentUrl)) return -1;

        Matcher m = urlPattern.matcher(contentUrl);
        if (m.matches()) {
            String url = m.group(1);
            Matcher radioMatcher = radioArtistPattern.matcher(url);
            if (radioMatcher.matches()) {
                return Integer.parseInt(radioMatcher.group(2));
            }
        }
        return -1;
    }
}
