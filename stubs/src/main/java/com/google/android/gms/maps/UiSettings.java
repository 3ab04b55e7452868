// Stand-in for the Google Maps SDK (play-services-maps), whose map needs Google Play services, which no host here has:
// the map's controls (none is drawn here).
package com.google.android.gms.maps;

public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
