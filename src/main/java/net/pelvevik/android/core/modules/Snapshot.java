/*
 * Bundles sample batches and tagged events with the location and timestamp they belong to. The
 * lists have no setter here, and setLocation is the only method that changes state.
 */
package net.pelvevik.android.core.modules;

import java.util.List;

public final class Snapshot {

    private List<Sample> batches;

    private List<Tag> events;

    private double latitude;

    private double longitude;

    private long timestamp;

    public List<Sample> getBatches() {
        return batches;
    }

    public List<Tag> getEvents() {
        return events;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Writes latitude, longitude and timestamp in one call, so the three always come from the same
     * update.
     */
    public void setLocation(double latitude, double longitude, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }

    // Reverses the alternating XOR masking applied to string constants.
    public static String decode(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int i = length - 1;
        // Same backward walk as the other decode helpers, with 0x48 on the character at i and 0x58
        // on its left neighbour.
        while (i >= 0) {
            char current = text.charAt(i);
            int next = i - 1;
            chars[i] = (char) (current ^ 0x48);
            if (next < 0) {
                break;
            }
            i = next - 1;
            chars[next] = (char) (text.charAt(next) ^ 0x58);
        }
        return new String(chars);
    }

}
