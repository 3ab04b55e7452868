package net.pelvevik.android.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/**
 * Periodically uploads the stored observations and retries the cached user properties.
 */
public final class SendDataWorker extends ModuleHubWorker {

    public SendDataWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    protected void work(@NonNull PelveVikCore core) {
        core.clearStaleStorage();
        core.uploadPendingData();
        core.purgeAllRecords();
    }
}
