package net.pelvevik.android.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * A periodic job of the SDK: runs on the module hub once the core manager exists, and always succeeds.
 */
abstract class ModuleHubWorker extends Worker {

    ModuleHubWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    protected abstract void work(@NonNull PelveVikCore core);

    @NonNull
    @Override
    public final Result doWork() {
        CoreManager manager = CoreManager.getInstance();
        if (manager != null) {
            work(manager.getModuleHub());
        }
        return Result.success();
    }
}
