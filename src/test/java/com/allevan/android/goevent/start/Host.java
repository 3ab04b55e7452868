package com.allevan.android.goevent.start;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.core.app.JobIntentService;

import com.allevan.android.goevent.goframework.audio.GOAudioService;
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResultReceiver;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    private static ServiceController<GOAudioService> audioService;
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * The device's audio: the app's playback service (GOAudioService) created and bound as Android does when the app
     * starts and binds it (a fresh process: the app holds no binding yet), and the media player (Robolectric's
     * MediaPlayer) given what the device would fetch for its data source: the sound from the network (the stand-in
     * servers), played for as long as it lasts; a source that can't be fetched fails to load.
     */
    public static GOAudioService startAudio() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(Host::fetchSound);
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Field binding = AudioPlaybackManager.class.getDeclaredField("service");
        binding.setAccessible(true);
        binding.set(null, null);
        audioService = Robolectric.buildService(GOAudioService.class).create();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GOAudioService.class);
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
            return new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Taps a button of the playback service's notification: Android hands its command to the running service. */
    public static void tapAudioNotification(String command) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            for (Notification.Action action : notification.actions != null ? notification.actions : new Notification.Action[0]) {
                Intent intent = shadowOf(action.actionIntent).getSavedIntent();
                if (command.equals(intent.getAction())) {
                    audioService.withIntent(intent).startCommand(0, 1);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no notification button " + command);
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

    /** The stand-in drops the connections to the paths under a prefix, as a server that can't be reached; null: all up. */
    public static void serverDown(String pathPrefix) {
        if (pathPrefix == null) {
            System.clearProperty("standin.down");
        } else {
            System.setProperty("standin.down", pathPrefix);
        }
    }
}
