package net.pelvevik.android.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.List;

import net.pelvevik.android.core.modules.ModuleEntry;
import net.pelvevik.android.core.modules.RecordList;

/**
 * Periodically refreshes the beacon list.
 */
public final class BeaconsPollWorker extends Worker {

    public BeaconsPollWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        CoreManager manager = CoreManager.getInstance();
        if (manager != null) {
            PelveVikCore core = manager.getModuleHub();
            List<ModuleEntry> beacons = core.getStore().getBeacons();
            if (beacons != null) {
                RecordList beaconList = new RecordList(beacons);
                core.recordBeacons(beaconList);
                core.handleModuleUpdate(beaconList);
            }
        }
        return Result.success();
    }
}
