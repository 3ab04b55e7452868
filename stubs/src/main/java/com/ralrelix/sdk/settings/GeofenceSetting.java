// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the geofencing setting.
package com.ralrelix.sdk.settings;

public interface GeofenceSetting {
}
