// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the app's SDK settings (geofence
// regions the app keeps for itself).
package com.ralrelix.sdk.config;

public class EnvironmentConfig {

    private int regionsReservedForApp;

    public int getRegionsReservedForApp() {
        return regionsReservedForApp;
    }
}
