package com.ralrelix.sdk.pickup;

import com.ralrelix.android.Pickup;
import com.ralrelix.internal.orders.InternalPickup;

/**
 * Returning the current state tells PickupManager the event changes nothing.
 */
public class PickupState {

    public Pickup.State nextState(InternalPickup pickup, boolean arrived) {
        // By default a pickup stays in its current state
        return pickup.getState();
    }
}
