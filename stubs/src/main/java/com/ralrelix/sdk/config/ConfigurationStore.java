// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the SDK's configuration as the
// geofencing reads it (ConfigProvider's: none is loaded here, so each read falls back to its default).
package com.ralrelix.sdk.config;

import com.ralrelix.internal.protocol.UserLocationGeofenceMode;
import com.ralrelix.protocol.LocationRequestPriority;
import com.ralrelix.sdk.common.ConfigProvider;

public class ConfigurationStore extends ConfigProvider {

    public static final long DEFAULT_FLP_UPDATE_INTERVAL_MILLIS = 5 * 60 * 1000L;
    public static final LocationRequestPriority DEFAULT_LOCATION_REQUEST_PRIORITY =
            LocationRequestPriority.BALANCED_POWER_ACCURACY;

    public void load() {
        ensureLoaded();
    }

    public boolean booleanOrDefault(Boolean value, boolean defaultValue) {
        return value != null ? value : defaultValue;
    }

    public UserLocationGeofenceMode getUserLocationGeofenceMode() {
        UserLocationGeofenceMode mode = configuration.getUserLocationGeofenceMode();
        return mode != null ? mode : UserLocationGeofenceMode.OFF;
    }
}
