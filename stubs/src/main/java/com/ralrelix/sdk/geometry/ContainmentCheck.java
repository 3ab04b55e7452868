// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: whether a location lies inside a
// place's circle or polygon.
package com.ralrelix.sdk.geometry;

import android.location.Location;

import com.qsl.faar.protocol.BasePlace;
import com.qsl.faar.protocol.GeoFenceCircle;
import com.qsl.faar.protocol.GeoFencePolygon;

import java.util.List;

public class ContainmentCheck {

    private final GeometryMath math;

    public ContainmentCheck(GeometryMath math) {
        this.math = math;
    }

    public boolean contains(BasePlace place, Location location) {
        GeoFenceCircle circle = place.getGeoFenceCircle();
        if (circle != null) {
            return math.metersBetween(circle.getLocation().getLatitude(), circle.getLocation().getLongitude(),
                    location.getLatitude(), location.getLongitude()) <= circle.getRadius();
        }
        GeoFencePolygon polygon = place.getGeoFencePolygon();
        if (polygon == null) {
            return false;
        }
        // ray casting along the latitude of the location
        List<com.qsl.faar.protocol.Location> corners = polygon.getLocations();
        boolean inside = false;
        for (int i = 0, j = corners.size() - 1; i < corners.size(); j = i++) {
            double latI = corners.get(i).getLatitude();
            double lonI = corners.get(i).getLongitude();
            double latJ = corners.get(j).getLatitude();
            double lonJ = corners.get(j).getLongitude();
            double lat = location.getLatitude();
            if ((latI > lat) != (latJ > lat)
                    && location.getLongitude() < (lonJ - lonI) * (lat - latI) / (latJ - latI) + lonI) {
                inside = !inside;
            }
        }
        return inside;
    }
}
