// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a latitude and longitude.
package com.qsl.faar.protocol;

public class Location {

    private Double latitude;
    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
