// Stand-in for the Google Maps SDK (play-services-maps), whose map needs Google Play services, which no host here has:
// told when the map of a SupportMapFragment can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
