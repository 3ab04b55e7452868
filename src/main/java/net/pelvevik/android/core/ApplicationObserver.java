package net.pelvevik.android.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Follows the app between foreground and background: modules run in the foreground; in the background they keep
 * running under the foreground service (when a notification is configured) while the user is inside a geofence.
 */
final class ApplicationObserver implements DefaultLifecycleObserver {

    private final PelveVikCore core;
    private final boolean withoutService;

    ApplicationObserver(PelveVikCore core, boolean withoutService) {
        this.core = core;
        this.withoutService = withoutService;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        core.stopForegroundService();
        core.startModules();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        if (!withoutService && core.isLocationAllowed() && core.isInsideGeofence()) {
            core.startService();
        } else {
            core.stopModules();
        }
    }
}
