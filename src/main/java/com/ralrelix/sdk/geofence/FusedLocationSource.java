package com.ralrelix.sdk.geofence;

import android.location.Location;

import com.ralrelix.sdk.core.SdkContext;
import com.ralrelix.sdk.location.UserLocation;
import com.ralrelix.sdk.location.UserLocationListener;
import com.ralrelix.sdk.logging.LogWrapper;
import com.ralrelix.sdk.logging.Logger;
import com.ralrelix.sdk.sensors.LocationSource;
import com.ralrelix.sdk.util.WeakList;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Adapter class to provide access to the wrapped FusedLocationProviderClient.
 * <p>
 * If the Location Service is unable to even identify the most recent user location, the method
 * {@link #getLastLocation()} may not return a result.
 */
public class FusedLocationSource extends WeakList<UserLocationListener> implements LocationSource {
    /**
     * A listener that throws is logged, and the remaining listeners are still notified.
     */
    public static final Logger log = new Logger(FusedLocationSource.class.getName());
    public static final LogWrapper logWrapper = new LogWrapper(FusedLocationSource.class.getName());

    /**
     * Makes two blocking calls to the fused provider, each waiting up to one second, so this can
     * take about two seconds. The last location is only read when the provider reports location as
     * available. Listeners are notified only for a non-null result.
     */
    @Override
    public UserLocation getLastLocation() {
        UserLocation location = null;
        SdkContext sdkContext = SdkContext.getInstance();
        FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(sdkContext.application.context);

        if (locationClient != null && isLocationAvailable(locationClient)) {
            location = retrieveLastLocation(locationClient);
        }

        if (location != null) {
            notifyListeners(location);
        } else {
            log.debug("Last location is not present or is out-of-date");
        }
        return location;
    }

    @Override
    @SuppressWarnings("WeakerAccess")
    public UserLocation processLocation(UserLocation location) {
        // Fixes with an accuracy value of 10000 or more are dropped without notifying anyone: 9999
        // is passed on, 10000 returns null. A null location also returns null.
        if (location != null && location.accuracy < 10000) {
            notifyListeners(location);
        } else {
            location = null;
        }
        return location;
    }

    @Override
    public void addListener(UserLocationListener locationListener) {
        add(locationListener);
    }

    /**
     * Notifies listeners about the current location.
     *
     * @param location The current {@link UserLocation}
     */
    public final void notifyListeners(UserLocation location) {

        synchronized (this) {
            for (UserLocationListener locationListener : this) {
                try {
                    locationListener.onLocationUpdate(location);
                } catch (Exception e) {
                    logWrapper.delegate.error("Listener failed {}", new Object[]{locationListener, e});
                }
            }
        }
    }

    /**
     * Check FusedLocationProviderClient for Location updates being available.
     *
     * @return TRUE if FusedLocationProviderClient is reporting that Location updates are
     * available.
     */
    private boolean isLocationAvailable(FusedLocationProviderClient locationClient) {
        Task<LocationAvailability> availabilityTask = locationClient.getLocationAvailability();
        TaskResultWaiter<LocationAvailability> taskResultWaiter = new TaskResultWaiter<>(availabilityTask);
        LocationAvailability result = taskResultWaiter.awaitResult();
        return result != null && result.isLocationAvailable();
    }

    /**
     * Block until client can get the most recent Location update or is informed by Google
     * APIs of failure.
     *
     * @return a Location object with the most recent location.
     */
    private UserLocation retrieveLastLocation(FusedLocationProviderClient locationClient) {
        Task<Location> locationTask = locationClient.getLastLocation();
        TaskResultWaiter<Location> taskResultWaiter = new TaskResultWaiter<>(locationTask);
        Location result = taskResultWaiter.awaitResult();
        if (result != null) {
            return new UserLocation(result);
        }
        return null;
    }

    /**
     * Listens for and retrieves the result of waiting for a task to finish, waiting at most
     * 1 second.
     *
     * @param <T> Expected Type of result from the task we are listening to.
     */
    public class TaskResultWaiter<T> implements OnCompleteListener<T> {
        public Task<T> task;
        public CountDownLatch latch;

        /**
         * The listener is registered here, so the latch counts down on any completion: success,
         * failure or cancellation.
         */
        public TaskResultWaiter(Task<T> task) {
            this.task = task;
            latch = new CountDownLatch(1);
            task.addOnCompleteListener(this);
        }

        /**
         * Wait for a maximum of 1 second for this task to finish, returning the result if it has
         * been completed successfully, or will return null if the task didn't complete with results.
         *
         * @return The result of the Task, or null if it wasn't completed within the max wait time.
         */
        public T awaitResult() {
            T result = null;

            // Skips the wait when the task has already finished. The completion listener is
            // delivered on the main thread, so when called from that thread the latch can't be
            // released during the wait and the full second passes.
            if (!task.isComplete()) {
                try {
                    latch.await(1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    log.debug("await for locationAvailability task was interrupted");
                }
            }

            // Checked again because the timed await returns quietly on timeout. A failed,
            // cancelled or still-running task yields null.
            if (task.isComplete() && task.isSuccessful()) {
                result = task.getResult();
            }

            return result;
        }

        @Override
        public void onComplete(Task<T> task) {
            latch.countDown();
        }
    }
}
