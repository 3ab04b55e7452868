// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the log of sightings.
package com.ralrelix.sdk.sighting;

public interface SightingLog {
}
