// Stand-in for the Google Maps SDK (play-services-maps), whose map needs Google Play services, which no host here has:
// what a new marker is made of.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
