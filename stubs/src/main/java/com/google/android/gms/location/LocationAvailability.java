// Stand-in for Google Play services' location APIs (play-services-location): whether the fused provider can give fixes.
package com.google.android.gms.location;

public final class LocationAvailability {

    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
