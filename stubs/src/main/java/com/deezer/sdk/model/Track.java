// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: a track of the Deezer API
// (duration in seconds, preview = 30 s excerpt URL, stream = the "stream" field as the API gives it).
package com.deezer.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Track implements PlayableEntity, Parcelable {

    private final long id;
    private final String title;
    private final String link;
    private final long duration;
    private final String previewUrl;
    private final String stream;
    private final Artist artist;
    private final Album album;

    public Track(long id, String title, String link, long duration, String previewUrl, String stream,
                 Artist artist, Album album) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.duration = duration;
        this.previewUrl = previewUrl;
        this.stream = stream;
        this.artist = artist;
        this.album = album;
    }

    public static Track fromJson(JSONObject json) {
        return new Track(json.optLong("id"), json.optString("title", null), json.optString("link", null),
                json.optLong("duration"), json.optString("preview", null), json.optString("stream", null),
                Artist.fromJson(json.optJSONObject("artist")), Album.fromJson(json.optJSONObject("album")));
    }

    @Override
    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public long getDuration() {
        return duration;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getStream() {
        return stream;
    }

    public Artist getArtist() {
        return artist;
    }

    public Album getAlbum() {
        return album;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(link);
        dest.writeLong(duration);
        dest.writeString(previewUrl);
        dest.writeString(stream);
        dest.writeParcelable(artist, flags);
        dest.writeParcelable(album, flags);
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in.readLong(), in.readString(), in.readString(), in.readLong(), in.readString(),
                    in.readString(), in.readParcelable(Artist.class.getClassLoader()),
                    in.readParcelable(Album.class.getClassLoader()));
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
