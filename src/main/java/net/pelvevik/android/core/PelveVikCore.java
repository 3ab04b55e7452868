package net.pelvevik.android.core;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.pelvevik.android.core.database.DaoProvider;
import net.pelvevik.android.core.events.EventBus;
import net.pelvevik.android.core.modules.DetectionList;
import net.pelvevik.android.core.modules.Detection;
import net.pelvevik.android.core.modules.GeoPoint;
import net.pelvevik.android.core.modules.Module;
import net.pelvevik.android.core.modules.PointList;
import net.pelvevik.android.core.modules.Payload;
import net.pelvevik.android.core.modules.RecordList;
import net.pelvevik.android.core.modules.Sample;
import net.pelvevik.android.core.modules.Settings2;
import net.pelvevik.android.core.modules.Snapshot;
import net.pelvevik.android.core.modules.Tag;

public final class PelveVikCore {

    private final AuthState store;

    private final Application application;
    private final PreferenceStore storage;
    private final ErrorLogger settings;
    private final Map<String, Module> modules;
    private final EventBus eventBus;
    private final DaoProvider database;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ResultCallback listener;
    private boolean started = false;
    private boolean foregroundActive = false;
    private boolean active = true;
    private boolean backgroundAllowed = true;
    private boolean locationAllowed;
    private Map<String, Detection> calibrations;
    private List<GeoPoint> geofences;
    private PelveVikServiceConnection serviceConnection;
    private LocationFix lastPrimaryEvent = null;
    private LocationFix lastSecondaryEvent = null;

    public PelveVikCore(AuthState store, Map<String, Module> modules, DaoProvider database, PreferenceStore storage, Application application, ErrorLogger settings) {
        this.store = store;
        this.modules = modules;
        this.eventBus = new EventBus();
        this.database = database;
        this.storage = storage;
        this.application = application;
        this.settings = settings;
    }

    // Haversine distance in metres
    private double distanceMeters(double latA, double lngA, double latB, double lngB) {
        final double RADIUS_KM = 6371.0088;
        double deltaLat = toRadians(latB - latA);
        double deltaLng = toRadians(lngB - lngA);
        double a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2) + Math.cos(toRadians(latA)) * Math.cos(toRadians(latB)) * Math.sin(deltaLng / 2) * Math.sin(deltaLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return RADIUS_KM * c * 1000;
    }

    private double toRadians(double degree) {
        return degree * Math.PI / 180;
    }

    private void storeGeofences(List<GeoPoint> geofences) {
        database.getItemDao().insertItems(geofences);
    }

    private void persistEvent(LocationFix event) {
        getDatabase().getSensorDao().insert(event);
    }

    private void persistBeacons(RecordList payload) {
        this.database.getBeaconDao().deleteAllBeacons();
        this.database.getBeaconDao().insertBeacons(payload.getItems());
    }

    private void persistConfig(Settings2 payload) {
        this.database.getRecordDao().insert(payload);
    }

    private boolean shouldPublish(LocationFix lastPrimaryEvent, LocationFix lastSecondaryEvent, LocationFix newEvent) {

        // Always log the first event of each event type
        if (newEvent.getTag().equals(ClientConfig2.decodeString("")) &&
                (lastSecondaryEvent == null ||
                        ((settings.currentTimeMillis() - lastSecondaryEvent.getTimestamp()) > 10000) ||
                        newEvent.getRadius() > lastSecondaryEvent.getRadius())) {

            return true;
        }
        if (newEvent.getTag().equals(PollState.xorString(""))  &&
                (lastPrimaryEvent == null ||
                        ((settings.currentTimeMillis() - lastPrimaryEvent.getTimestamp()) > 30000) ||
                        newEvent.getRadius() >= lastPrimaryEvent.getRadius())) {

            return true;
        }
        return false;
    }

    private void storeCalibrations(List<Detection> calibrationData) {
        this.database.getSettingDao().insertAll(calibrationData);
    }

    public void clearStaleStorage() {
        String registrationData = storage.readRaw(application.getApplicationContext());
        if (registrationData != null) {
            String[] components = registrationData.split(ClientConfig2.decodeString(""));

            boolean migrated = true;
            for (String component : components) {
                String[] pair = component.split(PollState.xorString(""));
                boolean result = store.register(pair[0], pair[1]);
                migrated = migrated && result;
            }

            if (migrated) {
                storage.clearRegistration(application.getApplicationContext());
            }
        }
    }

    public void cacheCredentials(String name, String value) {
        boolean result = store.register(name, value);
        if (!result) {
            storage.appendValue(application.getApplicationContext(), name, value);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void startService() {
        if (!foregroundActive) {
            foregroundActive = true;
            NotificationManager notificationManager = (NotificationManager) application.getSystemService(ClientConfig2.decodeString(""));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(PollState.xorString(""), ClientConfig2.decodeString(""), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(PollState.xorString(""));
                notificationManager.createNotificationChannel(notificationChannel);
            }

            serviceConnection = new PelveVikServiceConnection();

            Intent bindIntent = new Intent(application, PelveVikService.class);
            application.startService(bindIntent);
            application.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void startModules() {
        if (!started) {
            // Initialise all modules when initially starting
            for (Module module : modules.values()) {
                module.initialise(application.getApplicationContext(), settings, this);
            }
            started = true;
        } else {
            // Notify all modules when starting on the way back from having been previously stopped
            for (Module module : modules.values()) {
                module.start();
            }
        }
    }

    public void stopForegroundService() {
        if (serviceConnection != null && serviceConnection.getService() != null) {
            foregroundActive = false;
            serviceConnection.getService().stopForeground(true);
        }
    }

    public void stopModules() {
        if (started) {
            for (Module module : modules.values()) {
                module.stop();
            }
            started = false;
        }
    }

    public void handleModuleUpdate(Payload payload) {
        for (Module module : modules.values()) {
            module.deliver(payload, active);
        }

        if (payload instanceof Settings2) {
            Settings2 msg = (Settings2) payload;
            backgroundAllowed = msg.getActive() == null || msg.getActive();
            locationAllowed = msg.getVisible() != null && msg.getVisible();
        }

        if (payload instanceof DetectionList) {
            DetectionList cal = (DetectionList) payload;
            calibrations = new HashMap<>();
            for (Detection data : cal.getItems()) {
                calibrations.put(data.getId(), data);
            }
        } else if (payload instanceof PointList) {
            geofences = ((PointList) payload).getItems();
        }
    }

    public PollState loadSessionState() {
        PollState result = this.store.fetchPollState();
        if (result == null) {
            result = storage.getRegistration(application.getApplicationContext());
        } else {
            storage.saveRegistration(application.getApplicationContext(), result);
        }

        return result;
    }

    public AuthState getStore() {
        return store;
    }

    public DaoProvider getDatabase() {
        return database;
    }

    public long getPrimaryTimestamp() {
        Module module = modules.get(ClientConfig2.decodeString(""));
        if (module != null && module.getData() != null) {
            return module.getData().getTimestamp();
        } else {
            return 0;
        }
    }

    public EventBus getEventBus() { return eventBus; }

    public ErrorLogger getSettings() {
        return settings;
    }

    public boolean hasModule(String name) {
        return modules.containsKey(name);
    }

    public boolean isInsideGeofence() {
        if (geofences == null || geofences.isEmpty()) {
            return false;
        }

        Module loc = modules.get(PollState.xorString(""));
        if (loc == null) {
            return false;
        }

        Snapshot location = loc.getData();
        if (location == null) {
            return false;
        }

        for (GeoPoint fence : geofences) {
            double distance = distanceMeters(location.getLatitude(), location.getLongitude(), fence.getLatitude(), fence.getLongitude());
            if (distance < fence.getAccuracy()) {
                return true;
            }
        }

        return false;
    }

    public boolean isActive() { return active; }

    public boolean isLocationAllowed() {
        return locationAllowed;
    }

    public void processEvent(LocationFix event) {
        if (event != null) {
            boolean shouldPublish = shouldPublish(lastPrimaryEvent, lastSecondaryEvent, event);
            event.setEnabled(shouldPublish);

            if (event.getTag().equals(ClientConfig2.decodeString(""))) {
                lastSecondaryEvent = event;
            } else if (event.getTag().equals(PollState.xorString(""))) {
                lastPrimaryEvent = event;
            }

            if (backgroundAllowed) {
                executor.submit(() -> persistEvent(event));
            }

            if (shouldPublish && listener != null) {
                ClientConfig2 loc = new ClientConfig2(event);

                Detection calibration = calibrations == null ? null : calibrations.get(loc.getLabel());
                if (calibration != null) {
                    if (calibration.getBearing() != null && calibration.getDistance() != null) {
                        loc.setMaxDistance(loc.getLatitude() / calibration.getBearing());
                        loc.setMinDistance(loc.getLongitude() / calibration.getDistance());
                    }
                }

                listener.onResult(loc);
            }
        }
    }

    public void recordBeacons(RecordList payload) {
        executor.execute(() -> persistBeacons(payload));
    }

    public void recordConfig(Settings2 payload) {
        executor.execute(() -> persistConfig(payload));
    }

    public void updateCalibrations(List<Detection> calibrationData) {
        executor.execute(() -> storeCalibrations(calibrationData));
    }

    public void updateGeofences(List<GeoPoint> geofences) {
        executor.execute(() -> storeGeofences(geofences));
    }

    public void uploadEvents(List<Sample> events) {
        if (events != null && !events.isEmpty()) {
            this.store.uploadSamples(events);
        }
    }

    public void uploadSensorData(List<Tag> events) {
        if (events != null && !events.isEmpty()) {
            this.store.uploadTags(events);
        }
    }

    public void uploadPendingData() {
        for (Module module : modules.values()) {
            Snapshot d = module.getData();
            if (d != null && d.getBatches() != null && !d.getBatches().isEmpty()) {
                uploadEvents(d.getBatches());
            }
            if (d != null && d.getEvents() != null && !d.getEvents().isEmpty()) {
                uploadSensorData(d.getEvents());
            }
        }
    }

    public void purgeAllRecords() {
        purgePendingRecords();

        final int maxPurgeSize = 500;

        int unitItemsCount = this.database.getUnitDao().count();
        int batches = unitItemsCount / maxPurgeSize + 1;

        for (int count = 0; count < batches; count++) {
            List<Integer> uploadedIds = this.store.uploadUnitBatch(this.database.getUnitDao().getAll());
            this.database.getUnitDao().deleteByIds(uploadedIds);
        }

        this.database.getUnitDao().count();

        int tagItemsCount = this.database.getTagDao().countTags();
        batches = tagItemsCount / maxPurgeSize + 1;

        for (int count = 0; count < batches; count++) {
            List<Integer> uploadedIds = this.store.uploadTagBatch(this.database.getTagDao().getAllTags());
            this.database.getTagDao().deleteTagsByIds(uploadedIds);
        }

        this.database.getTagDao().countTags();

        int zoneItemsCount = this.database.getZoneDao().countZones();
        batches = zoneItemsCount / maxPurgeSize + 1;

        for (int count = 0; count < batches; count++) {
            List<Integer> uploadedIds = this.store.uploadZoneBatch(this.database.getZoneDao().getAllZones());
            this.database.getZoneDao().deleteZonesByIds(uploadedIds);
        }

        this.database.getZoneDao().countZones();
    }

    public void purgePendingRecords() {
        final int maxPurgeSize = 500;

        int sensorItemsCount = this.database.getSensorDao().count();
        int batches = sensorItemsCount / maxPurgeSize + 1;

        for (int count = 0; count < batches; count++) {
            List<Integer> uploadedIds = this.store.uploadSensorBatch(this.database.getSensorDao().getAll());
            this.database.getSensorDao().deleteByIds(uploadedIds);
        }

        this.database.getSensorDao().count();
    }
}
