// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the SDK's shared services
// (places).
package com.ralrelix.sdk.services;

import com.ralrelix.sdk.places.PlaceDirectory;

public class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    public final PlaceDirectory placeDirectory = new PlaceDirectory();

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }
}
