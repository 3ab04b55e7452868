/*
 * Builds content URIs for the multimedia authority: collection URIs for albums, photos and videos,
 * single-item URIs made by appending the id as a path segment, and a nested URI for the photos of
 * one album.
 */
package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class MultimediaContract {

	public static final String AUTHORITY = "fm.golive.copenhellf6afdf3d" + ".multimedia";

	private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

	public static class AlbumColumns implements BaseColumns {
		public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("albums").build();

		/**
		 * Negative ids return null instead of a URI; zero is accepted and gives .../albums/0.
		 */
		public static Uri getUriForId(long albumID) {
			if (albumID < 0) {
				return null;
			}
			return CONTENT_URI.buildUpon().appendPath(Long.toString(albumID)).build();
		}
	}

	public static class PhotoColumns implements BaseColumns {
		public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("photos").build();

		public static Uri getUriForId(long photoID) {
			if (photoID < 0) {
				return null;
			}
			return CONTENT_URI.buildUpon().appendPath(Long.toString(photoID)).build();
		}

		/**
		 * Nests under the album collection, so album 5 yields .../albums/5/photos rather than a
		 * path under photos; negative ids return null.
		 */
		public static Uri getAlbumPhotosUri(long albumID) {
			if (albumID < 0) {
				return null;
			}
			return AlbumColumns.CONTENT_URI.buildUpon().appendPath(Long.toString(albumID)).appendPath("photos").build();
		}
	}

	public static class VideoColumns implements BaseColumns {
		public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("videos").build();

		public static Uri getUriForId(long photoID) {
			if (photoID < 0) {
				return null;
			}
			return CONTENT_URI.buildUpon().appendPath(Long.toString(photoID)).build();
		}
	}
}
