/*
 * Caches localised texts from the Texts table. Type 0 rows become a map from foreign id to text,
 * and rows of types 1 to 3 become three-slot plural lists per id. Type 0 lookups and plurals read
 * these caches, while other types query the database on each call. The type 0 map is also kept in
 * a static field for the static getters, and flush rebuilds both caches.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TextManager implements FlushableManager {

	private static TextManager instance;
	/**
	 * Set only by loadTexts, so the static getters need getInstance to have run first.
	 */
	private static SparseArray<String> sharedTexts;
	private SparseArray<String> texts;
	private SparseArray<List<String>> pluralTexts;

	private TextManager(Context context) {
		loadTexts(context);
	}

	public static TextManager getInstance(Context context) {
		if (instance == null) {
			instance = new TextManager(context);
		}
		return instance;
	}

	public static TextManager from(Context context) { return getInstance(context); }

	public static String getLocalString(int id) { return getTextOrEmpty(id); }

	public static String getTextOrEmpty(int id) {
		String text = sharedTexts.get(id);
		// Unknown ids give an empty string instead of null.
		return (text == null) ? "" : text;
	}

	private void loadTexts(Context context) {
		long now = System.currentTimeMillis();

		SparseArray<String> texts = new SparseArray<String>();
		SparseArray<List<String>> pluralTexts = new SparseArray<List<String>>();

		SQLiteDatabase db = SqliteDatabaseManager.getInstance(context)
				.getDatabase();

		Cursor c = null;

		c = SqliteDateFormats.rawQuery(db, String.format(Locale.US,
				"SELECT foreign_id, value FROM Texts WHERE type=%d ",
				0));
		if (c != null) {
			while (c.moveToNext()) {
				int foreignId = c.getInt(0);
				String value = c.getString(1);
				if (!TextUtils.isEmpty(value)) {
					// Turns each literal backslash followed by n, as stored in the database, into
					// a real line break.
					value = value.replaceAll("\\\\n", "\n");
					texts.put(foreignId, value);
				}
			}
			c.close();
		}

		// types 1, 2 and 3 hold the zero, one and other plural forms
		c = SqliteDateFormats.rawQuery(
				db,
				String.format(
						Locale.US,
						"SELECT foreign_id, type, value FROM Texts WHERE type IN (%1$d, %2$d, %3$d) ORDER BY foreign_id ASC, type ASC",
						1,
						2,
						3));
		if (c != null) {
			List<String> plurals = null;
			int foreignID = -1;
			// Rows arrive sorted by id, so a new list starts whenever the id changes. Without the
			// ORDER BY, a repeated id would replace its earlier list.
			while (c.moveToNext()) {
				int type;
				int id = c.getInt(0);
				if (id != foreignID) {
					foreignID = id;
					// A fixed-size list: set works, but add would throw.
					plurals = Arrays.asList(null, null, null);
					pluralTexts.put(foreignID, plurals);
				}
				String value = c.getString(2);
				type = c.getInt(1);
				if (!TextUtils.isEmpty(value)) {
					value = value.replaceAll("\\\\n", "\n");
					switch (type) {
					case 1:
						plurals.set(0, value);
						break;
					case 2:
						plurals.set(1, value);
						break;
					case 3:
						plurals.set(2, value);
						break;

					default:
						break;
					}
				}
			}
			c.close();
		}
		DateUtils2.clearFormatCaches();


		// The maps are assigned only after both queries finish, so until then lookups use the
		// previous ones.
		this.texts = texts;
		sharedTexts = texts;
		this.pluralTexts = pluralTexts;
	}

	public String getText(int key) {
		return getTextByType(key, 0, null);
	}

	public String getString(int key) { return getText(key); }

	public String getContent(int key, int type, Context context) { return getTextByType(key, type, context); }

	/**
	 * Type 0 comes from the cache and ignores context, which is why getText can pass null. Any
	 * other type runs a query that needs a non-null context, and a missing row gives an empty
	 * string.
	 */
	public String getTextByType(int key, int type, Context context) {
		String value = "";
		if (type != 0) {
			String query = String
					.format(Locale.US,
							"SELECT value FROM Texts WHERE foreign_id=%d AND type=%d ",
							key, type);
			SQLiteDatabase db = SqliteDatabaseManager.getInstance(context)
					.getDatabase();
			Cursor c = SqliteDateFormats.rawQuery(db, query);
			if (c != null) {
				value = null;
				if (c.moveToFirst()) {
					value = c.getString(0);
				}
				c.close();
			}
			return (value != null) ? value.replaceAll("\\\\n", "\n") : "";
		} else {
			value = texts.get(key);
			return (value != null) ? value : "";
		}

	}

	public String formatPlural(int key, int value, Object... params) {
		// plural forms are stored as zero, one, other
		int arrayIndex = 2;
		String text = "";
		// A count of 0 selects slot 0 and 1 selects slot 1. Every other count, including
		// negatives, selects slot 2; for example, 5 uses the last form. A missing id or empty slot
		// gives an empty string.
		switch (value) {
		case 0:
			arrayIndex = 0;
			break;

		case 1:
			arrayIndex = 1;
			break;

		}

		List<String> plurals = pluralTexts.get(key);
		if (plurals != null && plurals.get(arrayIndex) != null) {
			// Uses the default locale, unlike format, which pins Locale.US.
			text = String.format(plurals.get(arrayIndex), params);
		}

		return text;
	}

	public String format(int formatResId, Object... params) {
		// An unknown id gives an empty format string, so the result is empty.
		String format = getText(formatResId);
		return String.format(Locale.US, format, params);
	}

	@Override
	public void flush(Context context) {
		loadTexts(context);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("TextManager [\n");
		int key;
		SparseArray<String> texts = this.texts;
		// Lists only the cached type 0 texts, one key=>value per line.
		for (int i = 0, sizei = texts.size(); i < sizei; i++) {
			sb.append(key = texts.keyAt(i));
			sb.append("=>");
			sb.append(texts.get(key));
			sb.append("\n");
		}
		sb.append("]");
		return sb.toString();
	}

}
