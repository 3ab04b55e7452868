/*
 * Reads the stored surfaces as Detection items, hands them to the core wrapped in a DetectionList,
 * then passes the same list to updateCalibrations.
 */
package net.pelvevik.android.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import java.util.List;

import net.pelvevik.android.core.modules.Detection;
import net.pelvevik.android.core.modules.DetectionList;

/**
 * Periodically refreshes the surfaces (calibration data).
 */
public final class SurfacePollWorker extends ModuleHubWorker {

    public SurfacePollWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    protected void work(@NonNull PelveVikCore core) {
        List<Detection> surfaces = core.getStore().getSurfaces();
        // A null list skips both calls, while an empty list still runs them.
        if (surfaces != null) {
            core.handleModuleUpdate(new DetectionList(surfaces));
            core.updateCalibrations(surfaces);
        }
    }
}
