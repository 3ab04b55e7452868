/*
 * Receives arrival at and departure from a stored pickup's place, together with the location that
 * triggered the event.
 */
package com.ralrelix.sdk.pickup;

import android.location.Location;

import com.ralrelix.internal.orders.InternalPickup;
import com.ralrelix.internal.orders.PickupPlace;

public interface PickupEventListener {

    void onArrived(InternalPickup pickup, Location location, PickupPlace atPlace);

    void onDeparted(InternalPickup pickup, Location atLocation);
}
