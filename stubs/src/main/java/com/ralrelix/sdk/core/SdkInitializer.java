// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: sets the SDK up for the app's
// context, once: the shared state and the Play services wrappers.
package com.ralrelix.sdk.core;

import android.content.Context;

import com.ralrelix.sdk.geofence.FusedLocationClientWrapper;
import com.ralrelix.sdk.geofence.GeofenceUuidStore;
import com.ralrelix.sdk.geofence.GeofencingClientWrapper;
import com.ralrelix.sdk.permissions.PermissionChecker;

public class SdkInitializer {

    public static synchronized void initialize(Context context) {
        SdkContext sdkContext = SdkContext.getInstance();
        if (sdkContext.application == null) {
            Context app = context.getApplicationContext();
            sdkContext.application = new SdkContext.AppContext(app);
            sdkContext.permissionChecker = new PermissionChecker(app);
            sdkContext.geofenceUuidStore = new GeofenceUuidStore(app.getSharedPreferences("GEOFENCE_UUIDS",
                    Context.MODE_PRIVATE));
            GeofencingClientWrapper.initialize(app);
            FusedLocationClientWrapper.instance = new FusedLocationClientWrapper(app);
        }
    }
}
