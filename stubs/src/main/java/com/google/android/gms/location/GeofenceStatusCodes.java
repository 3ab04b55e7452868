// Stand-in for Google Play services' location APIs (play-services-location): the geofencing error codes and their names.
package com.google.android.gms.location;

public final class GeofenceStatusCodes {

    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
    public static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;

    private GeofenceStatusCodes() {
    }

    public static String getStatusCodeString(int code) {
        switch (code) {
            case GEOFENCE_NOT_AVAILABLE:
                return "GEOFENCE_NOT_AVAILABLE";
            case GEOFENCE_TOO_MANY_GEOFENCES:
                return "GEOFENCE_TOO_MANY_GEOFENCES";
            case GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "GEOFENCE_TOO_MANY_PENDING_INTENTS";
            default:
                // Common codes such as 0 also end here, where the library gives their
                // CommonStatusCodes name instead.
                return "unknown status code: " + code;
        }
    }
}
