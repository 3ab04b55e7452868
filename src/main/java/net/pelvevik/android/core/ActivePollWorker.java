package net.pelvevik.android.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Periodically polls whether sensing is active for this device.
 */
public final class ActivePollWorker extends Worker {

    public ActivePollWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        CoreManager manager = CoreManager.getInstance();
        if (manager != null) {
            PelveVikCore core = manager.getModuleHub();
            PollState state = core.loadSessionState();
            if (state != null) {
                core.setActive(state.isEnabled());
            }
        }
        return Result.success();
    }
}
