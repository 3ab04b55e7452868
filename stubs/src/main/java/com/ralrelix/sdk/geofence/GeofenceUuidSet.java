// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the uuids of the geofences
// requested from Play services.
package com.ralrelix.sdk.geofence;

import java.util.HashSet;

public class GeofenceUuidSet extends HashSet<String> {

    public GeofenceUuidSet(GeofenceUuidStore store) {
    }
}
