/*
 * Owns the BLE sighting scanner and passes each resolved sighting to the registered listeners. It
 * starts and stops the scan controller as listeners come and go and as Bluetooth turns on or off.
 * The listener list calls startIfIdle when its first listener is added and stopIfRunning when its
 * last is removed, and onEvent does the same for Bluetooth state changes. Scanning starts only
 * when a scan controller is set, at least one listener exists and the controller reports ready.
 * The scanning flag stops a start or a stop from being repeated.
 */
package com.ralrelix.sdk.sighting;

import android.bluetooth.BluetoothAdapter;

import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.impl.TransmitterInternal;
import com.ralrelix.sdk.bluetooth.BluetoothStateListener;
import com.ralrelix.sdk.bluetooth.ScanController;
import com.ralrelix.sdk.common.ObservableList;
import com.ralrelix.sdk.diagnostics.DiagnosticsManager;
import com.ralrelix.sdk.logging.Logger;
import com.ralrelix.sdk.platform.DefaultPlatformSupport;
import com.ralrelix.sdk.platform.PlatformSightingHelper;
import com.ralrelix.sdk.registry.ServiceRegistry;
import com.ralrelix.sdk.rssi.RssiLogConfig;
import com.ralrelix.sdk.scanner.BleSightingScanner;
import com.ralrelix.sdk.scanner.SightingScanner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SightingsManager implements SightingNotifier, BluetoothStateListener {

    private static Logger LOG = new Logger(SightingsManager.class.getName());

    private final SightingScanner scanner;
    /**
     * Records the identifier of every transmitter passed to notifyListeners.
     */
    private final TransmitterTracker consentStatus;
    private ListenerList listeners;
    /**
     * While this is null, startIfIdle, stopIfRunning and onEvent do nothing.
     */
    private ScanController scanController;

    /**
     * True from a successful start until the next stop; it is changed only inside synchronized
     * methods.
     */
    private AtomicBoolean scanning;

    public SightingsManager(PlatformSightingHelper platformSightingHelper, Map transmitterById) {
        // The scanner gets this manager as its notifier, along with the shared transmitter map.
        scanner = new BleSightingScanner(this, new DefaultPlatformSupport(), platformSightingHelper, transmitterById);
        consentStatus = ServiceRegistry.getInstance().getTransmitterTracker();
        listeners = new ListenerList(DiagnosticsManager.getInstance().getRssiLogConfig());
        scanning = new AtomicBoolean(false);
    }

    public synchronized void startIfIdle() {
        if (null != scanController) {
            int numListeners;
            // The listener count is read under the list's own monitor, and the decision to start
            // is made after that monitor is released.
            ListenerList copy = listeners;
            synchronized (copy) {
                numListeners = copy.items.size();
            }
            // All three conditions must hold. For example, with listeners present but the
            // controller not ready, nothing starts, and a later call such as Bluetooth turning on
            // tries again.
            if (numListeners > 0 && !scanning.get() && scanController.isReady()) {
                scanController.start();
                scanning.set(true);
            }
        }
    }

    public synchronized void notifyListeners(Sighting sighting, TransmitterInternal transmitter) {

        LOG.trace("Notifying - Payload: {}   resolved transmitter: {} - {}", sighting.getPayload(), transmitter.getIdentifier(), transmitter.getName());

        // Tracking happens for every sighting, before logging and dispatch, whether or not any
        // listener is registered.
        consentStatus.track(transmitter.getIdentifier());

        // A temperature of exactly -70 is replaced with Integer.MAX_VALUE before any listener sees
        // the transmitter.
        if (transmitter.getTemperature() == -70) {
            transmitter.setTemperature(Integer.MAX_VALUE);
        }

        RssiLogConfig rssiLogConfig = listeners.config;
        if (rssiLogConfig.loggingEnabled && rssiLogConfig.sightingLoggingEnabled) {
            // When neither an arrival nor a departure threshold is configured, both are logged as
            // ANY.
            if (rssiLogConfig.thresholds.getArrivalRssi() == null && rssiLogConfig.thresholds.getDepartureRssi() == null) {
                RssiLogConfig.LOG.logger.trace("Sighted '{}' with RSSI [{}]. Configured Arrival RSSI [{}], configured Departure RSSI [{}]",
                        transmitter.getName(), sighting.getRssi(), "ANY", "ANY");
            } else {
                RssiLogConfig.LOG.logger.trace("Sighted '{}' with RSSI [{}]. Configured Arrival RSSI [{}], configured Departure RSSI [{}]",
                        transmitter.getName(), sighting.getRssi(), rssiLogConfig.thresholds.getArrivalRssi(),
                        rssiLogConfig.thresholds.getDepartureRssi());
            }
        }

        // Listeners are called in turn. An exception from one is logged as a warning and does not
        // stop the others.
        for (SightingListener listener : listeners) {
            try {
                listener.onSighting(sighting, transmitter);
            } catch (Exception e) {
                LOG.warn("SightingListener failed", e);
            }
        }
    }

    @Override
    public void onEvent(int event) {
        if (null != scanController) {
            // Other adapter states, such as turning on or turning off, are ignored.
            if (BluetoothAdapter.STATE_OFF == event) {
                stopIfRunning();
            }
            else if (BluetoothAdapter.STATE_ON == event) {
                startIfIdle();
            }
        }
    }

    public synchronized void stopIfRunning() {
        if (null != scanController && scanning.get()) {
            scanController.stop();
            scanning.set(false);
        }
    }

    /**
     * Ties scanning to the presence of listeners through ObservableList's first-added and
     * last-removed hooks. It also carries the RSSI logging config that notifyListeners reads.
     */
    private class ListenerList extends ObservableList<SightingListener> {
        RssiLogConfig config;

        public ListenerList(RssiLogConfig config) {
            this.config = config;
        }

        @Override
        public void onFirstListenerAdded() {
            startIfIdle();
        }

        @Override
        public void onLastListenerRemoved() {
            stopIfRunning();
        }
    }
}
