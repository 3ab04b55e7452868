// Stand-in for Google Play services' geofencing (play-services-location): no Play services here, so the geofences
// are watched on the fixes of the device's own LocationManager (through FusedLocationProviderClient). Entering a
// region sends ENTER, staying in it for its loitering delay sends DWELL, leaving it sends EXIT, each only when the
// geofence asks for that transition; a region the device is already in when it is added reports what the request's
// initial trigger asks. Each report goes to the PendingIntent the geofence was added with (see GeofencingEvent).
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeofencingClient {

    /** The geofences being watched (one geofencing service per process). */
    private static final List<Watched> watched = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final LocationCallback onFix = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            for (Watched geofence : new ArrayList<>(watched)) {
                geofence.update(result.getLastLocation(), 0);
            }
        }
    };

    private final Context context;
    private final FusedLocationProviderClient locations;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
        this.locations = new FusedLocationProviderClient(context);
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(new SecurityException("Geofences need ACCESS_FINE_LOCATION"));
        }
        List<Watched> added = new ArrayList<>();
        for (Geofence geofence : request.getGeofences()) {
            remove(null, geofence.getRequestId());
            added.add(new Watched((Geofence.Region) geofence, intent));
        }
        watched.addAll(added);
        locations.requestLocationUpdates(LocationRequest.create().setInterval(0), onFix, Looper.getMainLooper());
        Location last = locations.lastKnownLocation();
        if (last != null) {
            for (Watched geofence : added) {
                geofence.update(last, request.getInitialTrigger() | Geofence.GEOFENCE_TRANSITION_EXIT);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent intent) {
        remove(intent, null);
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        for (String requestId : requestIds) {
            remove(null, requestId);
        }
        return Tasks.forResult(null);
    }

    private void remove(PendingIntent intent, String requestId) {
        for (Watched geofence : new ArrayList<>(watched)) {
            if (geofence.intent.equals(intent) || geofence.region.requestId.equals(requestId)) {
                handler.removeCallbacks(geofence.dwell);
                watched.remove(geofence);
            }
        }
        if (watched.isEmpty()) {
            locations.removeLocationUpdates(onFix);
        }
    }

    private final class Watched {
        final Geofence.Region region;
        final PendingIntent intent;
        boolean inside;
        Location lastFix;
        final Runnable dwell = () -> report(Geofence.GEOFENCE_TRANSITION_DWELL, lastFix);

        Watched(Geofence.Region region, PendingIntent intent) {
            this.region = region;
            this.intent = intent;
        }

        /** @param initialTrigger 0 for a move, else the transitions to report for where the device already is */
        void update(Location fix, int initialTrigger) {
            if (System.currentTimeMillis() > region.expiresAt) {
                remove(null, region.requestId);
                return;
            }
            float[] distance = new float[1];
            Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), region.latitude, region.longitude, distance);
            boolean nowInside = distance[0] <= region.radius;
            int allowed = initialTrigger == 0 ? ~0 : initialTrigger;
            lastFix = fix;
            if (nowInside && !inside) {
                if ((allowed & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    report(Geofence.GEOFENCE_TRANSITION_ENTER, fix);
                }
                if ((allowed & region.transitionTypes & Geofence.GEOFENCE_TRANSITION_DWELL) != 0) {
                    handler.postDelayed(dwell, region.loiteringDelay);
                }
            } else if (!nowInside && inside) {
                handler.removeCallbacks(dwell);
                report(Geofence.GEOFENCE_TRANSITION_EXIT, fix);
            }
            inside = nowInside;
        }

        void report(int transition, Location fix) {
            if ((region.transitionTypes & transition) == 0) {
                return;
            }
            Intent event = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new ArrayList<>(Collections.singletonList(region.requestId)))
                    .putExtra(GeofencingEvent.EXTRA_LOCATION, fix);
            try {
                intent.send(context, 0, event);
            } catch (PendingIntent.CanceledException e) {
                remove(intent, null);
            }
        }
    }
}
