// Stand-in for Google Play services' location APIs (play-services-location): receives the fused provider's fixes.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
