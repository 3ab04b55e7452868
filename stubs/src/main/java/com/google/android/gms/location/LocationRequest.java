// Stand-in for Google Play services' location APIs (play-services-location): what a caller asks of the fused provider.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    private float smallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * This setter and the next two ignore their argument, which the library stores in the request.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        return this;
    }

    public LocationRequest setExpirationDuration(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public long getInterval() {
        return interval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
