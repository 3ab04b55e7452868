// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: which geofences follow the user's
// location.
package com.ralrelix.internal.protocol;

public enum UserLocationGeofenceMode {
    TIGHT_AND_SAFETY,
    TIGHT,
    SAFETY,
    OFF
}
