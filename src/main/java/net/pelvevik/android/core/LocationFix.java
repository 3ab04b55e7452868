/*
 * Holds one location reading with its timing, label, tag, radius and priority, plus mutable
 * status, enabled flag and coordinates. Ranked ordering uses the priority. One constructor fills
 * latitude and longitude; the other fills accuracy, altitude and elapsed time. Fields that a
 * constructor does not set keep their Java defaults until a setter changes them.
 */
package net.pelvevik.android.core;

import net.pelvevik.android.core.modules.Detection;

public final class LocationFix implements Ranked {

    private long timestamp;
    private long elapsed;

    private String label;
    private String tag;

    /**
     * Stored by both constructors, but not printed by toString and not copied into ClientConfig2.
     */
    private int radius;
    private int priority;

    private double altitude;
    private double accuracy;
    private double latitude;
    private double longitude;

    /**
     * Boxed so it can be null until setStatus is called. ClientConfig2 copies it as its priority.
     */
    private Integer status;

    private boolean enabled;

    /**
     * Accuracy, altitude and elapsed stay 0 here; use the setters to fill accuracy and altitude
     * afterwards.
     */
    public LocationFix(long timestamp, double latitude, double longitude, String label, int radius, int priority, String tag) {
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.label = label;
        this.radius = radius;
        this.priority = priority;
        this.tag = tag;
    }

    /**
     * Latitude and longitude stay 0.0 until setLatitude and setLongitude are called.
     */
    public LocationFix(long timestamp, double accuracy, double altitude, String label, int radius, long elapsed, int priority, String tag) {
        this.timestamp = timestamp;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.label = label;
        this.radius = radius;
        this.elapsed = elapsed;
        this.priority = priority;
        this.tag = tag;
    }

    /**
     * Ranking uses the constructor's priority int, not the nullable status.
     */
    @Override
    public int getRank() {
        return priority;
    }

    public long getElapsed() {
        return elapsed;
    }

    public Integer getStatus() {
        return status;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }

    public String getLabel() {
        return label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setStatus(Integer value) {
        status = value;
    }

    public void setLatitude(double value) {
        latitude = value;
    }

    public void setLongitude(double value) {
        longitude = value;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public void setAccuracy(double value) {
        accuracy = value;
    }

    public void setAltitude(double value) {
        altitude = value;
    }

    @Override
    public String toString() {
        return new StringBuilder().insert(0, tag).append(Detection.decode("")).append(accuracy).append(ClientConfigBuilder.xorString("")).append(altitude).append(Detection.decode("")).append(latitude).append(ClientConfigBuilder.xorString("")).append(longitude).append(Detection.decode("")).append(label).append(ClientConfigBuilder.xorString("")).append(enabled ? Detection.decode("") : ClientConfigBuilder.xorString("")).append(elapsed).append(Detection.decode("")).append(timestamp).append(ClientConfigBuilder.xorString("")).append(priority).toString();
    }
}
