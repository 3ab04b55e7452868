/*
 * Builds the content URIs for the feed authority: a base URI with "rss" and "tweets" collection
 * paths, plus a single-tweet URI formed by appending the id.
 */
package com.allevan.android.goevent.goframework.provider;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class FeedContract {

	public static final String AUTHORITY = "fm.golive.copenhellf6afdf3d" + ".feed";

	private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

	public static class RssColumns implements BaseColumns {
		public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("rss").build();
	}

	public static class TweetColumns implements BaseColumns {
		public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("tweets").build();

		/**
		 * Negative ids return null; zero and above give, for example, .../tweets/42 for 42.
		 */
		public static Uri getUriForId(long tweetID) {
			if (tweetID < 0) {
				return null;
			}
			return ContentUris.withAppendedId(CONTENT_URI, tweetID);
		}
	}
}
