// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a circle (centre, radius in
// metres) with its uuid.
package com.qsl.faar.protocol;

import java.util.Objects;

public class GeoCircle {

    private Location location;
    private Integer radius;
    private String uuid;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Integer getRadius() {
        return radius;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GeoCircle that = (GeoCircle) o;
        return Objects.equals(uuid, that.uuid) && Objects.equals(radius, that.radius)
                && location != null && that.location != null
                && Objects.equals(location.getLatitude(), that.location.getLatitude())
                && Objects.equals(location.getLongitude(), that.location.getLongitude());
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, radius);
    }
}
