/*
 * Computes the point reached by travelling a given number of meters from a start coordinate along
 * a compass bearing in degrees, treating the Earth as a sphere.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.google.android.gms.maps.model.LatLng;

public class GeoUtils {

    public static LatLng destinationPoint(LatLng start, double distance, double bearing) {
        double R = 6371009; // meters;
        // Angular distance in radians: 111195 m divided by R is about 0.01745, one degree, so a
        // bearing of 0 raises the latitude by one degree.
        double delta = distance/R;
        double theta = Math.toRadians(bearing);

        double lat_a = start.latitude;
        double lon_a = start.longitude;

        double lat1 = Math.toRadians(lat_a);
        double lon1 = Math.toRadians(lon_a);

        double lat2 = Math.asin(Math.sin(lat1)*Math.cos(delta) +
                Math.cos(lat1)*Math.sin(delta)*Math.cos(theta));
        double lon2 = lon1 + Math.atan2(Math.sin(theta)*Math.sin(delta)*Math.cos(lat1),
                Math.cos(delta)-Math.sin(lat1)*Math.sin(lat2));

        lat2 = Math.toDegrees(lat2);
        lon2 = Math.toDegrees(lon2);

        return new LatLng(lat2, lon2);
    }
}
