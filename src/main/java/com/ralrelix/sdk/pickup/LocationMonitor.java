/*
 * Starts or stops foreground location tracking so that it matches whether any stored pickup needs
 * location. syncLocationMonitoring reads the pickup store. When tracking is needed and not
 * running, it binds a ForegroundLocationService subclass through the shared
 * ForegroundLocationMonitor, using a connection that carries locationCallback. When nothing needs
 * tracking, it unbinds that connection. Fixes delivered to the callback go to the location
 * consumer supplied by PickupComponents. The running flag and the stored connection link each
 * start to its later stop.
 */
package com.ralrelix.sdk.pickup;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.ralrelix.android.ForegroundLocationService;
import com.ralrelix.internal.orders.InternalPickup;
import com.ralrelix.sdk.foreground.ForegroundLocationMonitor;
import com.ralrelix.sdk.logging.Logger;
import com.ralrelix.sdk.manifest.ManifestHelper;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationMonitor {

    public static final Logger LOG = new Logger(LocationMonitor.class.getName());

    public final LocationConsumer locationConsumer;
    public final PickupStore pickupStore;

    /**
     * True only while a connection is bound: it is set after a successful bind and cleared on stop
     * or after a failed start.
     */
    public final AtomicBoolean running;
    /**
     * Connection from the last start attempt, or null when that attempt failed. running is true
     * only when this is non-null, so the stop branch always has a connection to unbind.
     */
    public ServiceConnection connection;
    public final Context context;

    public LocationMonitor(Context context, PickupComponents components) {

        this.locationConsumer = components.getLocationConsumer();
        this.pickupStore = components.getPickupStore();
        this.context = context;

        running = new AtomicBoolean();
    }

    /**
     * Forwards only the latest location of each result to the consumer, and drops a result that
     * has no last location.
     */
    public final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            Location location = locationResult.getLastLocation();
            if (location != null) {

                if (LOG.delegate.isDebugEnabled()) {
                    location.getLatitude();
                    location.getLongitude();
                    location.getAccuracy();
                }

                locationConsumer.accept(location);
            }
        }
    };

    public void syncLocationMonitoring() {
        // Locks on this monitor so that checking the pickups and starting or stopping the service
        // happen as one step, including when PickupManager calls in after each commit.
        synchronized (this) {
            // True as soon as one stored pickup requires location; an empty store gives false,
            // which leads to the stop branch.
            boolean hasTrackedPickups = pickupStore.getAll().stream()
                    .anyMatch(pickup -> ((InternalPickup) pickup).requiresLocation());

            Context context = this.context;
            if (hasTrackedPickups) {
                if (!running.get()) {
                    LOG.info("Starting intense location monitoring");

                    ForegroundLocationMonitor monitor;
                    // Creates the process-wide ForegroundLocationMonitor on first use under a lock
                    // on its class, so concurrent callers share one instance.
                    synchronized (ForegroundLocationMonitor.class) {
                        if (ForegroundLocationMonitor.instance == null) {
                            ForegroundLocationMonitor.instance = new ForegroundLocationMonitor();
                        }
                        monitor = ForegroundLocationMonitor.instance;
                    }

                    ForegroundLocationMonitor.MonitorConnection boundConnection = null;
                    try {
                        // The service is bound only when a subclass is declared and the permissions are present
                        Class serviceClass = ManifestHelper.findEnabledSubclass(context, ForegroundLocationService.class);
                        boolean canStart;
                        if (serviceClass == null) {
                            ForegroundLocationMonitor.developerLog.delegate.warn("Unable to start Foreground Location Monitoring Service -- Could not find enabled ForegroundLocationService subclass in manifest",
                                    new Object[0]);
                            canStart = false;
                        } else if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                            ForegroundLocationMonitor.developerLog.delegate.warn("Unable to start Foreground Location Monitoring Service -- ACCESS_FINE_LOCATION permission not granted by user",
                                    new Object[0]);
                            canStart = false;
                        } else if (ContextCompat.checkSelfPermission(context, "android.permission.FOREGROUND_SERVICE") == PackageManager.PERMISSION_GRANTED) {
                            canStart = true;
                        } else {
                            ForegroundLocationMonitor.developerLog.delegate.warn("Unable to start Foreground Location Monitoring Service -- FOREGROUND_SERVICE permission not specified in manifest",
                                    new Object[0]);
                            canStart = false;
                        }
                        if (canStart) {
                            Intent intent = new Intent(context, serviceClass);
                            ForegroundLocationMonitor.MonitorConnection newConnection =
                                    new ForegroundLocationMonitor.MonitorConnection(locationCallback);
                            // Binding goes through the application context, and the stop branch
                            // unbinds through the same context. BIND_AUTO_CREATE creates the
                            // service if it is not already running.
                            context.getApplicationContext().bindService(intent, newConnection, Context.BIND_AUTO_CREATE);
                            // Registering the connection with the shared monitor lets the stop
                            // branch remove it again.
                            monitor.connections.add(newConnection);
                            boundConnection = newConnection;
                        }
                    } catch (Exception e) {
                        // Any exception while resolving the class, checking permissions or binding
                        // leaves boundConnection null, so the failure is only logged.
                        ForegroundLocationMonitor.log.error("Couldn't bind foreground location monitoring service", e);
                    }
                    this.connection = boundConnection;

                    // A failed start leaves running false, so the next sync call tries again while
                    // pickups still need location.
                    if (boundConnection == null) {
                        LOG.info("Unable to starting location monitoring");
                        running.set(false);
                    } else {
                        running.set(true);
                    }
                }
            } else {
                // getAndSet clears the flag and reports whether it was set. The unbind therefore
                // runs once per successful start, and a call when nothing was running does
                // nothing.
                if (running.getAndSet(false)) {
                    LOG.info("Stopping intense location monitoring");

                    ForegroundLocationMonitor monitor;
                    synchronized (ForegroundLocationMonitor.class) {
                        if (ForegroundLocationMonitor.instance == null) {
                            ForegroundLocationMonitor.instance = new ForegroundLocationMonitor();
                        }
                        monitor = ForegroundLocationMonitor.instance;
                    }

                    ServiceConnection connection = this.connection;
                    try {
                        monitor.connections.remove(connection);
                        context.getApplicationContext().unbindService(connection);
                    } catch (Exception e) {
                        ForegroundLocationMonitor.log.error("Couldn't unbind Pickup location monitoring service", e);
                    }
                }
            }
        }
    }
}
