/*
 * Periodic worker that copies the enabled flag of the stored poll state into the core's active
 * state.
 */
package net.pelvevik.android.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/**
 * Periodically polls whether sensing is active for this device.
 */
public final class ActivePollWorker extends ModuleHubWorker {

    public ActivePollWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    protected void work(@NonNull PelveVikCore core) {
        PollState state = core.loadSessionState();
        // When no state is stored, the active flag is left as it was.
        if (state != null) {
            core.setActive(state.isEnabled());
        }
    }
}
