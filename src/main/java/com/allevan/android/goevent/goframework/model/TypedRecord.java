package com.allevan.android.goevent.goframework.model;

import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import java.util.Date;
import java.util.HashMap;

/**
 * A HashMap<String, String> extension that holds typed information about a cursor record in a specific row.
 * 
 */
public class TypedRecord extends HashMap<String, String> implements PreferenceKeys.IdProvider {

    /**
     * Column values are kept as strings. Dates are parsed on first request and cached per key,
     * with a separate cache for each of the three formats.
     */
    private HashMap<String, Date> shortDates;
    private HashMap<String, Date> longDates;
    private HashMap<String, Date> timeDates;
    private String                name;
    private int                   rowId;
    private int                   count;

    /**
     * Creates a TypedRecord with a row identifier.
     * 
     * @param rowId
     *            the row identifier
     */
    public TypedRecord(int rowId) {
        // Name and count start as null and 0 until their setters are called.
        this.rowId = rowId;
        shortDates = new HashMap<String, Date>();
        longDates = new HashMap<String, Date>();
        timeDates = new HashMap<String, Date>();
    }

    @Override
    public int getId() {
        return rowId;
    }

    /**
     * Retrieves an int value from this object.
     * 
     * @param key
     *            The key used to store the value
     * @return The integer value associated with the key, or 0 if it could not be extracted.
     */
    public int getInt(String key) {
        // A missing key and a non-numeric value both give 0, so 0 cannot be told apart from an
        // absent value.
        try {
            return Integer.valueOf(get(key));
        } catch (NumberFormatException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Retrieves a double value from this object.
     * 
     * @param key
     *            The key used to store the value
     * @return The double value associated with the key, or 0 if it could not be extracted.
     */
    public double getDouble(String key) {
        // A missing key and a non-numeric value both give 0.0.
        try {
            return Double.valueOf(get(key));
        } catch (NumberFormatException e) {
            return 0d;
        } catch (NullPointerException e) {
            return 0d;
        }
    }

    /**
     * Retrieves a String value from this object.
     * 
     * @param key
     *            The key used to store the value
     * @return The String value associated with the key, or null if it could not be extracted.
     */
    public String getString(String key) {
        return get(key);
    }

    /**
     * Gets the name of this TypedRecord record.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the count of this TypedRecord record.
     * 
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * Test if the value associated with the key is null.
     * 
     * @param key
     *            key
     * @return true if the value associated with the key is null
     */
    public boolean isNull(String key) {
        return get(key) == null;
    }

    /**
     * Gets a Date object from this object coming from the database.
     * 
     * @param key
     *            The key used to store the value
     * @return the date
     */
    public Date getDate(String key) {
        // containsKey is used instead of a null check, so whatever the parser returns, including
        // null, is cached and the string is parsed only once. Changing the string later with put()
        // does not refresh the cached date.
        if (!longDates.containsKey(key)) {
            longDates.put(key, SqliteDateFormats.parseDate(get(key)));
        }
        return longDates.get(key);
    }

    /**
     * Gets a Date Time object from this object coming from the database.
     * 
     * @param key
     *            The key used to store the value
     * @return the DateTime
     */
    public Date getDateTime(String key) {
        // This cache is separate from getDate's, so the same key can be read in both formats
        // without one result hiding the other.
        if (!shortDates.containsKey(key)) {
            shortDates.put(key, SqliteDateFormats.parseDateTime(get(key)));
        }
        return shortDates.get(key);
    }

    /**
     * Gets a Time object from this object coming from the database.
     * 
     * @param key
     *            The key used to store the value
     * @return the Time
     */
    public Date getTimestamp(String key) {
        // Cached the same way as getDate, so a changed string value is not re-parsed.
        if (!timeDates.containsKey(key)) {
            timeDates.put(key, SqliteDateFormats.parseTime(get(key)));
        }
        return timeDates.get(key);
    }

    /**
     * Sets the name of this TypedRecord record.
     * 
     * @param name
     *            the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the count of this TypedRecord record.
     * 
     * @param count
     *            the new count
     */
    public void setCount(int count) {
        this.count = count;
    }
}
