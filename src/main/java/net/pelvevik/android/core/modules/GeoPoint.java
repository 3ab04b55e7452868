/*
 * Holds a labelled location with latitude, longitude, a floor number and an integer accuracy, all
 * set once by the constructor and read through getters.
 */
package net.pelvevik.android.core.modules;

public final class GeoPoint {

    private String id;

    private String label;

    private double longitude;

    private double latitude;

    private int floor;

    private int accuracy;

    /**
     * The parameters take latitude before longitude, the reverse of the field order; floor and
     * accuracy are ints, so they cannot be null.
     */
    public GeoPoint(String id, String label, double latitude, double longitude, int floor, int accuracy) {
        this.id = id;
        this.label = label;
        this.latitude = latitude;
        this.longitude = longitude;
        this.floor = floor;
        this.accuracy = accuracy;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getFloor() {
        return floor;
    }

    public int getAccuracy() {
        return accuracy;
    }
}
