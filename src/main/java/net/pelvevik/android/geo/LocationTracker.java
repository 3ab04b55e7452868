package net.pelvevik.android.geo;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.pelvevik.android.core.PelveVikCore;
import net.pelvevik.android.core.ErrorLogger;
import net.pelvevik.android.core.LocationFix;
import net.pelvevik.android.core.events.Event2;
import net.pelvevik.android.core.events.EventBus;
import net.pelvevik.android.core.modules.Detection;
import net.pelvevik.android.core.modules.GeoPoint;
import net.pelvevik.android.core.modules.Settings2;

public final class LocationTracker {

    private LocationCallback callback;
    private FusedLocationProviderClient fusedClient;
    private LocationFix lastFix;
    private final Context context;
    private Settings2 config;
    private Detection settings = null;
    private final ErrorLogger clock;
    private List<GeoPoint> geofences;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private int fixCount;
    private final PelveVikCore dataSink;

    private TrackingState state = TrackingState.SLOW;
    private final EventBus eventBus;

    private double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    // Haversine distance in metres
    private double distanceMeters(LocationFix location, double targetLat, double targetLng) {
        double a = Math.sin(toRadians(targetLat - location.getLatitude()) / 2) * Math.sin(toRadians(targetLat - location.getLatitude()) / 2) +
                (Math.cos(toRadians(location.getLatitude())) * Math.cos(toRadians(targetLat))) *
                        Math.sin(toRadians(targetLng - location.getLongitude()) / 2) * Math.sin(toRadians(targetLng - location.getLongitude()) / 2);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double earthRadius = 6371.0088;
        return earthRadius * c * 1000.0;
    }

    private boolean isWithinEnterRadius(LocationFix location) {
        for (GeoPoint geoPoint : geofences) {

            double distance = distanceMeters(location, geoPoint.getLatitude(), geoPoint.getLongitude());

            if (geoPoint.getFloor() > distance) {
                return true;
            }
        }

        return false;
    }

    private boolean isWithinExitRadius(LocationFix latlng) {
        for (GeoPoint geoPoint : geofences) {

            double distance = distanceMeters(latlng, geoPoint.getLatitude(), geoPoint.getLongitude());
            if (geoPoint.getAccuracy() > distance) {
                return true;
            }
        }
        return false;
    }

    public LocationTracker(Context context, ErrorLogger clock, EventBus bus, PelveVikCore dataSink) {
        this.context = context;
        this.clock = clock;
        this.eventBus = bus;
        this.dataSink = dataSink;
    }

    private void startFastTracking() {
        state = TrackingState.FAST;

        if (fusedClient != null && callback != null) {
            fusedClient.removeLocationUpdates(callback);
            requestUpdates(config.getLimit().intValue(), LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
    }

    private void startSlowTracking() {
        state = TrackingState.SLOW;

        if (fusedClient != null && callback != null) {
            fusedClient.removeLocationUpdates(callback);
            requestUpdates(900L, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
    }

    private void startActiveTracking() {
        state = TrackingState.ACTIVE;

        if (fusedClient != null && callback != null) {
            fusedClient.removeLocationUpdates(callback);
            requestUpdates(config.getCount().intValue(), LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
    }

    private void requestUpdates(long interval, int accuracy) {
        if (
                ContextCompat.checkSelfPermission(context, decode(""))
                        != 0 &&
                        ContextCompat.checkSelfPermission(context, decode(""))
                                != 0) {
            decode("");
            decode("");
            return;
        }

        LocationRequest locationRequest =
                LocationRequest.create().setPriority(accuracy).setInterval(interval * 1000).setFastestInterval(interval * 1000);

        fusedClient.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper());
    }

    private void incrementFixCount() {
        if (fixCount == Integer.MAX_VALUE) {
            fixCount = 0;
        } else {
            fixCount++;
        }
    }

    final void handleLocation(Location location) {
        if (settings == null) {
            decode("");
            decode("");
        } else {
            int accuracyLevel = (location.getAccuracy() <= 15) ? 2 : (location.getAccuracy() <= 100) ? 1 : 0;

            LocationFix latLng = new LocationFix(clock.toTimestamp(location.getElapsedRealtimeNanos()),
                    location.getLatitude(), location.getLongitude(),
                    settings.getId(), accuracyLevel, fixCount,
                    decode(""));

            incrementFixCount();
            applyAltitude(latLng, location.getAltitude());
            if (settings.getRssi() != null) {
                latLng.setStatus(settings.getRssi());
            }

            lastFix = latLng;

            dataSink.processEvent(latLng);
            eventBus.dispatch(Event2.GEO_OBS);

            updateState(latLng);
        }
    }

    private void updateState(LocationFix t) {
        if (state != TrackingState.CONTINUOUS) {
            if (isWithinEnterRadius(t)) {
                if (state != TrackingState.FAST) {
                    startFastTracking();
                }
            } else if (isWithinExitRadius(t)) {
                if (state != TrackingState.ACTIVE) {
                    startActiveTracking();
                }
            } else if (state != TrackingState.SLOW) {
                startSlowTracking();
            }
        }
    }

    // Projects the fix onto ECEF x/y using the WGS84 ellipsoid
    private void applyAltitude(LocationFix latLng, double altitude) {
        double aSquared = 4.0680631590769E13;
        double bSquared = 4.040829998466145E13;

        double latitude = latLng.getLatitude() / 180 * Math.PI;
        double longitude = latLng.getLongitude() / 180 * Math.PI;
        double cosLatitude = Math.cos(latitude);
        double sinLatitude = Math.sin(latitude);
        double cosLongitude = Math.cos(longitude);
        double sinLongitude = Math.sin(longitude);

        double scaledCos = aSquared * cosLatitude;

        double radius = altitude * cosLatitude + scaledCos / Math.sqrt(scaledCos * cosLatitude + bSquared * sinLatitude * sinLatitude);

        latLng.setAccuracy(radius * cosLongitude);
        latLng.setAltitude(radius * sinLongitude);
    }

    public void reset() {
        lastFix = null;
        state = TrackingState.SLOW;

        if (fusedClient != null && callback != null) {
            fusedClient.removeLocationUpdates(callback);
        }
    }

    public void start() {
        if (fusedClient != null && callback != null) {
            fusedClient.removeLocationUpdates(callback);
        }

        fusedClient = LocationServices.getFusedLocationProviderClient(context);

        callback = new LocationUpdateCallback(this);

        switch (state) {
            case ACTIVE:
                requestUpdates(config.getCount().intValue(), LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                break;
            case FAST:
                requestUpdates(config.getLimit().intValue(), LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                break;
            case CONTINUOUS:
                requestUpdates(1L, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                break;
            default:
                requestUpdates(900L, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                break;
        }
    }

    public void restart() {
        start();
    }

    public LocationFix getLastFix() {
        return lastFix;
    }

    public void setGeofences(List<GeoPoint> geopoints) {
        this.geofences = geopoints;
    }

    public void setConfig(Settings2 config) {
        this.config = config;
    }

    public void setSettings(Detection s) {
        this.settings = s;
    }

    // Reverses the alternating XOR string encoding
    public static String decode(Object input) {
        final String text = (String) input;
        final int length = text.length();
        final char chars[] = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = (char) (((int) text.charAt(i)) ^ 121);
            if (--i < 0) {
                break;
            }
            chars[i] = (char) (((int) text.charAt(i)) ^ 30);
        }
        return new String(chars);
    }

}
