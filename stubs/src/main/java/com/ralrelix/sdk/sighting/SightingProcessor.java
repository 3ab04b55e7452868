// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: what takes the sightings in.
package com.ralrelix.sdk.sighting;

public interface SightingProcessor {
}
