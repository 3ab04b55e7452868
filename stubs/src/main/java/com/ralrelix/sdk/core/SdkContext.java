// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the SDK's shared state
// (environment settings, configuration; the app's context, permissions and geofence store once SdkInitializer ran).
package com.ralrelix.sdk.core;

import android.content.Context;

import com.ralrelix.sdk.config.ConfigurationStore;
import com.ralrelix.sdk.config.EnvironmentConfig;
import com.ralrelix.sdk.geofence.GeofenceUuidStore;
import com.ralrelix.sdk.permissions.PermissionChecker;

public class SdkContext {

    private static final SdkContext INSTANCE = new SdkContext();
    public final EnvironmentConfig environmentConfig = new EnvironmentConfig();
    public final ConfigurationStore configurationStore = new ConfigurationStore();
    public AppContext application;
    public PermissionChecker permissionChecker;
    public GeofenceUuidStore geofenceUuidStore;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public static class AppContext {

        public final Context context;

        public AppContext(Context context) {
            this.context = context;
        }
    }
}
