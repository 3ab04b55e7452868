package net.pelvevik.android.core;

import android.content.Context;

import java.util.concurrent.TimeUnit;

final class WorkScheduler {

    private final Context context;

    public WorkScheduler(Context context) {
        this.context = context;
    }

    private void scheduleSettingsPoll() {
        androidx.work.WorkManager.getInstance(context).enqueue(new androidx.work.PeriodicWorkRequest.Builder(SettingsPollWorker.class, 15L, TimeUnit.MINUTES)
                .setInitialDelay(15L, TimeUnit.MINUTES)
                .addTag(PollState.xorString(""))
                .build());
    }

    private void scheduleSurfacePoll() {
        androidx.work.WorkManager.getInstance(context).enqueue(new androidx.work.PeriodicWorkRequest.Builder(SurfacePollWorker.class, 15L, TimeUnit.MINUTES)
                .setInitialDelay(15L, TimeUnit.MINUTES)
                .addTag(PollState.xorString(""))
                .build());
    }

    private void scheduleBasePoll() {
        androidx.work.WorkManager.getInstance(context).enqueue(new androidx.work.PeriodicWorkRequest.Builder(PollWorker.class, 15L, TimeUnit.MINUTES)
                .setInitialDelay(15L, TimeUnit.MINUTES)
                .addTag(PollState.xorString(""))
                .build());
    }

    public void cancelAllWork() {
        androidx.work.WorkManager.getInstance(context).cancelAllWorkByTag(PollState.xorString(""));
        androidx.work.WorkManager.getInstance(context).cancelAllWorkByTag(PollState.xorString(""));
        androidx.work.WorkManager.getInstance(context).cancelAllWorkByTag(PollState.xorString(""));
        androidx.work.WorkManager.getInstance(context).cancelAllWorkByTag(PollState.xorString(""));
        androidx.work.WorkManager.getInstance(context).cancelAllWorkByTag(PollState.xorString(""));
        androidx.work.WorkManager.getInstance(context).cancelAllWorkByTag(PollState.xorString(""));
    }

    public void scheduleActivePoll() {
        androidx.work.WorkManager.getInstance(context).enqueue(new androidx.work.PeriodicWorkRequest.Builder(ActivePollWorker.class, 15L, TimeUnit.MINUTES)
                .addTag(PollState.xorString(""))
                .setInitialDelay(15L, TimeUnit.MINUTES)
                .build());
    }

    public void scheduleBeaconsPoll() {
        androidx.work.WorkManager.getInstance(context).enqueue(new androidx.work.PeriodicWorkRequest.Builder(BeaconsPollWorker.class, 15L, TimeUnit.MINUTES)
                .setInitialDelay(15L, TimeUnit.MINUTES)
                .addTag(PollState.xorString(""))
                .build());
    }

    public void scheduleSendData() {
        androidx.work.WorkManager.getInstance(context).enqueue(new androidx.work.PeriodicWorkRequest.Builder(SendDataWorker.class, 15L, TimeUnit.MINUTES)
                .addTag(PollState.xorString(""))
                .setInitialDelay(15L, TimeUnit.MINUTES)
                .build());
    }

    public void scheduleWork(boolean includeBeacons, boolean includeBase) {

        scheduleSettingsPoll();
        scheduleSurfacePoll();

        if (includeBase) {
            scheduleBasePoll();
        }

        if (includeBeacons) {
            scheduleBeaconsPoll();
        }

        scheduleSendData();
        scheduleActivePoll();
    }
}
