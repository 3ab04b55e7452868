// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a place's polygonal geofence (its
// corners in order).
package com.qsl.faar.protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GeoFencePolygon {

    private String id;
    private String uuid;
    private List<Location> locations = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public Location getLocationAtIndex(int index) {
        return locations.get(index);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GeoFencePolygon that = (GeoFencePolygon) o;
        return Objects.equals(id, that.id) && Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, uuid);
    }
}
