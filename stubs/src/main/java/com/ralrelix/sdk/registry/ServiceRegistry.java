// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the SDK's shared services
// (sightings).
package com.ralrelix.sdk.registry;

import com.ralrelix.sdk.sighting.TransmitterTracker;

public class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    private final TransmitterTracker transmitterTracker = new TransmitterTracker();

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public TransmitterTracker getTransmitterTracker() {
        return transmitterTracker;
    }
}
