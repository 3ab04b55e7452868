// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: how far (metres) a location lies
// outside a place's circle, or from its polygon's nearest corner.
package com.ralrelix.sdk.geometry;

import android.location.Location;

import com.qsl.faar.protocol.BasePlace;
import com.qsl.faar.protocol.GeoFenceCircle;
import com.qsl.faar.protocol.GeoFencePolygon;

public class DistanceCheck {

    private final GeometryMath math;

    public DistanceCheck(GeometryMath math) {
        this.math = math;
    }

    public double distanceTo(BasePlace place, Location location) {
        GeoFenceCircle circle = place.getGeoFenceCircle();
        if (circle != null) {
            return Math.max(0, math.metersBetween(circle.getLocation().getLatitude(),
                    circle.getLocation().getLongitude(), location.getLatitude(), location.getLongitude())
                    - circle.getRadius());
        }
        double nearest = Double.MAX_VALUE;
        GeoFencePolygon polygon = place.getGeoFencePolygon();
        if (polygon != null) {
            for (com.qsl.faar.protocol.Location corner : polygon.getLocations()) {
                nearest = Math.min(nearest, math.metersBetween(corner.getLatitude(), corner.getLongitude(),
                        location.getLatitude(), location.getLongitude()));
            }
        }
        return nearest;
    }
}
