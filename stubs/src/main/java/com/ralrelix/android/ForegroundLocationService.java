// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the service an app declares (as a
// subclass) for following the user's location while a pickup needs it. While bound it has the fused location provider
// send updates to the callback its client adds.
package com.ralrelix.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class ForegroundLocationService extends Service {

    public static final long UPDATE_INTERVAL_MILLIS = 10_000L;

    private FusedLocationProviderClient locationClient;
    private final LocationBinder binder = new LocationBinder();

    @Override
    public IBinder onBind(Intent intent) {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        return binder;
    }

    public class LocationBinder extends Binder {

        private LocationCallback callback;

        public void addCallback(LocationCallback callback) {
            this.callback = callback;
            LocationRequest request = new LocationRequest();
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            request.setInterval(UPDATE_INTERVAL_MILLIS);
            locationClient.requestLocationUpdates(request, callback, Looper.getMainLooper());
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (binder.callback != null) {
            locationClient.removeLocationUpdates(binder.callback);
        }
        return false;
    }
}
