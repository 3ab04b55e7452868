// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: is told of each beacon seen.
package com.ralrelix.sdk.sighting;

import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.impl.TransmitterInternal;

public interface SightingListener {

    void onSighting(Sighting sighting, TransmitterInternal transmitter);
}
