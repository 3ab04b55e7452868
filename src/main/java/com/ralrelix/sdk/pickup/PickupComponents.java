/*
 * Lazily builds and caches the pickup feature's collaborators from one Context, so every getter
 * returns the same instance after its first call. The getters call each other to meet constructor
 * needs: getPickupManager builds a PickupManager, which asks for the store, state machine,
 * location monitor and work manager. The monitor in turn asks for the consumer and the store.
 * WorkManager alone is obtained eagerly, in the constructor.
 */
package com.ralrelix.sdk.pickup;

import android.content.Context;

import androidx.work.WorkManager;

public class PickupComponents {

    public final Context context;
    public PickupStore pickupStore;
    public PickupPlaceStore placeStore;
    public PickupStateMachine stateMachine;

    public PickupManager pickupManager;

    public LocationConsumer locationConsumer;
    public LocationMonitor locationMonitor;

    public final WorkManager workManager;

    public PickupComponents(Context context) {

        this.context = context;
        workManager = WorkManager.getInstance(context);
    }

    public PickupManager getPickupManager() {
        if (pickupManager == null) {
            pickupManager = new PickupManager(context, this);
        }
        return pickupManager;
    }

    public LocationMonitor getLocationMonitor() {
        if (locationMonitor == null) {
            locationMonitor = new LocationMonitor(context, this);
        }
        return locationMonitor;
    }

    public LocationConsumer getLocationConsumer() {
        if (locationConsumer == null) {
            // This getter creates a PlaceArrivalTracker, and PickupManager casts the result to
            // that type to add its listener.
            locationConsumer = new PlaceArrivalTracker(getPickupStore(), getPlaceStore());
        }
        return locationConsumer;
    }

    public PickupPlaceStore getPlaceStore() {
        if (placeStore == null) {
            placeStore = new PickupPlaceStore(context.getSharedPreferences("PICKUP_PLACES",
                    Context.MODE_PRIVATE));
        }
        return placeStore;
    }

    public PickupStore getPickupStore() {
        if (pickupStore == null) {
            pickupStore = new PickupStore(context.getSharedPreferences("MONITORED_PICKUPS",
                    Context.MODE_PRIVATE));
        }
        return pickupStore;
    }

    public PickupStateMachine getStateMachine() {
        if (stateMachine == null) {
            stateMachine = new PickupStateMachine();
        }
        return stateMachine;
    }

    public WorkManager getWorkManager() {
        return workManager;
    }
}
