package com.allevan.android.goevent.start;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.app.JobIntentService;

import com.allevan.android.goevent.goframework.ota.GOUpdateService;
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

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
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
            ComponentName service = WorkRecorder.queue.stream().map(Intent::getComponent)
                    .filter(name -> name.getClassName().equals(GOUpdateService.class.getName()))
                    .findFirst().orElse(WorkRecorder.queue.get(0).getComponent());
            List<Intent> work = new ArrayList<>();
            WorkRecorder.queue.removeIf(intent -> intent.getComponent().equals(service) && work.add(intent));
            ran.add(Class.forName(service.getClassName()).asSubclass(Service.class));
            ServiceController<? extends Service> controller = Robolectric.buildService(ran.get(ran.size() - 1)).create();
            for (Intent intent : work) {
                handleWork((JobIntentService) controller.get(), intent);
            }
            controller.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ran;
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
     * Robolectric's JobScheduler, which also keeps the work items given to enqueue (Robolectric drops them), each with
     * its job's service, in one queue per test: JobIntentService keeps the scheduler of the first Context that queued a
     * service for good, and Robolectric makes a new Application (and scheduler) for each test. Installed for all tests by
     * robolectric.properties.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkRecorder extends ShadowJobScheduler.ShadowJobSchedulerImpl {

        static final List<Intent> queue = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            queue.add(new Intent(item.getIntent()).setComponent(job.getService()));
            return super.enqueue(job, item);
        }

        @Resetter
        public static void reset() {
            queue.clear();
        }
    }

    /**
     * The web engine's part (Robolectric's WebView loads nothing): fetches the page the WebView was last asked to load,
     * tells its client that the page finished, and runs the page's calls of the JavaScript interfaces the app added
     * (name.method('text') in its scripts) as the engine would. Gives the page.
     */
    public static String loadPage(WebView view) throws Exception {
        String url = shadowOf(view).getLastLoadedUrl();
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        Matcher call = Pattern.compile("(\\w+)\\.(\\w+)\\('((?:[^'\\\\]|\\\\.)*)'\\)").matcher(page);
        while (call.find()) {
            Object bridge = shadowOf(view).getJavascriptInterface(call.group(1));
            if (bridge != null) {
                Method method = bridge.getClass().getMethod(call.group(2), String.class);
                method.setAccessible(true);
                method.invoke(bridge, call.group(3));
            }
        }
        return page;
    }

    /** The web engine's part of a tap on a link of the page a WebView shows: the link is in the page, its client decides. */
    public static void tapLink(WebView view, String link) {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
        if (page == null || !page.data.contains("href=\"" + link + "\"")) {
            throw new IllegalStateException("no link " + link + " in the page");
        }
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link)) {
            view.loadUrl(link);
        }
    }

    /**
     * The camera and ML Kit's part: a code in front of the PT scanner. Its analyzer's callback gets the code as the
     * barcode detector hands it (the value and the format), on the main thread.
     */
    @SuppressWarnings("unchecked")
    public static void scanCode(PTScannerFragment scanner, String code) throws Exception {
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
     * The camera's part: a picture taken (a plain 640x480 JPEG), handed to the CameraView's listeners as the camera
     * engine hands it after takePicture.
     */
    @SuppressWarnings("unchecked")
    public static void takePicture(CameraView view) throws Exception {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpeg", jpeg);
        Constructor<PictureResult.Stub> stubs = PictureResult.Stub.class.getDeclaredConstructor();
        stubs.setAccessible(true);
        PictureResult.Stub stub = stubs.newInstance();
        stub.data = jpeg.toByteArray();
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
}
