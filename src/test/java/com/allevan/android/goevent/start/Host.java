package com.allevan.android.goevent.start;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.allevan.android.goevent.goframework.ota.GOUpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the start (StartApp) and the tests: what Android and the world around the app do for it. The
 * stand-in servers (stubs/, standin.StandInServer on 127.0.0.1:8780) and the jobs the app queued with JobScheduler.
 */
public final class Host {

    private Host() {
    }

    /** Starts the stand-in servers, once per JVM. */
    public static void startServers() {
        StandInServer.start();
    }

    /**
     * Runs the JobIntentService jobs that the app queued, as JobScheduler would: GOUpdateService first, each work item
     * on a background thread while the main looper runs, then the job is done. Jobs queued meanwhile (the map sync
     * after an update) run too. Gives how many jobs ran.
     */
    public static int runJobs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        int ran = 0;
        List<JobInfo> jobs;
        while (!(jobs = jobIntentServiceJobs(scheduler)).isEmpty()) {
            jobs.sort(Comparator.comparing(job -> !job.getService().getClassName().equals(GOUpdateService.class.getName())));
            JobInfo job = jobs.get(0);
            List<Intent> work = Shadow.<WorkRecorder>extract(scheduler).work.remove(job.getId());
            scheduler.cancel(job.getId());
            Class<? extends Service> service = Class.forName(job.getService().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = Robolectric.buildService(service).create();
            for (Intent intent : work != null ? work : List.of(new Intent().setComponent(job.getService()))) {
                handleWork((JobIntentService) controller.get(), intent);
            }
            controller.destroy();
            ran++;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ran;
    }

    private static List<JobInfo> jobIntentServiceJobs(JobScheduler scheduler) throws ClassNotFoundException {
        List<JobInfo> jobs = new ArrayList<>();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (JobIntentService.class.isAssignableFrom(Class.forName(job.getService().getClassName()))) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    /** JobIntentService.onHandleWork on a worker thread, the main looper running meanwhile (the work may post to it). */
    private static void handleWork(JobIntentService service, Intent intent) throws Exception {
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                onHandleWork.invoke(service, intent);
            } catch (Throwable e) {
                failure[0] = e.getCause() != null ? e.getCause() : e;
            }
        }, "job " + service.getClass().getSimpleName());
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        if (failure[0] != null) {
            throw new IllegalStateException("the job " + service.getClass().getName() + " failed", failure[0]);
        }
    }

    /**
     * Robolectric's JobScheduler, which also keeps the work items given to enqueue (Robolectric drops them), so that
     * each job gets its Intents. Installed for all tests by robolectric.properties.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkRecorder extends ShadowJobScheduler.ShadowJobSchedulerImpl {

        final Map<Integer, List<Intent>> work = new HashMap<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.computeIfAbsent(job.getId(), id -> new ArrayList<>()).add(item.getIntent());
            return super.enqueue(job, item);
        }
    }
}
