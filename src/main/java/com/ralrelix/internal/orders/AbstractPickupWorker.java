/*
 * Base for WorkManager workers that handle a pickup: the constructor initializes the SDK and takes
 * the shared PickupManager, whose context is passed with each pickup update or error to
 * OnTheWayService. Subclasses implement doWork and finish through success, retry or failure, which
 * log and return the matching WorkManager Result. The two resultForException overloads map an HTTP
 * status or an I/O error onto retry or failure.
 */
package com.ralrelix.internal.orders;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ralrelix.android.OnTheWayService;
import com.ralrelix.proguard.Keep;
import com.ralrelix.sdk.core.SdkInitializer;
import com.ralrelix.sdk.core.ServiceRegistry;
import com.ralrelix.sdk.http.HttpException;
import com.ralrelix.sdk.logging.PrivateLogger;
import com.ralrelix.sdk.pickup.PickupManager;

import java.io.IOException;

public abstract class AbstractPickupWorker extends Worker implements Keep {

    private static final PrivateLogger privateLogger = new PrivateLogger(AbstractPickupWorker.class.getName());

    public PickupManager centralPickupManager;

    public AbstractPickupWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        // Kept before the registry lookup on the next line; WorkManager may construct this worker
        // in a fresh process where no other SDK code has run yet.
        SdkInitializer.initialize(context);
        centralPickupManager = ServiceRegistry.getInstance().getPickupComponent().getPickupManager();
    }

    public void emitError(InternalPickup pickup, String error) {
        OnTheWayService.notifyPickupError(centralPickupManager.context, pickup, error);
    }

    public void emitPickup(InternalPickup pickup) {
        OnTheWayService.notifyPickupUpdated(centralPickupManager.context, pickup);
    }

    public Result failure(String reason) {
        privateLogger.warn("{} Failure: {}", getClass().getSimpleName(), reason);
        return Result.failure();
    }

    public Result resultForException(InternalPickup pickup, HttpException httpException) {
        // The bounds are 500 inclusive and 600 exclusive: 503 retries, while 404, 499 or 600 go to
        // the failure branch.
        if (httpException.statusCode >= 500 && httpException.statusCode < 600) { // if it's a 5xx, let's retry it
            return retry("received HTTP " + httpException.statusCode);
        } else { // Something is not right, let's report the problem to end user and fail
            // The user-facing message is the same for every non-5xx status; only the log line
            // carries the actual code.
            emitError(pickup, "Failed to communicate with server");
            return failure("received HTTP " + httpException.statusCode);
        }

    }

    public Result retry(String reason) {
        privateLogger.info("{} Retry: {}", getClass().getSimpleName(), reason);
        return Result.retry();
    }

    public Result success(InternalPickup pickup) {
        privateLogger.info("{} Success: pickup {}", getClass().getSimpleName(), pickup.getPickupUuid());
        return Result.success();
    }

    /**
     * Every IOException leads to a retry and emits no error to the user, unlike the non-5xx HTTP
     * path.
     */
    public Result resultForException(InternalPickup pickup, IOException ioException) {
        privateLogger.error("Error persisting Pickup Place {}", pickup.getPickupUuid(), ioException);
        return retry("Error persisting Pickup " + pickup.getPickupUuid());
    }

}
