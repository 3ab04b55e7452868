// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the SDK's settings (geofencing
// off, no override) and their listeners by name.
package com.ralrelix.sdk.config;

import com.ralrelix.internal.protocol.ServiceOverrideState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Settings {

    private final Map<String, List<SettingListener>> listeners = new HashMap<>();
    private ServiceOverrideState geofenceOverrideState = ServiceOverrideState.NOT_SET;
    private boolean geofenceEnabled;

    public synchronized void addListener(SettingListener listener, String name) {
        List<SettingListener> named = listeners.get(name);
        if (named == null) {
            named = new ArrayList<>();
            listeners.put(name, named);
        }
        named.add(listener);
    }

    public ServiceOverrideState getGeofenceOverrideState() {
        return geofenceOverrideState;
    }

    public boolean isGeofenceEnabled() {
        return geofenceEnabled;
    }
}
