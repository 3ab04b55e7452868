/*
 * Starts and stops the tracking core as one process-wide instance. start checks the config, then
 * queues startInstance on a single-thread executor. startInstance builds the database, auth state
 * and module hub, then initialize runs these steps in order: device registration, settings,
 * beacons, surfaces, zones, and finally the lifecycle observer and scheduled work. Any step that
 * returns true has already called reportFailure, which reports the error and queues stop. stop and
 * sendMessage use the same executor, so they run after any start work already queued.
 */
package net.pelvevik.android.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.pelvevik.android.core.database.AppDatabase;
import net.pelvevik.android.core.database.DaoProvider;
import net.pelvevik.android.core.modules.Detection;
import net.pelvevik.android.core.modules.DetectionList;
import net.pelvevik.android.core.modules.GeoPoint;
import net.pelvevik.android.core.modules.ModuleEntry;
import net.pelvevik.android.core.modules.Module;
import net.pelvevik.android.core.modules.PointList;
import net.pelvevik.android.core.modules.RecordList;
import net.pelvevik.android.core.modules.Sample;
import net.pelvevik.android.core.modules.Snapshot;
import net.pelvevik.android.core.modules.Settings2;

public final class CoreManager {

    /**
     * One thread handles start, shutdown and messages, so these never overlap and run in the order
     * they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Read and written only on the executor thread, except through getInstance. shutdown resets it
     * to null, which lets start run again.
     */
    private static CoreManager instance;

    private final String secret;

    private final Context context;
    private final String appKey;

    private final PelveVikCore moduleHub;

    private final ApplicationObserver lifecycleObserver;
    private final WorkScheduler scanManager;
    private final PreferenceStore preferenceStore;
    private final ConnectionPolicy callbacks;

    private final Map<String, Module> modules;
    private final int modeId;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CoreManager(Application application, ClientConfig config) {
        this.context = application.getApplicationContext();
        this.appKey = config.getEndpoint();
        this.modules = config.getModules();
        this.callbacks = config.getStrategy();
        this.modeId = config.getPort();

        this.secret = config.getHost();

        scanManager = new WorkScheduler(context);

        ErrorLogger logger = new ErrorLogger();
        preferenceStore = new PreferenceStore();
        AuthState authCore = new AuthState(context, config.getEndpoint(), config.getToken(),
                config.getScope(), logger, preferenceStore);
        RoomDatabase.Builder<AppDatabase> databaseBuilder =
                Room.databaseBuilder(context, AppDatabase.class, Sample.decode(""));
        // After a schema version change the stored data is dropped and rebuilt instead of
        // migrated.
        databaseBuilder.fallbackToDestructiveMigration();
        AppDatabase database = databaseBuilder.build();

        moduleHub = new PelveVikCore(authCore, modules, new DaoProvider(database),
                preferenceStore, application, logger);

        // secret comes from config.getHost, so the observer gets true when no host was configured.
        lifecycleObserver = new ApplicationObserver(moduleHub, secret == null);
    }

    private static void startInstance(Application application, ClientConfig config) {
        if (instance == null) {
            instance = new CoreManager(application, config);
            // instance is assigned before initialize runs, because initialize calls
            // instance.postStart.
            instance.initialize();
        } else {
            // A second start does not replace the running instance. It only reports through the
            // new config's strategy.
            config.getStrategy().onError("Venuetrack has already started");
        }
    }

    /**
     * Calls stop, which queues shutdown behind the current task, so cleanup runs after initialize
     * returns.
     */
    private void reportFailure(String error) {
        Snapshot.decode("");
        callbacks.onError(error);
        stop();
    }

    private void forwardMessage(String s, String s1) {
        moduleHub.cacheCredentials(s, s1);
    }

    private boolean hasCoreModule() {
        return modules.containsKey(Sample.decode(""));
    }

    /**
     * Returns true when the config is invalid. With a null config or a null strategy, nothing is
     * reported because there is no callback to report through.
     */
    private static boolean validateConfig(Application application, ClientConfig config) {
        if (config == null) {
            return true;
        } else if (config.getStrategy() == null) {
            return true;
        } else if (application == null) {
            config.getStrategy().onError("Application must not be null");
            return true;
        } else if (config.getEndpoint() == null) {
            config.getStrategy().onError("App key must not be null");
            return true;
        } else if (config.getToken() == null) {
            config.getStrategy().onError("Token must not be null");
            return true;
        } else if (config.getScope() == null) {
            config.getStrategy().onError("Secret must not be null");
            return true;
        }
        return false;
    }

    private boolean postStart() {
        try {
            // Lifecycle observers must be added on the main thread, and this runs on the executor,
            // so the call is posted. A return of true means only that the post did not throw.
            mainHandler.post(() -> addLifecycleObserver());
        } catch (Exception e) {
            Snapshot.decode("");
            Sample.decode("");
            return false;
        }
        return true;
    }

    private void addLifecycleObserver() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

    /**
     * Registers only when no device id is stored yet. A saved id skips the network call on later
     * starts.
     */
    private boolean registerDevice() {
        if (preferenceStore.getDeviceId(context) == null) {
            String identifier = moduleHub.getStore().registerDevice(
                getSdkVersion(),
                getAppVersion(),
                getDeviceModel()
            );
            if (identifier == null) {
                reportFailure("Failed to register device");
                return true;
            }
            preferenceStore.saveDeviceId(context, identifier);
        }
        return false;
    }

    private boolean loadSurfaces() {
        List<Detection> surfaceList = moduleHub.getStore().getSurfaces();

        // A null result from the store falls back to the database. A non-null empty list from the
        // store is still accepted.
        if (surfaceList == null) {
            surfaceList = moduleHub.getDatabase().getSettingDao().findByKey(appKey);

            if ((surfaceList == null) || surfaceList.isEmpty()) {
                reportFailure("Failed to load surfaces");
                return true;
            }
        }
        moduleHub.handleModuleUpdate(new DetectionList(surfaceList));

        moduleHub.updateCalibrations(surfaceList);
        return false;
    }

    /**
     * Runs only when the modules include the core module key; otherwise it succeeds without
     * loading beacons.
     */
    private boolean loadBeacons() {
        if (hasCoreModule()) {
            RecordList beaconList;

            List<ModuleEntry> beacons = moduleHub.getStore().getBeacons();
            if (beacons == null) {
                // Fails only if the store returned null and the database holds no beacons for this
                // app key. Database beacons go to the modules but are not passed to recordBeacons.
                if (moduleHub.getDatabase().getBeaconDao().countBeacons(appKey) <= 0) {
                    reportFailure("Failed to load beacons");
                    return true;
                }
                moduleHub.handleModuleUpdate(new RecordList(moduleHub.getDatabase().getBeaconDao().findBeacons(appKey)));
            } else {
                beaconList = new RecordList(beacons);
                moduleHub.recordBeacons(beaconList);
                moduleHub.handleModuleUpdate(beaconList);
            }
        }
        return false;
    }

    /**
     * Never reports failure: a null store result is replaced by the database rows for this app
     * key.
     */
    private boolean loadZones() {
        List<GeoPoint> zones = moduleHub.getStore().getZones();

        if (zones == null) {
            zones = moduleHub.getDatabase().getItemDao().findItems(appKey);
        }
        moduleHub.handleModuleUpdate(new PointList(zones));

        moduleHub.updateGeofences(zones);
        return false;
    }

    private String getAppVersion() {
        String tag = "";
        try {
            tag = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null, so a fixed fallback is used, and a missing package gets
            // another fallback.
            if (tag == null)
                tag = Sample.decode("");
        } catch (PackageManager.NameNotFoundException nnfe) {
            Snapshot.decode("");
            Sample.decode("");
            tag = Snapshot.decode("");
        }
        return tag;
    }

    /**
     * The cached settings reach the modules first, so they act even if the remote fetch fails.
     * Fresh remote settings then override them. Failure happens only when both are missing.
     */
    private boolean loadSettings() {
        Settings2 cached = moduleHub.getDatabase().getRecordDao().get(appKey);
        if (cached != null) {
            moduleHub.handleModuleUpdate(cached);
        }

        Settings2 remoteSettings = moduleHub.getStore().getSettings();

        if (remoteSettings == null) {
            if (cached == null) {
                reportFailure("Failed to load settings");
                return true;
            } else {
                remoteSettings = cached;
            }
        }
        moduleHub.recordConfig(remoteSettings);

        moduleHub.handleModuleUpdate(remoteSettings);
        return false;
    }

    public static CoreManager getInstance() {
        return instance;
    }

    private String getSdkVersion() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    /**
     * Does nothing if no instance exists, so a repeated stop is harmless. Each module is stopped
     * and then paused before work is cancelled and the foreground service ends.
     */
    private void shutdown() {
        if (instance != null) {
            moduleHub.purgeAllRecords();
            for (Module module : modules.values()) {
                module.stop();
                module.pause();
            }
            instance.scanManager.cancelAllWork();
            moduleHub.getEventBus().clear();
            moduleHub.stopForegroundService();
            instance = null;
        }
    }

    private boolean hasModule() {
        return modules.containsKey(Snapshot.decode(""));
    }

    /**
     * Returns at once. Success or failure arrives later through the strategy's onStarted or
     * onError, from the executor thread.
     */
    public static void start(Application application, ClientConfig config) {
        if (validateConfig(application, config)) {
            return;
        }

        executor.submit(() -> startInstance(application, config));
    }

    private String getDeviceModel() {
        return Build.MODEL.replace(Sample.decode(""), Snapshot.decode(""));
    }

    private void removeLifecycleObserver() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
    }

    String getSecret() {
        return secret;
    }

    void initialize() {
        String savedAppKey = preferenceStore.getAppKey(context);
        // A different saved app key is removed before the new one is saved.
        if ((savedAppKey != null) && !savedAppKey.equals(appKey)) {
            preferenceStore.clearAppKey(context);
        }
        preferenceStore.saveAppKey(context, appKey);

        // Each step returns true on failure after reporting it, so later steps depend on earlier
        // ones having loaded.
        if (registerDevice())
            return;

        if (loadSettings())
            return;

        if (loadBeacons()) {
            return;
        }

        if (loadSurfaces()) {
            return;
        }

        loadZones();

        if (!instance.postStart()) {
            callbacks.onError("Unable to add application observer");
        } else {
            // Existing work is cancelled first so a restart never leaves duplicate schedules.
            scanManager.cancelAllWork();
            scanManager.scheduleWork(hasCoreModule(), hasModule());
            callbacks.onStarted();
        }
    }

    protected PelveVikCore getModuleHub() {
        return moduleHub;
    }

    public void sendMessage(String s, String s1) {
        executor.submit(() -> forwardMessage(s, s1));
    }

    /**
     * Removing the observer is posted to the main thread, and shutdown is queued on the executor,
     * so tasks already queued there still run first.
     */
    public void stop() {
        try {
            mainHandler.post(() -> removeLifecycleObserver());
        } catch (Exception e) {
            Snapshot.decode("");
            Sample.decode("");
        }

        executor.submit(() -> shutdown());
    }

    int getModeId() {
        return modeId;
    }
}
