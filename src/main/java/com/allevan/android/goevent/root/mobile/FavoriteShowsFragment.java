/*
 * Loads the user's favourite shows for the favourites list by building one raw SQL query over the
 * show ids held by the favourite manager and handing it to a cursor loader. The query joins each
 * show to its venue, derives end date and time when none is stored, and sorts by reference date,
 * start date, start time and then a title key for alphabetic ordering.
 */
package com.allevan.android.goevent.root.mobile;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.Loader;

import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.sqlite.RawQueryCursorLoader;

import java.util.Locale;

public class FavoriteShowsFragment extends GOFavoritesFragment {

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		if (getActivity() != null) {
			GOFavoriteManager manager = GOFavoriteManager.obtain(getContext());
			// In the format string, %% yields a literal % for LIKE, and %1$s receives the
			// comma-joined ids. A missing end time is taken as start plus 75 minutes, so a show
			// starting 2024-06-01 23:00 gets DateEnd 2024-06-02 and TimeEnd 00:15. REPLACE drops
			// every 'the ', not only the first: "the band of the year" sorts as "band of year".
			String query = String.format(Locale.US,
					"SELECT " +
							"ShowsExtended._id AS Id, " +
							"ShowsExtended.object_type AS ObjectType, " +
							"ShowsExtended.object_id AS ObjectId, " +
							"ShowsExtended.ref_date AS ShowDateStart, " +
							"ShowsExtended.date_start AS DateStart, " +
							"ShowsExtended.time_start AS TimeStart, " +
							"CASE " +
							"WHEN ShowsExtended.time_end IS NULL THEN DATE(DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes')) " +
							"ELSE ShowsExtended.date_end " +
							"END AS DateEnd, " +
							"CASE WHEN ShowsExtended.time_end IS NULL THEN TIME(ShowsExtended.time_start, '+75 minutes') " +
							"ELSE ShowsExtended.time_end " +
							"END AS TimeEnd, " +
							"ShowsExtended.object_title AS Title, " +
							"Venues.title AS Subtitle, " +
							"ShowsExtended.object_photo_suffix AS PhotoSuffix, " +
							"ShowsExtended.tags AS Tags, " +
							"1 AS TagType, " +
							"CASE " +
							"WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') " +
							"ELSE LOWER(ShowsExtended.object_title) " +
							"END AS TitleOrder " +
							"FROM ShowsExtended, Venues " +
							"WHERE ShowsExtended._id IN (%1$s) " +
							"AND ShowsExtended.venue_id = Venues._id " +
							"ORDER BY " +
							"ShowDateStart ASC, " +
							"CASE WHEN DateStart IS NULL THEN ShowDateStart ELSE DateStart END ASC, " +
							"TimeStart ASC, " +
							"TitleOrder COLLATE LOCALIZED ASC",
					TextUtils.join(", ", manager.getShowIds())
			);

			// Null is passed as the query's bind arguments, since the ids are already written into
			// the SQL text.
			return new RawQueryCursorLoader(getContext(), query, null);
		}
		return null;
	}
}
