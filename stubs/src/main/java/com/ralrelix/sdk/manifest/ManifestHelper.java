// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: reads the app's manifest for an
// enabled service that extends one of the SDK's classes.
package com.ralrelix.sdk.manifest;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class ManifestHelper {

    public static Class findEnabledSubclass(Context context, Class base) throws PackageManager.NameNotFoundException {
        ServiceInfo[] services = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
            try {
                Class type = Class.forName(service.name, false, context.getClassLoader());
                if (service.enabled && type != base && base.isAssignableFrom(type)) {
                    return type;
                }
            } catch (ClassNotFoundException e) {
                // a service of another package's code: not the app's subclass
            }
        }
        return null;
    }
}
