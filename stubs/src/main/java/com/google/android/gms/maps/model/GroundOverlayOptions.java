// Stand-in for the Google Maps SDK (play-services-maps), whose map needs Google Play services, which no host here has:
// an image laid on the ground (here: the background colour of a map drawn without Google's map).
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {

    private BitmapDescriptor image;
    private LatLng location;
    private float width;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions position(LatLng location, float width) {
        this.location = location;
        this.width = width;
        return this;
    }
}
