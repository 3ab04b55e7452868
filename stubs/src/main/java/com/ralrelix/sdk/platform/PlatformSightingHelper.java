// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: turns the platform's scan results
// into sightings.
package com.ralrelix.sdk.platform;

public interface PlatformSightingHelper {
}
