// Stand-in for Google Play services' location APIs (play-services-location): a circular region that GeofencingClient
// watches, with the transitions to report.
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration = NEVER_EXPIRE;
        private int transitionTypes;
        private int loiteringDelay;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            expirationDuration = millis;
            return this;
        }

        public Builder setTransitionTypes(int types) {
            transitionTypes = types;
            return this;
        }

        public Builder setLoiteringDelay(int millis) {
            loiteringDelay = millis;
            return this;
        }

        /**
         * The argument is ignored here, while the library's builder stores it as the geofence's
         * notification responsiveness.
         */
        public Builder setNotificationResponsiveness(int millis) {
            return this;
        }

        /**
         * There are no checks here, whereas the library's build() throws IllegalArgumentException
         * when the request ID or the circular region was never set.
         */
        public Geofence build() {
            long expiresAt = expirationDuration == NEVER_EXPIRE ? Long.MAX_VALUE : System.currentTimeMillis() + expirationDuration;
            return new Region(requestId, latitude, longitude, radius, expiresAt, transitionTypes, loiteringDelay);
        }
    }

    /** The geofence the builder builds. */
    final class Region implements Geofence {
        final String requestId;
        final double latitude;
        final double longitude;
        final float radius;
        final long expiresAt;
        final int transitionTypes;
        final int loiteringDelay;

        Region(String requestId, double latitude, double longitude, float radius, long expiresAt, int transitionTypes, int loiteringDelay) {
            this.requestId = requestId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.expiresAt = expiresAt;
            this.transitionTypes = transitionTypes;
            this.loiteringDelay = loiteringDelay;
        }

        @Override
        public String getRequestId() {
            return requestId;
        }
    }
}
