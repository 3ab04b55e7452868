// Stand-in for the Google Maps SDK (play-services-maps), whose map needs Google Play services, which no host here has:
// a move of the camera, worked out against the camera and the map's size in dp when it is applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    abstract CameraPosition apply(CameraPosition camera, float widthDp, float heightDp, float density);
}
