package com.allevan.android.goevent.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.JobIntentService;

import com.allevan.android.goevent.derivation.weezevent.WeezeventManager;
import com.allevan.android.goevent.goframework.audio.GOAudioService;
import com.allevan.android.goevent.goframework.manager.AdManager;
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.google.android.gms.measurement.AppMeasurementService;
import com.google.mlkit.vision.barcode.Barcode;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;
import com.telrenia.module.eventpass.models.CodeType;
import com.telrenia.module.eventpass.scanner.BarcodeAnalyzer;
import com.telrenia.module.eventpass.scanner.PTScannerFragment;
import com.allevan.android.goevent.goframework.showclix.ShowclixTicketProvider;
import com.allevan.android.goevent.goframework.util.SingletonHolder;
import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.goframework.manager.PelveVikManager;
import com.allevan.android.goevent.goframework.manager.gimbal.GoGimbalManager;
import com.allevan.android.goevent.modules.journey.FanJourneyManager;
import com.allevan.android.goevent.modules.ordering.Ordering;
import com.allevan.android.goevent.modules.ordering.provider.square.SquareOrderingPaymentProvider;
import com.allevan.android.goevent.modules.ordering.provider.square.SquareVendorsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResultReceiver;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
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
     * Runs the JobIntentService jobs that the app queued, as JobScheduler would: GOUpdateService first, each job's work
     * items on a background thread while the main looper runs, then the job is done. Jobs queued meanwhile (the map sync
     * after an update) run too. Gives the services of the jobs run, in their order.
     */
    public static List<Class<? extends Service>> runJobs() throws Exception {
        List<Class<? extends Service>> ran = new ArrayList<>();
        while (!WorkRecorder.queue.isEmpty()) {
            // GOUpdateService goes first even when queued after others; otherwise the service of
            // the oldest item. All of its items run in one created instance.
            ComponentName service = WorkRecorder.queue.stream().map(Intent::getComponent)
                    .filter(name -> name.getClassName().equals(GOUpdateService.class.getName()))
                    .findFirst().orElse(WorkRecorder.queue.get(0).getComponent());
            List<Intent> work = new ArrayList<>();
            // removeIf moves each item of that service into work as it drops it (add always
            // returns true), in queue order. Items queued while the job runs stay for a later
            // round.
            WorkRecorder.queue.removeIf(intent -> intent.getComponent().equals(service) && work.add(intent));
            ran.add(Class.forName(service.getClassName()).asSubclass(Service.class));
            ServiceController<? extends Service> controller = Robolectric.buildService(ran.get(ran.size() - 1)).create();
            for (Intent intent : work) {
                handleWork((JobIntentService) controller.get(), intent);
            }
            controller.destroy();
        }
        // Posts made while the services were destroyed run before this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return ran;
    }

    /** JobIntentService.onHandleWork on a worker thread, the main looper running meanwhile (the work may post to it). */
    private static void handleWork(JobIntentService service, Intent intent) throws Exception {
        onWorker(service, JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class), intent);
    }

    /** A service's handler of an Intent on a worker thread, the main looper running meanwhile. */
    private static void onWorker(Service service, Method handler, Intent intent) throws Exception {
        handler.setAccessible(true);
        // An array, so the lambda can set it; it is read only after the worker has ended, and join
        // makes the write visible.
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                handler.invoke(service, intent);
            } catch (Throwable e) {
                // Method.invoke wraps what the handler throws in InvocationTargetException; its
                // cause is the handler's own failure, rethrown below once the worker has ended.
                failure[0] = e.getCause() != null ? e.getCause() : e;
            }
        }, "job " + service.getClass().getSimpleName());
        worker.start();
        // The main looper runs between short joins: work that posts to the main thread and waits
        // for the result would hang if this thread only joined.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        if (failure[0] != null) {
            throw new IllegalStateException("the job " + service.getClass().getName() + " failed", failure[0]);
        }
    }

    /**
     * Robolectric's JobScheduler, which also keeps the work items given to enqueue (Robolectric drops them), each with
     * its job's service, in one queue per test: JobIntentService keeps the scheduler of the first Context that queued a
     * service for good, and Robolectric makes a new Application (and scheduler) for each test. Installed for all tests by
     * robolectric.properties.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkRecorder extends ShadowJobScheduler.ShadowJobSchedulerImpl {

        /**
         * Static, so it outlives each test's Application; the Resetter clears it between tests.
         * Copy-on-write, because enqueue may run on other threads while runJobs walks and removes.
         */
        static final List<Intent> queue = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The job's service is set on a copy of the item's Intent, so runJobs can group the
            // items by service.
            queue.add(new Intent(item.getIntent()).setComponent(job.getService()));
            return super.enqueue(job, item);
        }

        @Resetter
        public static void reset() {
            queue.clear();
        }
    }

    /**
     * Android delivers a ResultReceiver's results through the Handler it was made with (the sync services report to
     * their screens this way); Robolectric's shadow calls onReceiveResult on the sender's thread.
     */
    @Implements(ResultReceiver.class)
    public static class ResultDelivery extends ShadowResultReceiver {

        @RealObject
        private ResultReceiver receiver;

        @Implementation
        @Override
        protected void send(int resultCode, Bundle resultData) {
            // mHandler is the Handler the receiver was made with. With none, the result is
            // delivered at once on this thread.
            Handler handler = ReflectionHelpers.getField(receiver, "mHandler");
            Runnable deliver = () -> ReflectionHelpers.callInstanceMethod(receiver, "onReceiveResult",
                    ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
            if (handler != null) {
                handler.post(deliver);
            } else {
                deliver.run();
            }
        }
    }

    /**
     * Lets the device run until something holds (at most 30 s): the main looper, and meanwhile the background threads
     * the app started (loaders, downloads). Fails when it does not happen.
     */
    public static void waitFor(String what, BooleanSupplier done) {
        // Host is under com/allevan/, so the agent turns these readings into DeviceClock's; the 30
        // s still hold, as a set clock runs on at the real pace, unless it is set during the wait.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not seen within 30 s: " + what);
            }
            // idleFor moves the main looper's clock on 100 ms, so its delayed posts come due; the
            // sleep gives the background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The stand-in drops the connections to the paths under a prefix, as a server that can't be reached; null: all up. */
    public static void serverDown(String pathPrefix) {
        if (pathPrefix == null) {
            System.clearProperty("standin.down");
        } else {
            System.setProperty("standin.down", pathPrefix);
        }
    }

    /** Runs the IntentServices the app started (the photo upload), each onHandleIntent on a worker thread. */
    public static int runServices() throws Exception {
        int ran = 0;
        Intent intent;
        // getNextStartedService takes each Intent off the list, so services started while another
        // one runs are run in turn.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // another app's service (Play services' advertising id): that app runs it
            }
            Class<?> started = Class.forName(intent.getComponent().getClassName());
            if (!IntentService.class.isAssignableFrom(started)) {
                continue; // a library's own service (Firebase's AppMeasurementService), not one of the app's IntentServices
            }
            Class<? extends IntentService> type = started.asSubclass(IntentService.class);
            // Each started Intent gets its own instance: it is created, handles one
            // onHandleIntent, and is destroyed.
            ServiceController<? extends IntentService> controller = Robolectric.buildService(type, intent).create();
            onWorker(controller.get(), IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class), intent);
            controller.destroy();
            ran++;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ran;
    }

    /**
     * The web view's engine: loads what the app gave a web view last (its http URL, from the stand-in, or its HTML) and
     * tells the app's WebViewClient as a web view does: onPageFinished (after onReceivedHttpError on an error status),
     * or onReceivedError when the server can't be reached. Gives the page, or null.
     */
    public static String loadPage(WebView webView) {
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();
        String url = shadow.getLastLoadedUrl();
        String page;
        if (url != null && url.startsWith("http")) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                // Statuses of 400 and up have their body on the error stream. That stream may be
                // null, and the page is then empty.
                try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    page = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // onReceivedHttpError comes before onPageFinished, the order in which a web view
                // calls them.
                if (status >= 400) {
                    client.onReceivedHttpError(webView, request(url), new WebResourceResponse("text/plain", "utf-8", status,
                            connection.getResponseMessage(), Map.of(), new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8))));
                }
            } catch (IOException e) {
                // A connection that fails, refused or dropped by the server, is ERROR_CONNECT.
                // onPageFinished is not called, and null is given.
                client.onReceivedError(webView, request(url), new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return WebViewClient.ERROR_CONNECT;
                    }

                    @Override
                    public CharSequence getDescription() {
                        return String.valueOf(e.getMessage());
                    }
                });
                shadowOf(Looper.getMainLooper()).idle();
                return null;
            }
        } else {
            ShadowWebView.LoadDataWithBaseURL data = shadow.getLastLoadDataWithBaseURL();
            // Not an http URL: the page is the data last given to loadDataWithBaseURL, null if
            // none, and it finishes as about:blank.
            page = data == null ? null : data.data;
            url = "about:blank";
        }
        client.onPageFinished(webView, url);
        // the page's scripts call the JavaScript interfaces the app added: name.method('text')
        java.util.regex.Matcher call = java.util.regex.Pattern.compile("(\\w+)\\.(\\w+)\\('((?:[^'\\\\]|\\\\.)*)'\\)")
                .matcher(page == null ? "" : page);
        while (call.find()) {
            Object bridge = shadow.getJavascriptInterface(call.group(1));
            // Names with no interface added, such as a page's own objects, are passed over.
            if (bridge != null) {
                try {
                    Method method = bridge.getClass().getMethod(call.group(2), String.class);
                    // Needed when the interface's class is not public, even though its method is.
                    method.setAccessible(true);
                    method.invoke(bridge, call.group(3));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** A tap on a link of a web view's page: the app's WebViewClient may take it, else the web view loads it. */
    public static void tapLink(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(webView, request(url))) {
            webView.loadUrl(url);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user fills the form of a web view's page and sends it: the web view posts the fields to the form's action
     * (relative to the page's address), keeps the cookies it sets and shows the answer, then tells the app's
     * WebViewClient. Gives the answer.
     */
    public static String submitForm(WebView webView, String page, Map<String, String> fields) throws IOException {
        java.util.regex.Matcher action = java.util.regex.Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
        if (!action.find()) {
            throw new IllegalStateException("no form on the page");
        }
        // The action is taken relative to the last loaded address with &amp; undone:
        // "send?a=1&amp;b=2" on a page at /p/page gives /p/send?a=1&b=2.
        URL target = new URL(new URL(shadowOf(webView).getLastLoadedUrl()), action.group(1).replace("&amp;", "&"));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Fields go in the map's iteration order, names and values URL-encoded in UTF-8: "a b"
            // gives "a+b".
            body.append(body.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(java.net.URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String answer;
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // the cookies the server sets are kept, as a web view keeps them
        connection.getHeaderFields().forEach((name, values) -> {
            // Header names are matched without regard to case; each Set-Cookie value is stored for
            // the form's address.
            if ("Set-Cookie".equalsIgnoreCase(name)) {
                values.forEach(cookie -> CookieManager.getInstance().setCookie(target.toString(), cookie));
            }
        });
        // The client is told the form's address, not the page's.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, target.toString());
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /**
     * Every request is a main-frame GET with a user gesture and no headers, as for a tap on a
     * link.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** A plain JPEG picture, as the device's camera takes it. */
    public static byte[] picture(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new java.awt.Color(0x8d6e63));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpeg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The device's camera app, started for a picture (MediaStore.ACTION_IMAGE_CAPTURE): it writes the picture it took to
     * the file of EXTRA_OUTPUT and hands the activity its result.
     */
    public static void takePictureFor(Activity activity) throws IOException {
        Intent capture = shadowOf(activity).getNextStartedActivity();
        if (capture == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            throw new IllegalStateException("no camera was asked for a picture: " + capture);
        }
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path is written as a plain file, so EXTRA_OUTPUT must hold a file path.
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            out.write(picture(1200, 900));
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's camera (android.hardware.Camera): one back camera whose pictures are plain JPEGs. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {

        @Implementation
        protected static int getNumberOfCameras() {
            return 1;
        }

        @Implementation
        protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            info.orientation = 90;
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The Camera this shadow belongs to, handed back to the jpeg callback.
            Camera camera = ReflectionHelpers.getField(this, "realCamera");
            // Posted to the main looper, so the callbacks come after takePicture returns; the raw
            // callback never gets data.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (shutter != null) {
                    shutter.onShutter();
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(picture(1600, 1200), camera);
                }
            });
        }
    }

    /** The device's media store (MediaStore.Images): the pictures the app saves to the gallery, as files. */
    public static class DeviceGallery extends ContentProvider {

        private final List<File> pictures = new ArrayList<>();

        /** Installs it under MediaStore's authority. */
        public static void install() {
            Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id in the returned Uri is the file's index in the list. The file itself is made
            // when openFile opens it with MODE_CREATE.
            File file = new File(getContext().getCacheDir(), "gallery-" + pictures.size() + ".jpg");
            pictures.add(file);
            return ContentUris.withAppendedId(uri, pictures.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only ids this provider gave are valid; any other throws IndexOutOfBoundsException.
            File file = pictures.get((int) ContentUris.parseId(uri));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // The list entry stays after a delete, so later ids still point at their own files.
            return pictures.get((int) ContentUris.parseId(uri)).delete() ? 1 : 0;
        }
    }

    /**
     * The camera and ML Kit's part: a code in front of the PT scanner. Its analyzer's callback gets the code as the
     * barcode detector hands it (the value and the format), on the main thread.
     */
    @SuppressWarnings("unchecked")
    public static void scanCode(PTScannerFragment scanner, String code) throws Exception {
        // Reaches the scanner's private analyzer and its callback by field name, so renaming
        // either field breaks this.
        Field analyzer = PTScannerFragment.class.getDeclaredField("barcodeAnalyzer");
        analyzer.setAccessible(true);
        Field callback = BarcodeAnalyzer.class.getDeclaredField("processBarcode");
        callback.setAccessible(true);
        ((Function2<String, CodeType, Unit>) callback.get(analyzer.get(scanner)))
                .invoke(code, CodeType.fromMlKitBarcodeFormat(Barcode.FORMAT_QR_CODE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's network comes up (Robolectric's has no capabilities and tells no one): the active network has the
     * Internet, validated, and the app's network callbacks hear it; WorkManager then runs the work that waits for it.
     */
    public static void networkUp() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // The capabilities are in place before the callbacks run, so a callback that reads them
        // sees Internet and validated.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Network network = connectivity.getActiveNetwork();
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The camera's part: a picture taken (a plain 640x480 JPEG, as picture makes it), handed to the CameraView's listeners as the camera
     * engine hands it after takePicture.
     */
    @SuppressWarnings("unchecked")
    public static void takePicture(CameraView view) throws Exception {
        // PictureResult and its Stub have no public constructor. The 640x480 size matches the
        // picture's data.
        Constructor<PictureResult.Stub> stubs = PictureResult.Stub.class.getDeclaredConstructor();
        stubs.setAccessible(true);
        PictureResult.Stub stub = stubs.newInstance();
        stub.data = picture(640, 480);
        stub.size = new Size(640, 480);
        stub.facing = Facing.BACK;
        stub.format = PictureFormat.JPEG;
        Constructor<PictureResult> results = PictureResult.class.getDeclaredConstructor(PictureResult.Stub.class);
        results.setAccessible(true);
        PictureResult result = results.newInstance(stub);
        Field listeners = CameraView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        for (CameraListener listener : (List<CameraListener>) listeners.get(view)) {
            listener.onPictureTaken(result);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A link opened by the user outside the app (in a mail), as Android delivers it: to the activity whose VIEW filter takes it. */
    public static Activity openLink(String link) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // BROWSABLE, as a link opened from a mail carries it: only activities whose VIEW filter is
        // browsable match.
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
        // An Intent with no component, such as a chooser or another app's action, is not one of
        // the app's activities.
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
        // These keep a static field named instance; the classes below keep theirs in a
        // SingletonHolder companion.
        for (Class<?> type : List.of(FavoritesManager.class, AdManager.class, PelveVikManager.class, FanJourneyManager.class)) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        for (Class<?> type : List.of(ShowclixTicketProvider.class, WeezeventManager.class, Ordering.BasketPersistence.class,
                SquareVendorsProvider.class, SquareOrderingPaymentProvider.class, ConsentProvider.class, GoGimbalManager.class)) {
            dropInstance(type);
        }
        // These Kotlin objects live as long as the JVM, so their state is reset rather than
        // dropped.
        Ordering.INSTANCE.resetProviders();
        Ordering.OrderBasket.INSTANCE.setOrder(null);
        Ordering.VendorCache.INSTANCE.setVendors(new HashMap<>());
    }

    /** The screen on top of an activity closes: Android brings the activity back (paused, then resumed). */
    public static void backTo(Activity activity) throws ReflectiveOperationException {
        // Only pause and resume are run, not stop and restart.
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
    public static Intent returnResult(Activity caller) {
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity activity;
        try {
            activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The result is what the activity set by the end of setup; the activity is not finished.
        shadowOf(caller).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** The user allows the permissions that an activity asked Android for last. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array holds 0 for each permission, which is PackageManager.PERMISSION_GRANTED.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code scanner (zxing's CaptureActivity) that an activity started reads a code: its text comes back as the result. */
    public static void scanCode(Activity activity, String text) {
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Only zxing's CaptureActivity is answered, with the text and its format as the result's
        // extras.
        if (!scanner.getComponent().getClassName().equals("com.journeyapps.barcodescanner.CaptureActivity")) {
            throw new AssertionError("no code scanner was started: " + scanner);
        }
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ServiceController<GOAudioService> audioService;
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * The device's audio: the app's playback service (GOAudioService) created and bound as Android does when the app
     * starts and binds it (a fresh process: the app holds no binding yet), and the media player (Robolectric's
     * MediaPlayer) given what the device would fetch for its data source: the sound from the network (the stand-in
     * servers), played for as long as it lasts; a source that can't be fetched fails to load.
     */
    public static GOAudioService startAudio() throws Exception {
        // Every data source a player is given from now on is fetched through fetchSound.
        ShadowMediaPlayer.setMediaInfoProvider(Host::fetchSound);
        players.clear();
        // Each player made from now on is kept, so playing() can find the started one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Field binding = AudioPlaybackManager.class.getDeclaredField("service");
        binding.setAccessible(true);
        // AudioPlaybackManager's static binding is cleared, as in a new process, so the app binds
        // again.
        binding.set(null, null);
        audioService = Robolectric.buildService(GOAudioService.class).create();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GOAudioService.class);
        // The app's bindService for this Intent is then connected to the service's own binder.
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), audioService.get().onBind(intent));
        return audioService.get();
    }

    /** What the device plays: the source of its media player that is started, or null. */
    public static String playing() throws Exception {
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                return location(player.getDataSource());
            }
        }
        return null;
    }

    /**
     * DataSource keeps the given location, such as a URL, in a private field.
     */
    private static String location(DataSource source) throws Exception {
        Field location = DataSource.class.getDeclaredField("dataSource");
        location.setAccessible(true);
        return (String) location.get(source);
    }

    private static ShadowMediaPlayer.MediaInfo fetchSound(DataSource source) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(location(source)).openConnection();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            // a WAV sound: its length is the size of its data over its bytes per second
            ByteBuffer wav = ByteBuffer.wrap(connection.getInputStream().readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
            // In the canonical 44-byte WAV header, bytes 28-31 hold the byte rate and 40-43 the
            // data size: 88200 bytes at 44100 bytes/s give 2000 ms. The long keeps size × 1000
            // from overflowing an int.
            return new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0);
        } catch (Exception e) {
            // Any failure gives null, a short file or a byte rate of 0 among them, and the player
            // then fails to load that source.
            return null;
        }
    }

    /** Taps a button of the playback service's notification: Android hands its command to the running service. */
    public static void tapAudioNotification(String command) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // A notification without buttons has null actions.
            for (Notification.Action action : notification.actions != null ? notification.actions : new Notification.Action[0]) {
                Intent intent = shadowOf(action.actionIntent).getSavedIntent();
                if (command.equals(intent.getAction())) {
                    // The command goes to the service that startAudio made, so startAudio must
                    // have run first.
                    audioService.withIntent(intent).startCommand(0, 1);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no notification button " + command);
    }

    // ---- the device's clock and its alarms ----

    /**
     * The device's clock set to a local date and time ("2022-06-16 20:30:00"), as its user sets it, running on from
     * there (DeviceClock). Then, as Android does, the alarms now due fire and the TIME_SET broadcast goes out. Gives
     * how many alarms fired.
     */
    public static int setClock(String localDateTime) {
        // The space becomes a T for LocalDateTime, and the time is taken in the JVM's default
        // zone.
        DeviceClock.set(LocalDateTime.parse(localDateTime.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // Due alarms fire first, and only then does the broadcast go out.
        int fired = fireDueAlarms();
        // ACTION_TIME_CHANGED is the TIME_SET action.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        return fired;
    }

    /** The device's clock back to the real time. */
    public static void resetClock() {
        DeviceClock.set(0);
    }

    /** Fires the alarms that are due by the device's clock, as Android's alarm service does. Gives how many fired. */
    public static int fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        int fired = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Due by the device's clock: alarms set for after the set time stay scheduled.
            if (alarm.getTriggerAtMs() <= DeviceClock.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
                fired++;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return fired;
    }

    // ---- the device's restart, its battery, the world around the app ----

    /** The device restarts: its alarms are gone, then Android tells the app BOOT_COMPLETED. */
    public static void reboot() {
        Context context = RuntimeEnvironment.getApplication();
        // Alarms are gone before the broadcast, so the app's boot receiver sets its alarms on an
        // empty manager.
        context.getSystemService(AlarmManager.class).cancelAll();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The battery's state, as Android keeps it in the sticky ACTION_BATTERY_CHANGED broadcast. */
    public static void setBattery(int percent, boolean charging) {
        // Sticky, so a later registerReceiver with a null receiver gets it as the current state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(percent, charging));
    }

    /**
     * The sticky battery Intent: with the scale at 100, the level is the percent, and the status
     * is charging or discharging.
     */
    static Intent battery(int percent, boolean charging) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, charging ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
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
            // Fields go as name and value pairs; an odd count throws at the last name.
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
            }
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for a status of 400 and up, so a refused request fails
        // here.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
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

    /** Drops the process-wide instance of a class kept by its SingletonHolder companion: the next use makes a new one. */
    public static void dropInstance(Class<?> type) throws ReflectiveOperationException {
        // Kotlin's Companion is the class's SingletonHolder; the class needs a constructor taking
        // a Context.
        Object holder = type.getField("Companion").get(null);
        Constructor<?> constructor = type.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        Field instance = SingletonHolder.class.getDeclaredField("instance");
        Field creator = SingletonHolder.class.getDeclaredField("creator");
        instance.setAccessible(true);
        creator.setAccessible(true);
        instance.set(holder, null);
        // A new creator calls that constructor with the Context the holder is given, so the next
        // use makes a fresh instance.
        creator.set(holder, (Function1<Object, Object>) context -> {
            try {
                return constructor.newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Firebase Analytics' own measurement and Segment run in the app (no Play services here): Android grants the
     * normal permissions they check at install and binds the AppMeasurementService (declared in the manifest).
     */
    public static void runAppMeasurement() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK);
        Intent bind = new Intent("com.google.android.gms.measurement.START");
        // The service created here; the binder from its onBind is what the app's bindService
        // connects to.
        IBinder service = Robolectric.buildService(AppMeasurementService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppMeasurementService.class), service);
    }

    /**
     * Google Play services on the device: its package, which may send push messages, and its token service, which
     * answers an app's registration request (com.google.iid.TOKEN_REQUEST) through the app's Messenger with a push
     * token of its own making for the app on this device.
     */
    static void playServices(Application application) {
        android.content.pm.PackageInfo services = new android.content.pm.PackageInfo();
        services.packageName = "com.google.android.gms";
        services.applicationInfo = new ApplicationInfo();
        services.applicationInfo.packageName = services.packageName;
        services.versionCode = 11_000_000; // it answers requests sent as broadcasts
        services.requestedPermissions = new String[] {"com.google.android.c2dm.permission.SEND"};
        services.requestedPermissionsFlags = new int[] {android.content.pm.PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(application.getPackageManager()).installPackage(services);
        // One token per call; each answer is the request's kid extra followed by it.
        String token = "fcm-" + java.util.UUID.randomUUID();
        application.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent request) {
                android.os.Message answer = android.os.Message.obtain();
                answer.obj = new Intent("com.google.android.c2dm.intent.REGISTRATION")
                        .putExtra("registration_id", request.getStringExtra("kid") + token);
                try {
                    ((android.os.Messenger) request.getParcelableExtra("google.messenger")).send(answer);
                } catch (android.os.RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new android.content.IntentFilter("com.google.iid.TOKEN_REQUEST"), Context.RECEIVER_EXPORTED);
    }
}
