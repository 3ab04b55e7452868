// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: receives the geofence transitions
// that Play services report for the SDK's geofences, and logs them.
package com.qsl.faar.service.location.sensors.playservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.ralrelix.sdk.logging.Logger;

public class GeofenceReceiver extends BroadcastReceiver {

    private static final Logger LOG = new Logger(GeofenceReceiver.class.getName());

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event.hasError()) {
            LOG.warn("Geofencing error {}", GeofenceStatusCodes.getStatusCodeString(event.getErrorCode()));
        } else if (event.getTriggeringGeofences() != null) {
            for (Geofence geofence : event.getTriggeringGeofences()) {
                LOG.info("Geofence {} transition {}", geofence.getRequestId(), event.getGeofenceTransition());
            }
        }
    }
}
