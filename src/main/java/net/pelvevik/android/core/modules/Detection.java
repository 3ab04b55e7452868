/*
 * Holds one observed device: its identity, position, signal and motion readings. It has no
 * setters, so only the constructor sets values and getters read them. Boxed fields such as rssi,
 * speed and accuracy can be null, while latitude, longitude and active are primitives. Equality
 * and hashing cover the same seven fields, so two detections that differ only in readings like
 * speed, heading or channel count as the same set member or map key.
 */
package net.pelvevik.android.core.modules;

import java.util.Objects;

public final class Detection {

    private String id;

    private String address;

    private double latitude;

    private double longitude;

    private String model;

    private Integer rssi;

    private Double speed;

    private Double accuracy;

    private boolean active;

    private Double altitude;

    private Double heading;

    private Double distance;

    private Double bearing;

    private String vendor;

    private Integer channel;

    private Integer txPower;

    /**
     * Stores each argument as given, with no checks. The parameter order differs from the field
     * order, with speed, accuracy, bearing and distance coming last, so positional callers must
     * follow this signature.
     */
    public Detection(String id, String address, double latitude, double longitude, String model, Integer rssi, boolean active, Double altitude, Double heading, String vendor, Integer channel, Integer txPower, Double speed, Double accuracy, Double bearing, Double distance) {
        this.id = id;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.model = model;
        this.rssi = rssi;
        this.active = active;
        this.altitude = altitude;
        this.heading = heading;
        this.vendor = vendor;
        this.channel = channel;
        this.txPower = txPower;
        this.speed = speed;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.distance = distance;
    }

    public String getModel() {
        return model;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Double getSpeed() {
        return speed;
    }

    public Double getAccuracy() {
        return accuracy;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Detection that = (Detection) o;
        // Double.compare makes NaN coordinates equal each other and tells 0.0 apart from -0.0.
        // Objects.equals lets id, address, model and rssi be null on either side. Altitude,
        // heading, vendor, channel, txPower, speed, accuracy, bearing and distance take no part.
        return Double.compare(that.latitude, latitude) == 0
                && Double.compare(that.longitude, longitude) == 0
                && active == that.active
                && Objects.equals(id, that.id)
                && Objects.equals(address, that.address)
                && Objects.equals(model, that.model)
                && Objects.equals(rssi, that.rssi);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so adding a field to one must also add
        // it to the other.
        return Objects.hash(id, address, latitude, longitude, model, rssi, active);
    }

    public String getVendor() {
        return vendor;
    }

    public Integer getChannel() {
        return channel;
    }

    public Double getAltitude() {
        return altitude;
    }

    public Double getBearing() {
        return bearing;
    }

    public Double getHeading() {
        return heading;
    }

    public Double getDistance() {
        return distance;
    }

    public Integer getTxPower() {
        return txPower;
    }

    public boolean getActive() {
        return active;
    }

    // Reverses the alternating XOR masking applied to string constants.
    public static String decode(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int i = length - 1;
        // Uses the same backward two-at-a-time walk as the other decode helpers, with 0x27 on the
        // character at i and 0x50 on its left neighbour; with an odd length, index 0 gets 0x27.
        while (i >= 0) {
            char current = text.charAt(i);
            int next = i - 1;
            chars[i] = (char) (current ^ 0x27);
            if (next < 0) {
                break;
            }
            i = next - 1;
            chars[next] = (char) (text.charAt(next) ^ 0x50);
        }
        return new String(chars);
    }

}
