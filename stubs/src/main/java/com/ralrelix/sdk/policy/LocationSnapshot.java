// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the location a policy decision is
// made on.
package com.ralrelix.sdk.policy;

import android.location.Location;

public class LocationSnapshot {

    public final Location location;

    public LocationSnapshot(Location location) {
        this.location = location;
    }
}
