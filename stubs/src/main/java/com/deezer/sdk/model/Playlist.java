// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: a playlist of the Deezer API.
package com.deezer.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Playlist implements Parcelable {

    private final long id;
    private final String title;
    private final String link;

    public Playlist(long id, String title, String link) {
        this.id = id;
        this.title = title;
        this.link = link;
    }

    public static Playlist fromJson(JSONObject json) {
        return new Playlist(json.optLong("id"), json.optString("title", null), json.optString("link", null));
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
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
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in.readLong(), in.readString(), in.readString());
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
