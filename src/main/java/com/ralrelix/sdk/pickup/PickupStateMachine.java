/*
 * Chooses a pickup's next state from its current state and from whether it is at its pickup place.
 * nextState looks up the handler for the current state in a static map and delegates to it. The
 * handlers form two pairs: ON_THE_WAY and ARRIVED switch between each other, as do AWAITING and
 * ARRIVAL_CONFIRMED.
 */
package com.ralrelix.sdk.pickup;

import com.ralrelix.android.Pickup;
import com.ralrelix.internal.orders.InternalPickup;

import java.util.HashMap;
import java.util.Map;

public class PickupStateMachine extends PickupState {

    public static final Map<Pickup.State, PickupState> STATE_HANDLERS = new HashMap<>();

    public PickupStateMachine() {
    }

    static {
        // OPEN, COMPLETED and CANCELLED keep the default of returning the current state, so
        // setArrived on such a pickup always ends as a conflict.
        STATE_HANDLERS.put(Pickup.State.OPEN, new OpenState());
        STATE_HANDLERS.put(Pickup.State.ON_THE_WAY, new OnTheWayState());
        STATE_HANDLERS.put(Pickup.State.ARRIVED, new ArrivedState());
        STATE_HANDLERS.put(Pickup.State.AWAITING, new AwaitingState());
        STATE_HANDLERS.put(Pickup.State.ARRIVAL_CONFIRMED, new ArrivalConfirmedState());
        STATE_HANDLERS.put(Pickup.State.COMPLETED, new PickupState() {
        });
        STATE_HANDLERS.put(Pickup.State.CANCELLED, new PickupState() {
        });
    }

    @Override public Pickup.State nextState(InternalPickup pickup, boolean arrived) {
        return STATE_HANDLERS.get(pickup.getState()).nextState(pickup, arrived);
    }

    public static class OpenState extends BaseState {
    }

    public static class OnTheWayState extends BaseState {
        @Override public Pickup.State nextState(InternalPickup pickup, boolean arrived) {
            if (arrived) {
                return Pickup.State.ARRIVED;
            }
            return Pickup.State.ON_THE_WAY;
        }
    }

    public static class ArrivedState extends BaseState {
        /**
         * Same rule as OnTheWayState, so only the flag matters: true gives ARRIVED and false gives
         * ON_THE_WAY.
         */
        @Override public Pickup.State nextState(InternalPickup pickup, boolean arrived) {
            if (arrived) {
                return Pickup.State.ARRIVED;
            }
            return Pickup.State.ON_THE_WAY;
        }
    }

    public static class AwaitingState extends BaseState {
        @Override public Pickup.State nextState(InternalPickup pickup, boolean arrived) {
            // Example: an AWAITING pickup reported as arrived becomes ARRIVAL_CONFIRMED; reported
            // as not arrived, it stays AWAITING, which the caller treats as no change.
            return arrived ? Pickup.State.ARRIVAL_CONFIRMED : Pickup.State.AWAITING;
        }
    }

    public static class ArrivalConfirmedState extends BaseState {
        @Override public Pickup.State nextState(InternalPickup pickup, boolean arrived) {
            if (!arrived) {
                return Pickup.State.AWAITING;
            }
            return Pickup.State.ARRIVAL_CONFIRMED;
        }
    }

    public static class BaseState extends PickupState {
    }
}
