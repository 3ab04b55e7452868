/*
 * Reads the settings held in the core's store and, when there are any, records them through
 * recordConfig before passing the same object to the core as a module update.
 */
package net.pelvevik.android.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import net.pelvevik.android.core.modules.Settings2;

/**
 * Periodically refreshes the remote settings.
 */
public final class SettingsPollWorker extends ModuleHubWorker {

    public SettingsPollWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    protected void work(@NonNull PelveVikCore core) {
        Settings2 settings = core.getStore().getSettings();
        if (settings != null) {
            core.recordConfig(settings);
            core.handleModuleUpdate(settings);
        }
    }
}
