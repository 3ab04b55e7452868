package com.allevan.android.goevent.start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;
import androidx.work.impl.WorkManagerImpl;

import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.root.GoeventApplication;
import com.google.firebase.FirebaseApp;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.squareup.moshi.Moshi;
import com.welredor.android.engine.RhinoEngine;
import com.welredor.android.engine.model.Event;
import com.welredor.android.lookalike.api.model.LookalikeData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The host's part before the Application starts: Android creates and attaches each content provider that the manifest
 * declares (ActivityThread.installContentProviders: highest initOrder first, else in manifest order), then calls
 * Application.onCreate. Robolectric creates a provider only when it is first queried, so this shadow (registered in
 * robolectric.properties for the tests and StartApp) installs them first, then runs GoeventApplication's own onCreate.
 * Each test is a new process: the process-wide instances that the providers made for the test before are dropped first.
 * The system's sticky battery broadcast is there too (a test may set another state with Host.setBattery), and Google
 * Play services (Host.playServices).
 */
@Implements(GoeventApplication.class)
public class ShadowGoeventApplication extends ShadowApplication {

    @RealObject
    private GoeventApplication application;

    @Implementation
    protected void onCreate() throws Exception {
        FirebaseApp.clearInstancesForTest();
        Field mlKitContext = MlKitContext.class.getDeclaredField("zzb"); // the instance MlKitInitProvider makes
        mlKitContext.setAccessible(true);
        ((AtomicReference<?>) mlKitContext.get(null)).set(null);
        // the app's own, default process, named after its package (WorkManager runs work only there)
        application.getApplicationInfo().processName = application.getPackageName();
        ShadowApplication.setProcessName(application.getPackageName());
        Field fileProviderPaths = FileProvider.class.getDeclaredField("sCache"); // each FileProvider's roots, read at attach
        fileProviderPaths.setAccessible(true);
        ((Map<?, ?>) fileProviderPaths.get(null)).clear();
        WorkManagerImpl.setDelegate(null); // and the instance WorkManager's initializer makes
        Field workManager = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        workManager.setAccessible(true);
        workManager.set(null, null);
        Host.dropInstance(GOAnalyticsManager.class); // its metrics providers are made for the Application and its first activity

        ProviderInfo[] declared = application.getPackageManager().getPackageInfo(application.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        List<ProviderInfo> providers = new ArrayList<>(Arrays.asList(declared));
        providers.sort(Comparator.comparingInt((ProviderInfo info) -> info.initOrder).reversed());
        for (ProviderInfo info : providers) {
            ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
            provider.attachInfo(application, info);
            for (String authority : info.authority.split(";")) {
                ShadowContentResolver.registerProviderInternal(authority, provider);
            }
        }
        application.sendStickyBroadcast(Host.battery(80, false));
        Host.playServices(application);
        loadAudienceEngine();
        reflector(ApplicationReflector.class, application).onCreate();
    }

    private static boolean audienceEngineLoaded;

    /**
     * The audience engine (Welredor's RhinoEngine) runs on a thread of a 64 KB stack, which a device's class loading
     * fits and the sandbox's instrumenting class loader does not (seen on x86): the classes that it needs are loaded
     * here, once, by a run of the audience script on this thread.
     */
    private static void loadAudienceEngine() throws IOException {
        if (audienceEngineLoaded) {
            return;
        }
        audienceEngineLoaded = true;
        RhinoEngine engine = new RhinoEngine(new Moshi.Builder().build(), message -> { }, message -> { }, null);
        engine.getSegmentsObservable().subscribe(segments -> { });
        try (InputStream script = ShadowGoeventApplication.class.getResourceAsStream("/standin/files/welredor/audiences.js")) {
            engine.updateScript2("user", "session", new String(script.readAllBytes(), StandardCharsets.UTF_8), Map.of(),
                    List.of(), List.of(), Map.of(), Set.of(), new LookalikeData(List.of()), 500);
        }
        engine.processEvents2(List.of(new Event("artist_details", Map.of("feature", "Artist"), "2022-06-16T19:00:00.000Z", "session")));
    }

    @ForType(GoeventApplication.class)
    interface ApplicationReflector {
        @Direct
        void onCreate();
    }
}
