// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the beacons seen so far, by
// identifier.
package com.ralrelix.sdk.sighting;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TransmitterTracker {

    public final Set<String> tracked = ConcurrentHashMap.newKeySet();

    public void track(String identifier) {
        tracked.add(identifier);
    }
}
