// Stand-in for Google Play services' location APIs (play-services-location): the fixes of one delivery, also carried
// in the extras of the Intent a PendingIntent receiver gets.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the library's public create(List), create here is package-private and wraps a single fix;
 * toIntent puts the fixes into an Intent extra.
 */
public final class LocationResult {

    private static final String EXTRA_LOCATIONS = "com.google.android.gms.location.EXTRA_LOCATION_RESULT";

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    static LocationResult create(Location location) {
        return new LocationResult(Collections.singletonList(location));
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_LOCATIONS);
    }

    public static LocationResult extractResult(Intent intent) {
        return hasResult(intent) ? new LocationResult(intent.getParcelableArrayListExtra(EXTRA_LOCATIONS)) : null;
    }

    Intent toIntent() {
        return new Intent().putParcelableArrayListExtra(EXTRA_LOCATIONS, new ArrayList<>(locations));
    }

    public List<Location> getLocations() {
        return locations;
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
