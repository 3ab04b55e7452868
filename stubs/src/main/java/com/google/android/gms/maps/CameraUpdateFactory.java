// Stand-in for the Google Maps SDK (play-services-maps), whose map needs Google Play services, which no host here has:
// the camera moves the app asks for. A zoom level z shows the world 256 * 2^z dp wide (Web Mercator).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, float widthDp, float heightDp, float density) {
                return new CameraPosition(position.target, clamp(position.zoom), position.tilt, position.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return newCameraPosition(new CameraPosition(target, zoom, 0, 0));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, float widthDp, float heightDp, float density) {
                return new CameraPosition(camera.target, clamp(zoom), camera.tilt, camera.bearing);
            }
        };
    }

    /** The camera that shows all of bounds, with padding px free at each side, as close as it can. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, float widthDp, float heightDp, float density) {
                double width = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
                double height = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
                float free = 2 * padding / density;
                double zoomX = Math.log((widthDp - free) / (256.0 * width)) / Math.log(2);
                double zoomY = Math.log((heightDp - free) / (256.0 * height)) / Math.log(2);
                return new CameraPosition(bounds.getCenter(), clamp((float) Math.min(zoomX, zoomY)), 0, 0);
            }
        };
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static float clamp(float zoom) {
        return Float.isNaN(zoom) ? MAX_ZOOM : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
