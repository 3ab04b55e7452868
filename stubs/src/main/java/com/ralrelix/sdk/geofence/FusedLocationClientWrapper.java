// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: Play services' fused location
// provider: location updates as asked by a request go to the SDK's FusedLocationSource and its listeners.
package com.ralrelix.sdk.geofence;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.ralrelix.sdk.location.UserLocation;
import com.ralrelix.sdk.logging.Logger;

public class FusedLocationClientWrapper {

    public static final Logger log = new Logger(FusedLocationClientWrapper.class.getName());
    public static final long fastestIntervalMillis = 60 * 1000L;
    public static FusedLocationClientWrapper instance;

    public final FusedLocationSource locationSource = new FusedLocationSource();
    private final FusedLocationProviderClient client;
    private final LocationCallback callback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            Location location = result.getLastLocation();
            if (location != null) {
                locationSource.processLocation(new UserLocation(location));
            }
        }
    };

    public FusedLocationClientWrapper(Context context) {
        client = LocationServices.getFusedLocationProviderClient(context);
    }

    public class LocationUpdateTask {

        private final LocationRequest request;

        public LocationUpdateTask(LocationRequest request) {
            this.request = request;
        }

        public Task<Void> call() {
            return client.requestLocationUpdates(request, callback, Looper.getMainLooper());
        }
    }

    // logs a request that Play services refused
    public class LocationUpdateContinuation implements Continuation<Void, Task<Void>> {

        private final LocationRequest request;

        public LocationUpdateContinuation(LocationRequest request) {
            this.request = request;
        }

        @Override
        public Task<Void> then(Task<Void> task) {
            if (!task.isSuccessful()) {
                log.warn("Location updates at priority {} refused", request.getPriority(), task.getException());
            }
            return task;
        }
    }
}
