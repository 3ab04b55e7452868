// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the SDK's configuration
// (from Gimbal's server; none is loaded here, so each read falls back to its default).
package com.ralrelix.sdk.common;

import com.ralrelix.internal.protocol.UserLocationGeofenceMode;
import com.ralrelix.protocol.LocationRequestPriority;

public class ConfigProvider {

    public Configuration configuration = new Configuration();

    public void ensureLoaded() {
    }

    public long longOrDefault(Long value, long defaultValue) {
        return value != null ? value : defaultValue;
    }

    public int intOrDefault(Integer value, int defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static class Configuration {

        private Long sightingsUploadIntervalInMillis;
        private Integer smoothingWindow;
        private Boolean androidPlaceGeofencingEnabled;
        private Long androidFlpUpdateIntervalMillis;
        private LocationRequestPriority androidLocationRequestPriority;
        private UserLocationGeofenceMode userLocationGeofenceMode;

        public Long getSightingsUploadIntervalInMillis() {
            return sightingsUploadIntervalInMillis;
        }

        public Integer getSmoothingWindow() {
            return smoothingWindow;
        }

        public Boolean isAndroidPlaceGeofencingEnabled() {
            return androidPlaceGeofencingEnabled;
        }

        public Long getAndroidFlpUpdateIntervalMillis() {
            return androidFlpUpdateIntervalMillis;
        }

        public LocationRequestPriority getAndroidLocationRequestPriority() {
            return androidLocationRequestPriority;
        }

        public UserLocationGeofenceMode getUserLocationGeofenceMode() {
            return userLocationGeofenceMode;
        }
    }
}
