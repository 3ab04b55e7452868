// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: tells the app about its curbside
// pickups: each change, update or error goes out as a broadcast to the app's own package, with the pickup (and error).
package com.ralrelix.android;

import android.content.Context;
import android.content.Intent;

import com.ralrelix.internal.orders.InternalPickup;

public class OnTheWayService {

    public static final String ACTION_PICKUP_CHANGED = "com.ralrelix.android.PICKUP_CHANGED";
    public static final String ACTION_PICKUP_UPDATED = "com.ralrelix.android.PICKUP_UPDATED";
    public static final String ACTION_PICKUP_ERROR = "com.ralrelix.android.PICKUP_ERROR";
    public static final String EXTRA_PICKUP = "pickup";
    public static final String EXTRA_ERROR = "error";

    public static void notifyPickupChanged(Context context, InternalPickup pickup) {
        send(context, new Intent(ACTION_PICKUP_CHANGED), pickup);
    }

    public static void notifyPickupUpdated(Context context, InternalPickup pickup) {
        send(context, new Intent(ACTION_PICKUP_UPDATED), pickup);
    }

    public static void notifyPickupError(Context context, InternalPickup pickup, String error) {
        send(context, new Intent(ACTION_PICKUP_ERROR).putExtra(EXTRA_ERROR, error), pickup);
    }

    private static void send(Context context, Intent intent, InternalPickup pickup) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()).putExtra(EXTRA_PICKUP, pickup));
    }
}
