package net.pelvevik.android.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import net.pelvevik.android.core.modules.Settings2;

/**
 * Periodically refreshes the remote settings.
 */
public final class SettingsPollWorker extends Worker {

    public SettingsPollWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        CoreManager manager = CoreManager.getInstance();
        if (manager != null) {
            PelveVikCore core = manager.getModuleHub();
            Settings2 settings = core.getStore().getSettings();
            if (settings != null) {
                core.recordConfig(settings);
                core.handleModuleUpdate(settings);
            }
        }
        return Result.success();
    }
}
