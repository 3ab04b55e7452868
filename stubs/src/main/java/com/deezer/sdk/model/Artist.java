// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: an artist of the Deezer API.
package com.deezer.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Artist implements Parcelable {

    private final long id;
    private final String name;
    private final String pictureUrl;

    public Artist(long id, String name, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public static Artist fromJson(JSONObject json) {
        return json == null ? null
                : new Artist(json.optLong("id"), json.optString("name", null), json.optString("picture", null));
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(pictureUrl);
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in.readLong(), in.readString(), in.readString());
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
