/*
 * Forwards results from the fused location provider to a LocationTracker. Only the newest location
 * of each result reaches handleLocation, and a result without one is dropped.
 */
package net.pelvevik.android.geo;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

final class LocationUpdateCallback extends LocationCallback {

    final LocationTracker tracker;

    LocationUpdateCallback(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        Location location = result.getLastLocation();
        if (location != null) {
            tracker.handleLocation(location);
        }
    }
}
