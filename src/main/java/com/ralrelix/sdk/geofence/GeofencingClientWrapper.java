/*
 * Drives geofence registration through the Play services geofencing client. A single instance,
 * created by initialize, owns one broadcast PendingIntent aimed at GeofenceReceiver, and every add
 * call and the remove-by-intent cancel use it. updateGeofences checks permission and
 * configuration, builds a GeofenceRequestState, and removes stored geofences that are no longer
 * wanted before adding the new ones. The add and stale-removal steps save ids to the shared
 * GeofenceUuidStore only after their client call succeeds. Failures reach
 * GeofenceTask.handleError, which maps Geofencing API status codes to clearing all geofences or to
 * clearing and then requesting a fresh location update.
 */
package com.ralrelix.sdk.geofence;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralrelix.internal.protocol.UserLocationGeofenceMode;
import com.ralrelix.protocol.LocationRequestPriority;
import com.ralrelix.sdk.config.ConfigurationStore;
import com.ralrelix.sdk.core.SdkContext;
import com.ralrelix.sdk.location.UserLocation;
import com.ralrelix.sdk.logging.LogWrapper;
import com.ralrelix.sdk.logging.Logger;
import com.ralrelix.sdk.permissions.PermissionChecker;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.qsl.faar.protocol.Location;
import com.qsl.faar.protocol.OrganizationPlace;
import com.qsl.faar.service.location.sensors.playservices.GeofenceReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeofencingClientWrapper extends GeofenceOperation {
    /**
     * Set only by initialize; getInstance logs a fatal message but still returns null when
     * initialize has not run.
     */
    public static GeofencingClientWrapper instance;
    public static final Logger log = new Logger(GeofencingClientWrapper.class.getName());
    public static final LogWrapper throttledLog = new LogWrapper(GeofencingClientWrapper.class.getName());
    /**
     * Fetched lazily from SdkContext by updateGeofences or the cancel step, and handed to each
     * GeofenceRequestState built here.
     */
    public GeofenceUuidStore geofenceStore;
    /**
     * Every add call and the remove-by-intent cancel use this one intent, so cancelling removes
     * everything this wrapper registered.
     */
    public final PendingIntent pendingIntent;

    public GeofencingClientWrapper(Context context) {
        super();
        this.pendingIntent = createPendingIntent(context);
    }

    /**
     * Synchronized so concurrent callers create a single instance; a later call with another
     * context is ignored.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new GeofencingClientWrapper(context);
        }
    }

    public static GeofencingClientWrapper getInstance() {
        if (instance == null) {
            log.fatal("GeofencingClientWrapper not previously initialized");
        }
        return instance;
    }

    public PendingIntent createPendingIntent(Context context) {
        // From Android 12 a PendingIntent must declare its mutability; it is made mutable there so
        // the system can attach geofence event data, while FLAG_UPDATE_CURRENT keeps reusing one
        // intent for the fixed request code.
        int flag = (androidx.core.os.BuildCompat.isAtLeastS())
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getBroadcast(
                context, -2077066550,
                new Intent(context, GeofenceReceiver.class),
                flag);
    }

    /**
     * Create a task to handle some specific error codes received from the Geofencing API. Some
     * error codes indicate an unrecoverable failure, and rebuilding the request is necessary to
     * try to get the geofencing feature working again.
     *
     * @param errorCode Code resulting from the Geofencing API's failure
     * @return Task to run that does any additional work needed to recover from the error.
     */
    public Task<Void> handleGeofenceError(int errorCode) {
        log.warn("Geofencing API error: {}", GeofenceStatusCodes.getStatusCodeString(errorCode));
        // GEOFENCE_NOT_AVAILABLE clears everything and the two too-many codes rebuild. Any other
        // code becomes a failed task holding an ApiException with that status, so the caller's
        // chain still sees the error.
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                // No network-based location is available.
                String notAvailableMsg = "Geofencing not currently available. " +
                        "Network location provider disabled by user.";
                log.warn(notAvailableMsg);
                return clearGeofences();
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                // The app is using too many geofences.
                throttledLog.delegate.warn("Too many Geofences have been registered with the Geofencing Client.", new Object[0]);
                // The reserved-region count only adds a hint to the log; the rebuild happens
                // either way.
                int reserved = SdkContext.getInstance().environmentConfig.getRegionsReservedForApp();
                if (reserved > 0) {
                    throttledLog.delegate.warn("Is the app respecting Regions_Reserved_For_App ({})?", new Object[]{reserved});
                }
                log.info("Rebuilding geofencing request after GEOFENCE_TOO_MANY_GEOFENCES");
                return rebuildGeofences();
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                throttledLog.delegate.warn("Too many PendingIntents have been registered with the Geofencing Client.", new Object[0]);
                log.info("Rebuilding geofencing request after GEOFENCE_TOO_MANY_PENDING_INTENTS");
                return rebuildGeofences();
            default:
                log.error("non-Geofencing API error {} went unhandled.", errorCode);
                return Tasks.forException(new ApiException(new Status(errorCode, GeofenceStatusCodes.getStatusCodeString(errorCode))));
        }
    }

    /**
     * Re-create the geofence request state and have it processed through the GeofencingClient
     *
     * @param location The last {@link UserLocation} for which a geofencing update is desired.
     * @return Completion task for the underlying API operation.
     */
    public Task<Void> updateGeofences(UserLocation location) {

        // Before building a geofencing request, make sure that we have permission for the app to
        // receive location updates.
        PermissionChecker permissions = SdkContext.getInstance().permissionChecker;
        // Background location permission is checked only from API 29; without it the existing
        // geofences are cancelled instead of updated.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            if (!permissions.hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                log.debug("Permissions denied, can not update geofences");
                return clearGeofences();
            }
        }

        // Enabled when place geofencing is on or the user-location mode is not OFF, so the request
        // may hold only place geofences, only location geofences, or both.
        if (isGeofencingEnabled()) {
            log.debug("Requesting Geofencing updates");

            if (geofenceStore == null) {
                geofenceStore = SdkContext.getInstance().geofenceUuidStore;
            }
            GeofenceUuidStore store = geofenceStore;
            UserLocationGeofenceMode mode = SdkContext.getInstance().configurationStore.getUserLocationGeofenceMode();
            ConfigurationStore config = SdkContext.getInstance().configurationStore;
            // The configuration is loaded before the flag is read; a missing value counts as
            // enabled.
            config.load();
            boolean placeGeofencingEnabled = config.booleanOrDefault(config.configuration.isAndroidPlaceGeofencingEnabled(), true);
            final GeofenceRequestState state = new GeofenceRequestState(store, location, mode, placeGeofencingEnabled);
            // Removal runs first and the add step is chained after it, so places that dropped out
            // of the nearest set are unregistered before new ones are requested.
            return new RemoveStaleGeofencesTask(state)
                    .call()
                    .continueWithTask(new AddGeofencesTask(state));
        } else {
            log.debug("Geofencing disabled, cancelling");
            return clearGeofences();
        }
    }

    /**
     * Removes the geofence request from the Geofencing API, then sets the locally
     * stored geofence uuids to an empty Set
     */
    public Task<Void> clearGeofences() {
        return new CancelGeofencesTask().call();
    }

    public boolean isGeofencingEnabled() {
        ConfigurationStore config = SdkContext.getInstance().configurationStore;
        config.load();
        return config.booleanOrDefault(config.configuration.isAndroidPlaceGeofencingEnabled(), true)
                || SdkContext.getInstance().configurationStore.getUserLocationGeofenceMode() != UserLocationGeofenceMode.OFF;
    }

    /**
     * Create a task to clear/re-create the full geofence request to attempt recovery from one of the
     * Geofencing API's fatal errors.
     *
     * @return Task that clears the geofences and then requests a fresh location update.
     */
    public Task<Void> rebuildGeofences() {
        // The location update is chained after the clear, so the provider is asked for a fresh
        // location once the old registrations are gone.
        return clearGeofences().continueWithTask(new FusedLocationUpdateTask());
    }

    /**
     * Requests a location update from the fused location provider, using the configured
     * interval and priority, as part of recovering from a geofencing error.
     */
    public class FusedLocationUpdateTask extends GeofenceTask {
        /**
         * Reads the update interval and priority from the loaded configuration, falling back to
         * the store's defaults, then starts a location update through the fused wrapper followed
         * by its continuation.
         */
        @Override
        public Task<Void> runOperation() {
            // Stays 0 when the priority ordinal falls outside 0 to 3.
            int priority = 0;
            if (FusedLocationClientWrapper.instance == null) {
                FusedLocationClientWrapper.log.fatal("FusedLocationClientWrapper not previously initialized");
            }
            FusedLocationClientWrapper fusedWrapper = FusedLocationClientWrapper.instance;
            ConfigurationStore intervalConfig = SdkContext.getInstance().configurationStore;
            intervalConfig.load();
            long interval = intervalConfig.longOrDefault(intervalConfig.configuration.getAndroidFlpUpdateIntervalMillis(),
                    ConfigurationStore.DEFAULT_FLP_UPDATE_INTERVAL_MILLIS);
            ConfigurationStore priorityConfig = SdkContext.getInstance().configurationStore;
            priorityConfig.load();
            LocationRequestPriority configuredPriority = priorityConfig.configuration.getAndroidLocationRequestPriority();
            LocationRequestPriority defaultPriority = ConfigurationStore.DEFAULT_LOCATION_REQUEST_PRIORITY;
            // Maps by the declaration order of LocationRequestPriority: ordinal 0 is high
            // accuracy, 1 balanced, 2 low power and 3 no power. Reordering that enum changes this
            // mapping.
            switch ((configuredPriority == null ? defaultPriority : configuredPriority).ordinal()) {
                case 0:
                    priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
                    break;
                case 1:
                    priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
                    break;
                case 2:
                    priority = LocationRequest.PRIORITY_LOW_POWER;
                    break;
                case 3:
                    priority = LocationRequest.PRIORITY_NO_POWER;
                    break;
                default:
                    break;
            }
            LocationRequest request = new LocationRequest();
            request.setPriority(priority);
            request.setInterval(interval);
            // The fastest interval comes from the fused wrapper's shared constant, not from the
            // configuration.
            request.setFastestInterval(FusedLocationClientWrapper.fastestIntervalMillis);
            return fusedWrapper.new LocationUpdateTask(request)
                    .call()
                    .continueWithTask(fusedWrapper.new LocationUpdateContinuation(request));
        }
    }


    public class RemoveStaleGeofencesTask extends GeofenceTask {
        public final GeofenceRequestState requestState;

        public RemoveStaleGeofencesTask(GeofenceRequestState requestState) {
            super();
            this.requestState = requestState;
        }

        /**
         * Stale ids are stored ids missing from the selected places. The ids tight_geofence and
         * safety_geofence are saved to the store by the add step but never appear among the
         * places, so each update removes them and adds them again.
         */
        @Override
        public Task<Void> runOperation() {
            // Collect the stored geofence ids that no longer belong to a selected place.
            GeofenceRequestState state = requestState;
            Map<String, OrganizationPlace> places = state.places;
            ArrayList<String> staleIds = new ArrayList<>();
            for (String uuid : state.geofenceStore.getUuids()) {
                if (!places.containsKey(uuid)) {
                    staleIds.add(uuid);
                }
            }
            // Kept on the state so the completion handler below removes exactly the ids that were
            // sent to the client.
            state.pendingRemovalIds = staleIds;
            // With nothing to remove, an already completed task is returned and the client is not
            // called.
            if (staleIds.isEmpty()) {
                return Tasks.forResult(null);
            }
            return getGeofencingClient().removeGeofences(staleIds)
                    .continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            // getResult rethrows a failed removal, so the store stays unchanged
                            // when the client reports an error.
                            task.getResult();
                            GeofenceRequestState state = requestState;
                            GeofenceUuidStore store = state.geofenceStore;
                            List<String> removedIds = state.pendingRemovalIds;
                            // The store is locked because the add and cancel steps also read and
                            // rewrite it.
                            synchronized (store) {
                                Set<String> uuids = store.getUuids();
                                // Saved only when removeAll reports that the set changed.
                                if (uuids.removeAll(removedIds)) {
                                    store.saveUuids(uuids);
                                }
                            }
                            return null;
                        }
                    });
        }
    }


    public class AddGeofencesTask extends GeofenceTask {
        public final GeofenceRequestState requestState;

        public AddGeofencesTask(GeofenceRequestState requestState) {
            super();
            this.requestState = requestState;
        }

        @Override
        public Task<Void> runOperation() {
            // Assemble a request to register geofences in the Geofence Service based on the
            // current state of the target places and the current location.
            GeofenceRequestState state = requestState;
            GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
            // Asking for both initial triggers makes the client report at once whether the device
            // is already inside or outside each new geofence.
            builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);
            UserLocation lastLocation = state.lastLocation;
            Location location = new Location();
            location.setLatitude(lastLocation.latitude);
            location.setLongitude(lastLocation.longitude);
            // The geofences around the current location depend on the configured mode
            boolean updated;
            // Ordinal 0 adds both the 50 and the 2250 current-location geofences, 1 only the 50
            // one, 2 only the 2250 one, and 3 none. Any other ordinal adds nothing yet still
            // counts as updated. All of them are exit-only, so they fire when the device leaves
            // the area around the last location.
            switch (state.mode.ordinal()) {
                case 0:
                    builder.addGeofence(state.buildGeofence(location, 50, "tight_geofence", false));
                    builder.addGeofence(state.buildGeofence(location, 2250, "safety_geofence", false));
                    GeofenceRequestState.log.trace("updated current location geofences at [{},{}]", lastLocation.latitude, lastLocation.longitude);
                    updated = true;
                    break;
                case 1:
                    builder.addGeofence(state.buildGeofence(location, 50, "tight_geofence", false));
                    GeofenceRequestState.log.trace("updated current location geofences at [{},{}]", lastLocation.latitude, lastLocation.longitude);
                    updated = true;
                    break;
                case 2:
                    builder.addGeofence(state.buildGeofence(location, 2250, "safety_geofence", false));
                    GeofenceRequestState.log.trace("updated current location geofences at [{},{}]", lastLocation.latitude, lastLocation.longitude);
                    updated = true;
                    break;
                case 3:
                    GeofenceRequestState.log.verbose("user location geofences disabled");
                    updated = false;
                    break;
                default:
                    GeofenceRequestState.log.trace("updated current location geofences at [{},{}]", lastLocation.latitude, lastLocation.longitude);
                    updated = true;
                    break;
            }
            GeofencingRequest geofencingRequest;
            // The non-short-circuit | makes addPlaceGeofences run even when updated is already
            // true. If nothing was added, the request falls back to state.geofencingRequest, which
            // is null on a fresh state, so the client is not called. Mode 3 with every place
            // already stored ends here.
            if (state.includeExistingPlaces ? updated | state.addPlaceGeofences(builder, state.places) : updated) {
                try {
                    state.geofencingRequest = builder.build();
                    geofencingRequest = state.geofencingRequest;
                } catch (IllegalArgumentException e) {
                    GeofenceRequestState.log.warn("Attempted to build GeofencingRequest without any Geofences", e);
                    geofencingRequest = null;
                }
            } else {
                geofencingRequest = state.geofencingRequest;
            }

            if (geofencingRequest == null) {
                // Fail fast to avoid trying to addGeofences with null.
                return Tasks.forResult(null);
            }

            return getGeofencingClient().addGeofences(geofencingRequest, pendingIntent)
                    .continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            log.info("Requested geofences");
                            // getResult rethrows a failed add before the store is changed.
                            task.getResult();
                            GeofenceRequestState state = requestState;
                            // Every request id is recorded, including tight_geofence and
                            // safety_geofence, which lets the next removal step find them.
                            HashSet<String> requestIds = new HashSet<>(state.geofencingRequest.getGeofences().size());
                            for (Geofence geofence : state.geofencingRequest.getGeofences()) {
                                requestIds.add(geofence.getRequestId());
                            }
                            GeofenceUuidStore store = state.geofenceStore;
                            synchronized (store) {
                                Set<String> uuids = store.getUuids();
                                // The new ids are merged with the existing ones, and the store is
                                // saved only when something was added.
                                if (uuids.addAll(requestIds)) {
                                    store.saveUuids(uuids);
                                }
                            }
                            return null;
                        }
                    });
        }
    }


    public class CancelGeofencesTask extends GeofenceTask {
        public CancelGeofencesTask() {
            // Retries and API error handling are both off, so an API error here becomes a failed
            // task instead of going through handleGeofenceError, which may itself call
            // clearGeofences.
            super(false, false);
        }

        @Override
        public Task<Void> runOperation() {
            log.debug("Cancelling Geofencing updates");
            // Removing by PendingIntent drops every geofence registered through this wrapper,
            // whatever its id.
            return getGeofencingClient().removeGeofences(pendingIntent)
                    .continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            // This handler does not call getResult, so the stored ids are emptied
                            // even when the removal task failed.
                            if (geofenceStore == null) {
                                geofenceStore = SdkContext.getInstance().geofenceUuidStore;
                            }
                            GeofenceUuidStore store = geofenceStore;
                            synchronized (store) {
                                store.saveUuids(Collections.<String>emptySet());
                            }
                            return null;
                        }
                    });
        }
    }


    /**
     * Defines the base implementation for all Geofencing Client operations. Adds handling for
     * errors from the client libraries, which arrive wrapped in {@link RuntimeExecutionException}s.
     */
    public abstract class GeofenceTask extends GeofenceOperation.OperationCallback<Void, Void> {
        /**
         * When true, ApiException status codes go to handleGeofenceError; when false they are
         * returned as failed tasks.
         */
        public final boolean handleApiErrors;

        public GeofenceTask() {
            super();
            handleApiErrors = true;
        }

        /**
         * Processes an {@link RuntimeExecutionException} thrown by the Google API client
         * libraries due to an ApiException, or other error.
         *
         * @param e The runtime exception to be processed.
         * @return A Task appropriate for passing into continueWithTask or just returned.
         */
        @Override
        public Task<Void> handleError(RuntimeExecutionException e) {
            if (e.getCause() instanceof ApiException) {
                ApiException apiError = (ApiException) e.getCause();

                // The Geofencing API reported an error status.
                if (handleApiErrors) {
                    return handleGeofenceError(apiError.getStatusCode());
                } else {
                    return Tasks.forException(apiError);
                }
            } else {
                // Any other failure is passed on as the task's exception
                log.warn("GeofencingRequest failed:", e);
                // Any failure that is not an ApiException clears the shared
                // GeofenceOperation.retryFlag. It returns a failed task holding the underlying
                // exception, or e itself when the cause is not an Exception.
                GeofenceOperation.retryFlag = false;
                Exception cause = (e.getCause() instanceof Exception) ? (Exception)e.getCause() : e;
                return Tasks.forException(cause);
            }
        }

        /**
         * Lets a task turn retries or API error handling off; the no-argument form keeps the
         * superclass default for retries and handles API errors.
         */
        public GeofenceTask(boolean retriesEnabled, boolean handleApiErrors) {
            super(retriesEnabled);
            this.handleApiErrors = handleApiErrors;
        }
    }

}
