/*
 * Static helpers for audio items. They format a duration in milliseconds as clock text, map an
 * audio type to the provider name used in metrics, and turn a text's hash into an int id.
 */
package com.allevan.android.goevent.goframework.audio;

import android.text.TextUtils;

import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.util.TimeConstants;

public class AudioUtils {
	
	/**
	 * Appends clock text and returns the same builder; a zero or negative duration appends
	 * nothing. Seconds are truncated, e.g. 45900 ms appends 0:45, 125000 ms appends 2:05 and
	 * 3725000 ms appends 1:02:05.
	 */
	public static StringBuilder appendDuration(StringBuilder sb, long durationMillis) {
		if (durationMillis <= 0) {
			return sb;
		}
		
		int durationSeconds = (int) (durationMillis / 1000);
		int seconds;
		
		if (durationMillis < TimeConstants.MINUTE_IN_MILLIS) {
			sb.append("0:");
			sb.append(durationSeconds);
		} else if (durationMillis < TimeConstants.HOUR_IN_MILLIS) {
			seconds = durationSeconds % 60;
			sb.append(durationSeconds / 60);
			sb.append(seconds < 10 ? ":0" : ":");
			sb.append(seconds);
		} else {
			int hours = durationSeconds / 3600, minutes;
			seconds = (durationSeconds % 3600);
			
			minutes = (seconds / 60);
			seconds = seconds % 60;
			
			sb.append(hours); 
			sb.append(minutes >= 10 ? ":" : ":0");
			sb.append(minutes);
			sb.append(seconds < 10 ? ":0" : ":");
			sb.append(seconds);
		}
		
		return sb;
	}

	/**
	 * The three Deezer types share one provider, while Unknown, Live and Playlist fall to the
	 * default "unknown". A null type throws NullPointerException from the switch.
	 */
	public static String providerName(AudioType type) {
		switch (type) {
			case AudioTypeSpotify:
				return MetricsEvent.StreamingMetrics.StreamingProvider.SPOTIFY.getProviderName();
			case AudioTypeDeezerArtistLive:
			case AudioTypeDeezerLive:
			case AudioTypeDeezerPlaylist:
				return MetricsEvent.StreamingMetrics.StreamingProvider.DEEEZER.getProviderName();
			case AudioTypeSoundcloud:
				return MetricsEvent.StreamingMetrics.StreamingProvider.SOUNDCLOUD.getProviderName();
			case AudioTypeQobuz:
				return MetricsEvent.StreamingMetrics.StreamingProvider.QOBUZ.getProviderName();
			case AudioTypeAppleMusic:
				return MetricsEvent.StreamingMetrics.StreamingProvider.APPLE.getProviderName();
			case AudioTypeTidal:
				return MetricsEvent.StreamingMetrics.StreamingProvider.TIDAL.getProviderName();
			default:
				return "unknown";
		}
	}

	/**
	 * Null or empty text yields -1; any other text yields the absolute value of its string hash.
	 */
	public static int absHashCode(String text) {
		return TextUtils.isEmpty(text) ? -1 : Math.abs(text.hashCode());
	}

	
}
