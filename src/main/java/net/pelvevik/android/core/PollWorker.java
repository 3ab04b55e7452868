/*
 * Reads the zones held in the core's store, hands them to the core as a PointList module update,
 * then passes the same list to updateGeofences.
 */
package net.pelvevik.android.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import java.util.List;

import net.pelvevik.android.core.modules.GeoPoint;
import net.pelvevik.android.core.modules.PointList;

/**
 * Periodically refreshes the zones (geofences) of the location module.
 */
public final class PollWorker extends ModuleHubWorker {

    public PollWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    protected void work(@NonNull PelveVikCore core) {
        List<GeoPoint> zones = core.getStore().getZones();
        // A null list skips both calls, while an empty list still runs them.
        if (zones != null) {
            core.handleModuleUpdate(new PointList(zones));
            core.updateGeofences(zones);
        }
    }
}
