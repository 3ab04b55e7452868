// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the user's last known location.
package com.ralrelix.sdk.location;

import android.location.Location;

public class UserLocation {

    public double latitude;
    public double longitude;
    public float accuracy;

    public UserLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
    }
}
