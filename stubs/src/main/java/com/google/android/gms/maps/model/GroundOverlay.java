// Stand-in for the Google Maps SDK (play-services-maps), whose map needs Google Play services, which no host here has:
// a ground overlay the map keeps.
package com.google.android.gms.maps.model;

public final class GroundOverlay {

    public GroundOverlay(GroundOverlayOptions options) {
    }
}
