// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: whether a location is at a place
// (inside it, or how far from it).
package com.ralrelix.sdk.geometry;

import com.qsl.faar.protocol.BasePlace;
import com.ralrelix.sdk.policy.LocationSnapshot;

public class PlaceProximityDetector {

    private final ContainmentCheck containmentCheck;
    private final DistanceCheck distanceCheck;

    public PlaceProximityDetector(ContainmentCheck containmentCheck, DistanceCheck distanceCheck) {
        this.containmentCheck = containmentCheck;
        this.distanceCheck = distanceCheck;
    }

    public boolean contains(BasePlace place, LocationSnapshot snapshot) {
        return containmentCheck.contains(place, snapshot.location);
    }

    public double distanceTo(BasePlace place, LocationSnapshot snapshot) {
        return distanceCheck.distanceTo(place, snapshot.location);
    }
}
