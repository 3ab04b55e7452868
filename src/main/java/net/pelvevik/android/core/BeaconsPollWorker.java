/*
 * Periodic worker that takes the beacon list from the core's store, wraps it in a RecordList and
 * hands it to the core.
 */
package net.pelvevik.android.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import java.util.List;

import net.pelvevik.android.core.modules.ModuleEntry;
import net.pelvevik.android.core.modules.RecordList;

/**
 * Periodically refreshes the beacon list.
 */
public final class BeaconsPollWorker extends ModuleHubWorker {

    public BeaconsPollWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    protected void work(@NonNull PelveVikCore core) {
        List<ModuleEntry> beacons = core.getStore().getBeacons();
        // A null list means nothing is updated. Otherwise the same RecordList is recorded first
        // and then passed to handleModuleUpdate.
        if (beacons != null) {
            RecordList beaconList = new RecordList(beacons);
            core.recordBeacons(beaconList);
            core.handleModuleUpdate(beaconList);
        }
    }
}
