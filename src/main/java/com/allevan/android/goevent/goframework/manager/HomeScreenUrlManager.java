/*
 * Loads home-screen URLs from the MobileHomeScreen table into a map sorted by start date, plus a
 * fallback URL from a row without a parseable date. getUrlForDate then answers which URL applies
 * at a given time. getInstance builds the single instance on first use, and flush reloads the
 * table.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;

import java.util.Date;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

public class HomeScreenUrlManager implements FlushableManager {

	private static HomeScreenUrlManager instance;
	private TreeMap<Date, String> urlsByDate;
	private String fallbackUrl;

	private HomeScreenUrlManager(Context context) {
		load(context);
	}

	public static HomeScreenUrlManager getInstance(Context context) {
		if (instance == null) {
			instance = new HomeScreenUrlManager(context);
		}
		return instance;
	}

	private void load(Context context) {
		// Built in a local map and assigned at the end, so lookups keep the old map during a
		// reload. A row whose date equals an earlier row's replaces it.
		TreeMap<Date, String> urls = new TreeMap<Date, String>();
		SQLiteDatabase db = SqliteDatabaseManager.getInstance(context)
				.getDatabase();

		Cursor c = null;
		// A failing query is swallowed and leaves the map empty.
		try {
			c = SqliteDateFormats.rawQuery(db,
					"SELECT date_start, feature_url FROM MobileHomeScreen");
		} catch (Exception e) {

		}
		if (c != null) {
			while (c.moveToNext()) {
				Date date = SqliteDateFormats.parseDateTime(c.getString(0));
				String url = c.getString(1);
				if (!TextUtils.isEmpty(url)) {
					if (date != null) {
						urls.put(date, url);
					} else {
						// With several dateless rows, the last one read wins.
						fallbackUrl = url;
					}
				}
			}
			c.close();
		}
		urlsByDate = urls;
	}

	public String getUrlForDate(Date date) {
		// Walks entries in ascending date order and keeps the last one that starts strictly before
		// date. With entries at t1 < t2, a date between them yields t1's URL, while a date at or
		// before t1 yields none.
		Iterator<Entry<Date, String>> iterator = urlsByDate.entrySet()
				.iterator();
		String url = null;
		while (iterator.hasNext()) {
			Entry<Date, String> entry = iterator.next();
			if (entry.getKey().before(date))
				url = entry.getValue();
			else
				break;
		}
		// The built-in list applies only when no entry starts before date and no dateless row was
		// loaded.
		if (url == null) {
			if (fallbackUrl != null) {
				return fallbackUrl;
			} else
				// first entry of the default home screen list
				return "discover,shows/R:100001,maps,ptthuziwebview/810000,ptthuziscanner,playlist,network,artists,shows/R:100002,venues/R:100003,tickets,infos"
						.split(",")[0];
		} else {
			return url;
		}
	}

	@Override
	public void flush(Context context) {
		load(context);
	}
}
