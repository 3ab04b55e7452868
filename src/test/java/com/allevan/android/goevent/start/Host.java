package com.allevan.android.goevent.start;

import android.app.Activity;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.core.app.JobIntentService;

import com.allevan.android.goevent.derivation.weezevent.WeezeventManager;
import com.allevan.android.goevent.goframework.manager.AdManager;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.allevan.android.goevent.goframework.showclix.ShowclixTicketProvider;
import com.allevan.android.goevent.goframework.util.SingletonHolder;
import com.allevan.android.goevent.modules.ordering.Ordering;
import com.allevan.android.goevent.modules.ordering.provider.square.SquareOrderingPaymentProvider;
import com.allevan.android.goevent.modules.ordering.provider.square.SquareVendorsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;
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

    /**
     * Runs the main looper until a condition holds, as the device does while the app's background work (a request to
     * a stand-in server) completes; fails after 20 seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in 20 seconds");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A link opened by the user outside the app (in a mail), as Android delivers it: to the activity whose VIEW filter takes it. */
    public static Activity openLink(String link) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = context.getPackageManager().resolveActivity(view, 0);
        if (target == null) {
            throw new AssertionError("no activity of the app takes " + link);
        }
        view.setClassName(context, target.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), view).setup().get();
    }

    /** The last mail the stand-in Showclix sent to an address: its magic link. */
    public static String showclixMail(String address) throws IOException {
        URL url = new URL(System.getProperty("standin.url") + "showclix/mail?to=" + URLEncoder.encode(address, StandardCharsets.UTF_8));
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Android starts the activity that an activity asked for last, and runs it until the main looper is idle. */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            throw new AssertionError("no activity of the app was started: " + next);
        }
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each test is a new process, as on a device: the app's process-wide instances that the tests before made, holding
     * their Application (preferences, database), are dropped, so that the app makes them again for this test's.
     */
    public static void newProcess() throws Exception {
        for (Class<?> type : List.of(FavoritesManager.class, AdManager.class)) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        for (Class<?> type : List.of(ShowclixTicketProvider.class, WeezeventManager.class, Ordering.BasketPersistence.class,
                SquareVendorsProvider.class, SquareOrderingPaymentProvider.class)) {
            Object holder = type.getField("Companion").get(null);
            Constructor<?> constructor = type.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            Field instance = SingletonHolder.class.getDeclaredField("instance");
            Field creator = SingletonHolder.class.getDeclaredField("creator");
            instance.setAccessible(true);
            creator.setAccessible(true);
            instance.set(holder, null);
            creator.set(holder, (Function1<Object, Object>) context -> {
                try {
                    return constructor.newInstance(context);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        Ordering.INSTANCE.resetProviders();
        Ordering.OrderBasket.INSTANCE.setOrder(null);
        Ordering.VendorCache.INSTANCE.setVendors(new HashMap<>());
    }

    /**
     * The web view's engine, as the user fills the form of the page it shows and sends it: the form is posted to its
     * action on the server, and the cookies the server sets are kept (CookieManager), as a web view keeps them. Gives
     * the answer page.
     */
    public static String submitForm(WebView webView, Map<String, String> fields) throws IOException {
        URL page = new URL(shadowOf(webView).getLastLoadedUrl());
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(html);
        if (!form.find()) {
            throw new AssertionError("no form on " + page);
        }
        URL action = new URL(page, form.group(1));
        StringBuilder body = new StringBuilder();
        fields.forEach((name, value) -> body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8)));
        HttpURLConnection connection = (HttpURLConnection) action.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        int status = connection.getResponseCode();
        connection.getHeaderFields().forEach((name, values) -> {
            if ("Set-Cookie".equalsIgnoreCase(name)) {
                values.forEach(cookie -> CookieManager.getInstance().setCookie(action.toString(), cookie));
            }
        });
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The screen on top of an activity closes: Android brings the activity back (paused, then resumed). */
    public static void backTo(Activity activity) throws ReflectiveOperationException {
        Method pause = Activity.class.getDeclaredMethod("performPause");
        Method resume = Activity.class.getDeclaredMethod("performResume", boolean.class, String.class);
        pause.setAccessible(true);
        resume.setAccessible(true);
        pause.invoke(activity);
        resume.invoke(activity, false, "back");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Android runs the activity that an activity started for a result, and hands the result it ended with back to
     * the activity that asked. Gives the Intent that started it.
     */
    public static Intent returnResult(Activity caller) throws ClassNotFoundException {
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        shadowOf(caller).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** The device's back camera. */
    public static void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The user allows the permissions that an activity asked Android for last. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code scanner (zxing's CaptureActivity) that an activity started reads a code: its text comes back as the result. */
    public static void scanCode(Activity activity, String text) {
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!scanner.getComponent().getClassName().equals("com.journeyapps.barcodescanner.CaptureActivity")) {
            throw new AssertionError("no code scanner was started: " + scanner);
        }
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
