// Stand-in for Google Play services' fused location provider (play-services-location): no Play services here, so the
// fixes come from the device's own LocationManager providers (GPS, network), as the fused provider combines them.
// Updates go to a LocationCallback on its Looper, or to a PendingIntent with the LocationResult in its extras.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    /** The listeners on the LocationManager, by the callback or PendingIntent they serve (one location service per process). */
    private static final Map<Object, LocationListener> listeners = new HashMap<>();

    private final Context context;
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        return register(callback, request, looper, location -> callback.onLocationResult(LocationResult.create(location)));
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) {
        return register(intent, request, Looper.getMainLooper(), location -> {
            try {
                intent.send(context, 0, LocationResult.create(location).toIntent());
            } catch (PendingIntent.CanceledException e) {
                remove(intent);
            }
        });
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        remove(callback);
        return Tasks.forResult(null);
    }

    /** Available while the app may read location and a provider of the device is on. */
    public Task<LocationAvailability> getLocationAvailability() {
        return Tasks.forResult(new LocationAvailability(hasPermission() && !manager.getProviders(true).isEmpty()));
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(lastKnownLocation());
    }

    /** @return the newest fix the device's providers know, or null */
    Location lastKnownLocation() {
        Location newest = null;
        if (hasPermission()) {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        return newest;
    }

    boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private Task<Void> register(Object key, LocationRequest request, Looper looper, LocationListener listener) {
        if (!hasPermission()) {
            return Tasks.forException(new SecurityException("Location updates need ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION"));
        }
        remove(key);
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), listener, looper);
            }
        }
        synchronized (listeners) {
            listeners.put(key, listener);
        }
        return Tasks.forResult(null);
    }

    private void remove(Object key) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(key);
        }
        if (listener != null) {
            manager.removeUpdates(listener);
        }
    }
}
