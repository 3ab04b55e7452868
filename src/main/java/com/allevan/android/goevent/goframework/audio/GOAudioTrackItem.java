/*
 * Holds one playable track: a fixed type and url, plus metadata filled in by setters and, for
 * radio, by the live info fetch. The session id comes from the url and tags every state report for
 * the track. The item is a Parcelable, written and read field by field in one fixed order.
 */
package com.allevan.android.goevent.goframework.audio;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

public class GOAudioTrackItem implements Parcelable {

	/**
	 * Derived from the url through absHashCode, so an empty url gives -1.
	 */
	private final int sessionId;
	private final String url;

	private long timestamp, duration;

	private String trackName;
	private String subtitle;
	private String album;
	private String artist;
	private String imageUrl;
	private String cover;
	private String thumbnail;
	private String extraUrl;
	private String reservedTextA, reservedTextB;

	private AudioType type;
	private String defaultCover;
	/**
	 * Reused by getFormattedDuration so that each call does not build a new builder.
	 */
	private final StringBuilder timeBuilder = new StringBuilder();
	@SuppressWarnings("unused")
	private int state;

	/**
	 * Both arguments are required; a null throws IllegalArgumentException before any field is set.
	 */
	public GOAudioTrackItem(AudioType type, String url) {
		if (type == null || url == null) {
			throw new IllegalArgumentException("Bad arguments");
		}

		this.type = type;
		this.url = url;
		sessionId = AudioUtils.absHashCode(url);
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, so changing one side alone
	 * misaligns every later read. extraUrl and the reserved texts are not in the parcel, so they
	 * come back null.
	 */
	private GOAudioTrackItem(Parcel parcel) {
		
		sessionId = parcel.readInt();
		timestamp = parcel.readLong();
		trackName = parcel.readString();
		subtitle = parcel.readString();
		duration = parcel.readLong();
		album = parcel.readString();
		artist = parcel.readString();
		imageUrl = parcel.readString();
		cover = parcel.readString();
		thumbnail = parcel.readString();
		defaultCover = parcel.readString();
		url = parcel.readString();
		type = (AudioType) parcel.readSerializable();
		state = parcel.readInt();

	}

	public void setExtraUrl(String extraUrl) {
		this.extraUrl = extraUrl;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setThumbnail(String thumbnailUrl) {
		thumbnail = thumbnailUrl;
	}

	public void setDefaultCover(String defaultCover) {
		this.defaultCover = defaultCover;
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public AudioType getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		// Two items match when type, url, artist and track name agree, and two null artists or
		// track names count as equal. Any other kind of object falls to identity comparison.
		if (o instanceof GOAudioTrackItem) {
			GOAudioTrackItem item = (GOAudioTrackItem) o;
			return (item.getType() == type && item.getUrl().equals(url) && TextUtils.equals(item.getArtist(), artist) && TextUtils.equals(item.getTrackName(), trackName));
		}

		return super.equals(o);
	}

	public String getUrl() {
		return url;
	}

	public void setReservedTextA(String text) {
		reservedTextA = text;
	}

	public String getReservedTextA() {
		return reservedTextA;
	}

	public void setReservedTextB(String text) {
		reservedTextB = text;
	}

	public String getReservedTextB() {
		return reservedTextB;
	}

	public void setReservedPosition(long position) {

	}

	/**
	 * Falls back to the default cover when no cover is set or the cover is empty.
	 */
	public String getCover() {
		return !TextUtils.isEmpty(cover) ? cover : defaultCover;
	}

	/**
	 * Returns the first non-empty of image url and thumbnail. Otherwise it returns the raw cover,
	 * which may be null or empty and never falls back to the default cover.
	 */
	public String getDisplayCover() {
		
		if (!TextUtils.isEmpty(imageUrl)) {
			return imageUrl;
		}
		else if (!TextUtils.isEmpty(thumbnail)) {
			return thumbnail;
		}

		return cover;
	}

	public int getSessionId() {
		return sessionId;
	}

	public String getExtraUrl() {
		return extraUrl;
	}
	
	/**
	 * Clears the shared builder first so no earlier text is kept. A zero or negative duration
	 * gives an empty string, and 125000 gives 2:05.
	 */
	public String getFormattedDuration() {
		timeBuilder.setLength(0);
		return AudioUtils.appendDuration(timeBuilder, duration).toString();
	}

	public long getDuration() {
		return duration;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getTrackName() {
		return trackName;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	/**
	 * The mExtraUrl label prints the url field; null texts print as empty.
	 */
	@Override
	public String toString() {
		return String.format(Locale.US, "sessionId:%d - mExtraUrl:%s - mAudioType:%s - mArtistName: %s - albumName_: %s - trackName: %s", sessionId, url == null ? "" : url, type != null ? type.toString() : "", artist == null ? "" : artist, album == null ? "" : album,
				trackName != null ? trackName : "");
	}

	/**
	 * Delegates to the type's radio flag.
	 */
	public boolean isRadio() {
		return type.isRadio();
	}

	public static final Creator<GOAudioTrackItem> CREATOR = new Creator<GOAudioTrackItem>() {

		@Override
		public GOAudioTrackItem[] newArray(int size) {
			return new GOAudioTrackItem[size];
		}

		@Override
		public GOAudioTrackItem createFromParcel(Parcel source) {
			return new GOAudioTrackItem(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here must match the parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(sessionId);
		dest.writeLong(timestamp);
		dest.writeString(trackName);
		dest.writeString(subtitle);
		dest.writeLong(duration);
		dest.writeString(album);
		dest.writeString(artist);
		dest.writeString(imageUrl);
		dest.writeString(cover);
		dest.writeString(thumbnail);
		dest.writeString(defaultCover);
		dest.writeString(url);
		dest.writeSerializable(type);
		dest.writeInt(state);

	}
}
