// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a place's geofence, a circle or a
// polygon.
package com.qsl.faar.protocol;

public class BasePlace {

    private GeoFenceCircle geoFenceCircle;
    private GeoFencePolygon geoFencePolygon;

    public GeoFenceCircle getGeoFenceCircle() {
        return geoFenceCircle;
    }

    public void setGeoFenceCircle(GeoFenceCircle geoFenceCircle) {
        this.geoFenceCircle = geoFenceCircle;
    }

    public GeoFencePolygon getGeoFencePolygon() {
        return geoFencePolygon;
    }

    public void setGeoFencePolygon(GeoFencePolygon geoFencePolygon) {
        this.geoFencePolygon = geoFencePolygon;
    }
}
