// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: tells the sighting listeners of a
// beacon seen.
package com.ralrelix.sdk.sighting;

import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.impl.TransmitterInternal;

public interface SightingNotifier {

    void notifyListeners(Sighting sighting, TransmitterInternal transmitter);
}
