package net.pelvevik.android.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Periodically uploads the stored observations and retries the cached user properties.
 */
public final class SendDataWorker extends Worker {

    public SendDataWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        CoreManager manager = CoreManager.getInstance();
        if (manager != null) {
            PelveVikCore core = manager.getModuleHub();
            core.clearStaleStorage();
            core.uploadPendingData();
            core.purgeAllRecords();
        }
        return Result.success();
    }
}
