// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the base of the geofencing
// client's operations: Play services' GeofencingClient, and each operation as a Task, run now (call) or after another
// (continueWithTask), whose failure goes to handleError. No retries here.
package com.ralrelix.sdk.geofence;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.ralrelix.sdk.core.SdkContext;

public abstract class GeofenceOperation {

    // cleared when an operation failed for another reason than a Geofencing API error
    public static boolean retryFlag = true;

    public GeofencingClient getGeofencingClient() {
        return LocationServices.getGeofencingClient(SdkContext.getInstance().application.context);
    }

    public abstract static class OperationCallback<P, R> implements Continuation<P, Task<R>> {

        public final boolean retriesEnabled;

        public OperationCallback() {
            this(true);
        }

        public OperationCallback(boolean retriesEnabled) {
            this.retriesEnabled = retriesEnabled;
        }

        public abstract Task<R> runOperation();

        public Task<R> handleError(RuntimeExecutionException e) {
            return Tasks.forException(e);
        }

        public Task<R> call() {
            return runOperation().continueWithTask(task -> {
                try {
                    task.getResult();
                    return task;
                } catch (RuntimeExecutionException e) {
                    return handleError(e);
                }
            });
        }

        // runs after the operation before it, if that one succeeded
        @Override
        public Task<R> then(Task<P> previous) {
            return previous.isSuccessful() ? call() : Tasks.forException(previous.getException());
        }
    }
}
