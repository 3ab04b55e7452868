/*
 * Applies arrival and departure changes to stored pickups inside a store transaction and keeps
 * location monitoring in step. The constructor registers a tracker listener whose events call
 * setArrived with true or false. setArrived runs a transaction that asks the state machine for the
 * next state. When the state changes, it saves and announces the pickup, commits, and then syncs
 * monitoring. An unchanged state is logged as a conflict and the transaction is cancelled.
 */
package com.ralrelix.sdk.pickup;

import android.content.Context;
import android.location.Location;

import androidx.work.WorkManager;

import com.ralrelix.android.OnTheWayService;
import com.ralrelix.android.Pickup;
import com.ralrelix.internal.orders.InternalPickup;
import com.ralrelix.internal.orders.PickupPlace;
import com.ralrelix.sdk.logging.DeveloperLogger;
import com.ralrelix.sdk.logging.Logger;
import com.ralrelix.sdk.store.PreferencesStore;
import com.ralrelix.sdk.store.Store;

import java.io.IOException;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class PickupManager {

    public static final Logger LOG = new Logger(PickupManager.class.getName());
    public static final DeveloperLogger AUDIT_LOG = new DeveloperLogger(PickupManager.class.getName());

    /**
     * Work run inside a store transaction: returning true commits it and false cancels it.
     */
    public interface Transaction {
        boolean execute(Store.Transaction transaction) throws IOException;
    }

    public final Context context;

    public final PickupStateMachine stateMachine;
    public final LocationMonitor locationMonitor;

    public final PickupStore pickupStore;
    public final WorkManager workManager;

    public PickupManager(Context context, PickupComponents components) {

        this.context = context;

        pickupStore = components.getPickupStore();
        stateMachine = components.getStateMachine();

        locationMonitor = components.getLocationMonitor();
        workManager = components.getWorkManager();

        PickupEventListener listener = new PickupEventListener() {
            @Override public void onArrived(InternalPickup pickup,
                                            Location location,
                                            PickupPlace atPlace) {
                LOG.info("Pickup {} arrived at {}", pickup.getPickupUuid(), atPlace.getName());
                PickupManager.this.setArrived(pickup.getPickupUuid(), true);
            }

            @Override
            public void onDeparted(InternalPickup pickup, Location atLocation) {
                LOG.info("Pickup {} departed", pickup.getPickupUuid());
                PickupManager.this.setArrived(pickup.getPickupUuid(), false);
            }
        };

        ((PlaceArrivalTracker) components.getLocationConsumer()).addListener(listener);
        // Syncing once at construction starts or stops monitoring to match the pickups already in
        // the store.
        locationMonitor.syncLocationMonitoring();
    }

    private Pickup.State computeTargetState(boolean arrived, InternalPickup pickup) {
        return stateMachine.nextState(pickup, arrived);
    }

    public static void logStateConflict(boolean arrived,
                                        InternalPickup pickup,
                                        Pickup.State newState) {
        AUDIT_LOG.delegate.warn("Can not set pickup {} arrived({}) -- it is already {}",
                    new Object[]{pickup.getPickupUuid(), arrived, newState});
    }

    private boolean applyArrival(String pickupUuid, boolean atPickupPlace,
                                 Store.Transaction transaction) throws IOException {
        // Example: an ON_THE_WAY pickup with atPickupPlace true maps to ARRIVED and is saved. An
        // ARRIVED pickup with true maps to ARRIVED again, so the warning reports that it is
        // already ARRIVED.
        return applyTransition(pickupUuid, transaction, pickup -> computeTargetState(atPickupPlace,
                pickup), (pickup, newState) -> logStateConflict(atPickupPlace,
                pickup, newState));
    }

    public InternalPickup getPickup(String orderUUID) {

        // A null or blank id fails with NullPointerException and an unknown id with
        // IllegalArgumentException. Inside runTransaction, both cancel the transaction and are
        // rethrown.
        if (orderUUID == null || orderUUID.trim().isEmpty()) {
            throw new NullPointerException("Pickup UUID may not be null or empty");
        }

        InternalPickup pickup = (InternalPickup) pickupStore.findById(orderUUID);

        if (pickup == null) {
            throw new IllegalArgumentException("No pickup found with id: " + orderUUID);
        }

        return pickup;
    }

    public final void cancelTransaction(Store.Transaction transaction) {
        // The transaction is null when beginTransaction itself threw. A RuntimeException from
        // cancel is logged rather than thrown, so it does not replace the error already being
        // handled.
        if (transaction != null) {
            try {
                transaction.cancel();
            } catch (RuntimeException e) {
                LOG.error("Pickup transaction cancellation failed", e);
            }
        }
    }

    public final void runTransaction(Transaction task) {

        PreferencesStore.PreferencesTransaction transaction = null;
        try {
            transaction = pickupStore.beginTransaction();
            if (task.execute(transaction)) {
                transaction.commit();
                // Monitoring is synced only after a commit, since only a stored state change can
                // alter whether any pickup needs location.
                locationMonitor.syncLocationMonitoring();
            } else {
                transaction.cancel();
            }
        } catch (RuntimeException e) {
            cancelTransaction(transaction);
            throw e;
        } catch (IOException e) {
            LOG.error("Pickup transaction failed", e);
            cancelTransaction(transaction);
        }
    }

    /**
     * Synchronized on the manager, so concurrent arrival and departure updates run their
     * transactions one at a time.
     */
    public synchronized void setArrived(String pickupUuid, boolean arrived) {
        runTransaction(transaction -> applyArrival(pickupUuid, arrived, transaction));
    }

    public final boolean applyTransition(String pickupUuid, Store.Transaction transaction,
                                         Function<InternalPickup, Pickup.State> stateFn,
                                         BiConsumer<InternalPickup, Pickup.State> inputInvalid) throws IOException {

        InternalPickup pickup = getPickup(pickupUuid);

        Pickup.State state = stateFn.apply(pickup);
        // A state equal to the current one means the input changes nothing. The callback reports
        // it, and returning false makes runTransaction cancel.
        if (state == pickup.getState()) {
            inputInvalid.accept(pickup, state);
            return false;
        }

        pickup.setAndEnqueueState(state);
        pickupStore.save(transaction, pickup);

        OnTheWayService.notifyPickupChanged(context, pickup);

        return true;
    }
}
