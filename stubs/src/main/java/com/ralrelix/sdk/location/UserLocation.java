// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the user's last known location.
package com.ralrelix.sdk.location;

public class UserLocation {

    public double latitude;
    public double longitude;
}
