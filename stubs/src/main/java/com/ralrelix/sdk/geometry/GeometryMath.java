// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: distances on the earth.
package com.ralrelix.sdk.geometry;

public class GeometryMath {

    private static final double EARTH_RADIUS_METERS = 6371008.8;

    // great-circle distance in metres (haversine)
    public double metersBetween(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLat = Math.toRadians(latitude2 - latitude1);
        double dLon = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }
}
