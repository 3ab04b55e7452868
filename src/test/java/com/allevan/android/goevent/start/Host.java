package com.allevan.android.goevent.start;

import android.app.AlarmManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.allevan.android.goevent.goframework.ota.GOUpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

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

    // ---- the device's clock, its alarms and its battery (issue 14) ----

    private static long clockSetTo;

    /**
     * The device's clock set to a local date and time ("2022-06-16 20:30:00"), as its user sets it, running on from
     * there: the wall clock of this JVM (libfaketime, preloaded by app/pom.xml, reads FAKETIME_TIMESTAMP_FILE). Then,
     * as Android does, the alarms now due fire and the TIME_SET broadcast goes out. Gives how many alarms fired.
     */
    public static int setClock(String localDateTime) throws Exception {
        clockSetTo = LocalDateTime.parse(localDateTime.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        writeClock("@" + localDateTime, () -> Math.abs(System.currentTimeMillis() - clockSetTo) < 60_000);
        int fired = fireDueAlarms();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        return fired;
    }

    /** The device's clock back to the real time. */
    public static void resetClock() throws Exception {
        writeClock("+0", () -> System.currentTimeMillis() - clockSetTo > 86_400_000L * 30);
    }

    private static void writeClock(String setting, BooleanSupplier done) throws Exception {
        String file = System.getenv("FAKETIME_TIMESTAMP_FILE");
        if (file == null) {
            throw new IllegalStateException("the device's clock is set through libfaketime: run the tests with Maven (app/pom.xml)");
        }
        Files.writeString(Paths.get(file), setting + "\n");
        for (long end = System.nanoTime() + 10_000_000_000L; !done.getAsBoolean(); Thread.sleep(100)) {
            if (System.nanoTime() > end) {
                throw new IllegalStateException("the clock did not move: is Debian's libfaketime installed?");
            }
        }
    }

    /** Fires the alarms that are due by the device's clock, as Android's alarm service does. Gives how many fired. */
    public static int fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        int fired = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
                fired++;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return fired;
    }

    /** The device restarts: its alarms are gone, then Android tells the app BOOT_COMPLETED. */
    public static void reboot() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSystemService(AlarmManager.class).cancelAll();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The battery's state, as Android keeps it in the sticky ACTION_BATTERY_CHANGED broadcast. */
    public static void setBattery(int percent, boolean charging) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, charging ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /**
     * What the world around the app sends the stand-in server (the festival's back office, another phone): a form
     * POSTed to a path of the server ("goevent/copenhell-2022/notifications", "name", "value", ...), or a GET when no
     * field is given. Gives the answer.
     */
    public static String server(String path, String... fields) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("standin.url") + path).openConnection();
        if (fields.length > 0) {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
            }
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper while the app's background work (its HTTP calls) goes on, until a condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + 20_000_000_000L; !condition.getAsBoolean() && System.nanoTime() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An app installed on the device that takes shared text (ACTION_SEND text/plain), such as a mail app. */
    public static void installShareApp(String packageName, String label) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".ShareActivity";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = packageName;
        app.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
    }
}
