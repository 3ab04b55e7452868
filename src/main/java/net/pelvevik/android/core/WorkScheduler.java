package net.pelvevik.android.core;

import android.content.Context;

import java.util.concurrent.TimeUnit;

final class WorkScheduler {

    private final Context context;

    public WorkScheduler(Context context) {
        this.context = context;
    }

    private void scheduleSettingsPoll() {
        androidx.work.w.g(context).b(new androidx.work.q.a(SettingsPollWorker.class, 15L, TimeUnit.MINUTES)
                .g(15L, TimeUnit.MINUTES)
                .a(PollState.xorString(""))
                .b());
    }

    private void scheduleSurfacePoll() {
        androidx.work.w.g(context).b(new androidx.work.q.a(SurfacePollWorker.class, 15L, TimeUnit.MINUTES)
                .g(15L, TimeUnit.MINUTES)
                .a(PollState.xorString(""))
                .b());
    }

    private void scheduleBasePoll() {
        androidx.work.w.g(context).b(new androidx.work.q.a(PollWorker.class, 15L, TimeUnit.MINUTES)
                .g(15L, TimeUnit.MINUTES)
                .a(PollState.xorString(""))
                .b());
    }

    public void cancelAllWork() {
        androidx.work.w.g(context).a(PollState.xorString(""));
        androidx.work.w.g(context).a(PollState.xorString(""));
        androidx.work.w.g(context).a(PollState.xorString(""));
        androidx.work.w.g(context).a(PollState.xorString(""));
        androidx.work.w.g(context).a(PollState.xorString(""));
        androidx.work.w.g(context).a(PollState.xorString(""));
    }

    public void scheduleActivePoll() {
        androidx.work.w.g(context).b(new androidx.work.q.a(ActivePollWorker.class, 15L, TimeUnit.MINUTES)
                .a(PollState.xorString(""))
                .g(15L, TimeUnit.MINUTES)
                .b());
    }

    public void scheduleBeaconsPoll() {
        androidx.work.w.g(context).b(new androidx.work.q.a(BeaconsPollWorker.class, 15L, TimeUnit.MINUTES)
                .g(15L, TimeUnit.MINUTES)
                .a(PollState.xorString(""))
                .b());
    }

    public void scheduleSendData() {
        androidx.work.w.g(context).b(new androidx.work.q.a(SendDataWorker.class, 15L, TimeUnit.MINUTES)
                .a(PollState.xorString(""))
                .g(15L, TimeUnit.MINUTES)
                .b());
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
