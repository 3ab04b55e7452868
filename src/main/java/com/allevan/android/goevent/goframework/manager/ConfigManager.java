/*
 * Loads each AppConfiguration row whose key and value are both non-empty into an in-memory map and
 * answers typed lookups from it. The map is built on construction and rebuilt by flush.
 * getBoolean, getInt and the date and sort accessors all read through getString. Date positions
 * compare the current date with general_date_start and general_date_end, and sort orders map
 * stored integers onto SortMode constants.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.allevan.android.goevent.derivation.DerivationTypes;
import com.allevan.android.goevent.derivation.DerivationTypes.EventTiming;
import com.allevan.android.goevent.derivation.DerivationTypes.SortMode;
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper class for configuration items in sqlite
 */
public class ConfigManager implements FlushableManager {

    public enum ListingType {
        DAILY_LISTING,
        FULL_LISTING
    }

    private static ConfigManager instance;
    /**
     * Replaced as a whole by loadConfig. Blank values are never stored, so a blank config value
     * reads back as null.
     */
    private HashMap<String, String> config;

    // Constructor

    public ConfigManager(Context context) {
        loadConfig(context);
    }

    /**
     * Only the first caller's context is used for loading; later contexts are ignored, and flush
     * is how the map is reread.
     */
    public static ConfigManager getInstance(Context context) {

        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /**
     * An index at or past the number of SortMode constants falls back to Random. A missing key
     * arrives here as 0 from getInt and picks the first constant.
     */
    private SortMode sortOrderAt(int index) {
        return SortMode.values().length > index ? SortMode.values()[index] : SortMode.Random;
    }

    private void loadConfig(final Context context) {

        System.currentTimeMillis();
        // Rows go into a fresh map that is assigned only at the end, so lookups keep answering
        // from the previous map until the cursor is fully read.
        HashMap<String, String> configMap = new HashMap<>();
        SQLiteDatabase db = SqliteDatabaseManager.getInstance(context).getDatabase();
        String sql = "SELECT config_key, value FROM AppConfiguration";
        Cursor cursor = SqliteDateFormats.rawQuery(db, sql);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String key = cursor.getString(0);
                String value = cursor.getString(1);

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    configMap.put(key, value);
                }
            }

            cursor.close();
        }
        config = configMap;
    }

    // Public methods

    public boolean getBoolean(String key) {

        boolean value = false;

        try {
            // parseBoolean gives true only for "true" in any letter case, and false for null or
            // any other text, so a missing key reads as false.
            value = Boolean.parseBoolean(getString(key));
        } catch (Exception e) {
        }

        return value;
    }

    public EventTiming getDefaultDatePosition() {

        return getDatePosition(0, 0);
    }

    public EventTiming getDatePosition(int daysOffsetStart, int daysOffsetEnd) {

        // The end bound is pushed one day later, and the caller's end offset adds to that day, so
        // offsets (0, 2) move the end three days out.
        int EXTRA_DAY_AFTER = 1;
        Date dateStart = SqliteDateFormats.parseDate(getString("general_date_start"));
        Date dateEnd = SqliteDateFormats.parseDate(getString("general_date_end"));

        return computeDatePosition(dateStart, dateEnd, 0 + daysOffsetStart, (EXTRA_DAY_AFTER + daysOffsetEnd));
    }

    public EventTiming computeDatePosition(Date dateStart, Date dateEnd, int daysStart, int daysEnd) {

        // Stays Unknown when the current date or either bound is null, as happens with a missing
        // or unparseable config value.
        EventTiming timing = EventTiming.Unknown;
        Date now = SqliteDateFormats.normalizeDate(new Date());

        if (now != null && dateStart != null && dateEnd != null) {

            // Apply offsets
            if (daysStart != 0) {
                dateStart = DateUtils2.addDays(dateStart, daysStart);
            }
            if (daysEnd != 0) {
                dateEnd = DateUtils2.addDays(dateEnd, daysEnd);
            }

            // Both bounds are inclusive: a date equal to either one counts as During.
            if (now.before(dateStart)) {
                timing = EventTiming.Before;
            } else if (now.after(dateEnd)) {
                timing = EventTiming.After;
            } else {
                timing = EventTiming.During;
            }
        }
        return timing;
    }

    public SortMode getDiscoverSortOrder() {
        return sortOrderAt(getInt("discover_sortorder"));
    }

    public EventTiming getCurrentDatePosition() {
        return getDefaultDatePosition();
    }

    public int getInt(String key) {
        int value = 0;
        try {
            // A missing key or non-numeric text makes parseInt throw, which is caught here, so
            // both cases read as 0.
            value = Integer.parseInt(getString(key));
        } catch (Exception e) {
        }
        return value;
    }

    public ListingType getListingType() {

        String types = "discover,shows/R:100001,maps,ptthuziwebview/810000,ptthuziscanner,playlist,network,artists,shows/R:100002,venues/R:100003,tickets,infos";
        List<String> items = Arrays.asList(TextUtils.split(types, ","));

        for (String item : items) {
            // Entries must match as a whole, so suffixed ones such as shows/R:100001 do not count.
            // With the list as written, nothing matches and the daily default is returned.
            if (item.equals("shows") || item.equals("showsdaily")) {
                return ListingType.DAILY_LISTING;
            } else if (item.equals("showsfull")) {
                return ListingType.FULL_LISTING;
            }
        }
        return ListingType.DAILY_LISTING;
    }

    public String getString(String key) {
        return config.get(key);
    }

    public SortMode getVenueSortOrder() {
        return sortOrderAt(getInt("discover_venue_sortorder"));
    }

    public boolean isSharingHidden() {
        return getBoolean("hide_sharing_feature");
    }

    @Override
    public void flush(Context context) {
        loadConfig(context);
    }

    // Overridden methods

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("ConfigManager [\n");

        for (Map.Entry<String, String> entry : config.entrySet()) {

            builder.append(entry.getKey());
            builder.append("=>");
            builder.append(entry.getValue());
            builder.append("\n");
        }

        builder.append("]");

        return builder.toString();
    }

}
