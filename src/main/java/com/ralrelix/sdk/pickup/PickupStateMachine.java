package com.ralrelix.sdk.pickup;

import com.ralrelix.android.Pickup;
import com.ralrelix.internal.orders.InternalPickup;

import java.util.HashMap;
import java.util.Map;

public class PickupStateMachine extends PickupState {

    public static final Map<Pickup.Status, PickupState> STATE_HANDLERS = new HashMap<>();

    public PickupStateMachine() {
    }

    static {
        STATE_HANDLERS.put(Pickup.Status.OPEN, new OpenState());
        STATE_HANDLERS.put(Pickup.Status.ON_THE_WAY, new OnTheWayState());
        STATE_HANDLERS.put(Pickup.Status.ARRIVED, new ArrivedState());
        STATE_HANDLERS.put(Pickup.Status.AWAITING, new AwaitingState());
        STATE_HANDLERS.put(Pickup.Status.ARRIVAL_CONFIRMED, new ArrivalConfirmedState());
        STATE_HANDLERS.put(Pickup.Status.COMPLETED, new PickupState() {
        });
        STATE_HANDLERS.put(Pickup.Status.CANCELLED, new PickupState() {
        });
    }

    @Override public Pickup.Status nextState(InternalPickup pickup, boolean arrived) {
        return STATE_HANDLERS.get(pickup.getState()).nextState(pickup, arrived);
    }

    public static class OpenState extends BaseState {
    }

    public static class OnTheWayState extends BaseState {
        @Override public Pickup.Status nextState(InternalPickup pickup, boolean arrived) {
            if (arrived) {
                return Pickup.Status.ARRIVED;
            }
            return Pickup.Status.ON_THE_WAY;
        }
    }

    public static class ArrivedState extends BaseState {
        @Override public Pickup.Status nextState(InternalPickup pickup, boolean arrived) {
            if (arrived) {
                return Pickup.Status.ARRIVED;
            }
            return Pickup.Status.ON_THE_WAY;
        }
    }

    public static class AwaitingState extends BaseState {
        @Override public Pickup.Status nextState(InternalPickup pickup, boolean arrived) {
            return arrived ? Pickup.Status.ARRIVAL_CONFIRMED : Pickup.Status.AWAITING;
        }
    }

    public static class ArrivalConfirmedState extends BaseState {
        @Override public Pickup.Status nextState(InternalPickup pickup, boolean arrived) {
            if (!arrived) {
                return Pickup.Status.AWAITING;
            }
            return Pickup.Status.ARRIVAL_CONFIRMED;
        }
    }

    public static class BaseState extends PickupState {
    }
}
