package net.pelvevik.android.geo;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.pelvevik.android.core.PelveVikCore;
import net.pelvevik.android.core.ErrorLogger;
import net.pelvevik.android.core.LocationFix;
import net.pelvevik.android.core.events.EventListener;
import net.pelvevik.android.core.events.Event2;
import net.pelvevik.android.core.events.Subscription2;
import net.pelvevik.android.core.modules.Detection;
import net.pelvevik.android.core.modules.DetectionList;
import net.pelvevik.android.core.modules.GeoPoint;
import net.pelvevik.android.core.modules.Module;
import net.pelvevik.android.core.modules.Payload;
import net.pelvevik.android.core.modules.PointList;
import net.pelvevik.android.core.modules.Settings2;
import net.pelvevik.android.core.modules.Snapshot;

public final class GeoModule implements Module {

    private LocationTracker tracker;
    private Settings2 config;
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    private List<GeoPoint> geofences = Collections.emptyList();
    private boolean running;
    private Detection settings;
    PelveVikCore sink;

    private boolean isConfigValid(Settings2 s) {
        return s != null &&
                s.getShared() != null &&
                s.getShared() &&
                s.getCount() != null &&
                s.getLimit() != null;
    }

    private boolean isConfigChanged(Settings2 l, Settings2 r) {
        return l == null || !isConfigValid(l) || !r.getCount().equals(l.getCount()) || !r.getLimit().equals(l.getLimit());
    }

    private EventListener createListener() {
        return new ThrottledListener(this);
    }

    @Override
    public String initialise(Context context, ErrorLogger clock, PelveVikCore dataSink) {

        sink = dataSink;
        running = true;
        tracker = new LocationTracker(context, clock, dataSink.getEventBus(), dataSink);

        if (config != null && isConfigValid(config)) {
            tracker.setConfig(config);
        }

        if (geofences != null) {
            tracker.setGeofences(geofences);
        }

        if (settings != null) {
            tracker.setSettings(settings);
        }

        if (isConfigValid(config) && !geofences.isEmpty()) {
            tracker.start();
        }

        dataSink.getEventBus().register(new Subscription2(
                XorDecoder.decode(""),
                Event2.all(),
                createListener()
        ));

        return null;
    }

    @Override
    public Snapshot getData() {
        if (tracker != null) {

            LocationFix latLng = tracker.getLastFix();

            if (latLng != null) {

                Snapshot s = new Snapshot();

                s.setLocation(latLng.getLatitude(), latLng.getLongitude(), latLng.getTimestamp());

                return s;
            }
        }

        return null;
    }

    @Override
    public void start() {
        if (running && tracker != null && isConfigValid(config) && !geofences.isEmpty()) {
            tracker.restart();
        }
    }

    @Override
    public void pause() {
        // ignore
    }

    @Override
    public void deliver(Payload payload, boolean isFromThisDevice) {
        if (payload instanceof Settings2) {

            Settings2 res = (Settings2) payload;

            if (tracker != null && running) {
                if (!isConfigValid(res)) {
                    tracker.reset();
                } else if (isConfigChanged(config, res) && !geofences.isEmpty()) {
                    tracker.setConfig(res);
                    tracker.start();
                }
            }

            config = res;

        } else if (payload instanceof DetectionList) {
            DetectionList detectionList = (DetectionList) payload;
            for (Detection item : detectionList.getItems()) {
                if (XorDecoder.decode("").equalsIgnoreCase(item.getVendor())) {
                    settings = item;

                    if (tracker != null && running) {
                        tracker.setSettings(item);
                    }
                }
            }

        } else if (payload instanceof PointList) {

            List<GeoPoint> res = ((PointList) payload).getItems();

            if (tracker != null && running) {
                tracker.setGeofences(res);
                if (res.isEmpty()) {
                    tracker.reset();
                } else if (isConfigValid(config) && geofences.isEmpty()) {
                    tracker.setConfig(config);
                    tracker.start();
                }
            }

            geofences = res;
        }
    }

    @Override
    public String getName() {
        return XorDecoder.decode("");
    }

    @Override
    public void stop() {
        running = false;
        if (tracker != null) {
            tracker.reset();
        }
    }

}
