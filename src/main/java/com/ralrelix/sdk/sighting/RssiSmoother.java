package com.ralrelix.sdk.sighting;

import com.ralrelix.sdk.common.ConfigProvider;
import com.ralrelix.sdk.util.Clock;

import java.util.HashMap;
import java.util.Map;

/**
 * Smooths RSSI separately for each payload. Values are kept multiplied by 1000 inside the state,
 * so -70 dBm is stored as -70000.
 */
public class RssiSmoother {
    private Clock clock;
    private ConfigProvider config;

    private Map<String, SmoothingState> smoothingStates;

    public RssiSmoother(Clock clock, ConfigProvider config) {
        this.clock = clock;
        this.config = config;
        smoothingStates = new HashMap<>();
    }

    /**
     * Returns the smoothed value in dBm. It returns null only when an iOS reading arrives before
     * any reading has been accepted.
     */
    public Integer smoothRssi(int rssi, String payload) {

        SmoothingState state = smoothingStates.get(payload);
        if (state == null) {
            state = new SmoothingState(clock, config);
            smoothingStates.put(payload, state);
        }
        synchronized (state) {
            // Readings of -25 dBm or higher count as iOS: -20 gives -20000, which is at least
            // -25000. They never enter the window and only echo the last accepted value.
            boolean isIos = rssi * 1000 >= -25000;

            if (isIos) {
                if (state.lastRssi != null) {
                    return state.lastRssi / 1000;
                }
                return null;
            } else {
                long timestamp = state.clock.getCurrentMillis();
                if (state.samples.size() > 0) {
                    long lastTimestamp = state.samples.get(state.samples.size() - 1).timestamp;
                    long timeDiff = state.clock.getCurrentMillis() - lastTimestamp;
                    // A gap of 2000 ms or more since the last sample drops all history, so the new
                    // reading starts fresh.
                    if (timeDiff >= 2000) {
                        state.lastRssi = null;
                        state.smoothedRssi.clear();
                        state.samples.clear();
                        state.sampleCount = 0;
                    } else {
                        int sampleSize = state.samples.size();
                        state.config.ensureLoaded();
                        // The list is trimmed before the add, so it never holds more than the
                        // window size (3 by default).
                        if (sampleSize >= state.config.intOrDefault(state.config.configuration.getSmoothingWindow(), 3)) {
                            state.samples.remove(0);
                        }
                        int smoothedSize = state.smoothedRssi.size();
                        state.config.ensureLoaded();
                        if (smoothedSize >= state.config.intOrDefault(state.config.configuration.getSmoothingWindow(), 3)) {
                            state.smoothedRssi.remove(0);
                        }
                    }
                }
                state.samples.add(state.new RssiSample(rssi * 1000, timestamp));
                // The first sample after an empty window has nothing to compare against and is
                // accepted as is.
                if (state.samples.size() == 1) {
                    // We don't have a prior rssi to diff, so let's go ahead and accept it
                    state.smoothedRssi.add(rssi * 1000);
                    state.lastRssi = rssi * 1000;
                    return rssi;
                }

                // A reading within 5 dBm (5000 scaled) of the last accepted value is accepted, and
                // the outlier run resets.
                if (Math.abs(state.lastRssi - rssi * 1000) < 5000) {
                    // Difference between this sighting and prior < 5, so let's accept it!
                    state.smoothedRssi.add(rssi * 1000);
                    state.lastRssi = rssi * 1000;
                    state.sampleCount = 0;
                } else {
                    state.sampleCount++;
                    // sampleCount counts consecutive outliers. On the third, the new level is
                    // taken as real.
                    if (state.sampleCount >= 3) {
                        // We've got three samples in a row that differ by over 5dBm
                        // either the receiver or the tx has changed the power level
                        state.sampleCount = 0;
                        // Setup to start accepting samples again
                        state.lastRssi = rssi * 1000;
                        state.smoothedRssi.add(rssi * 1000);
                        // Here, we fill all of the smoothedRssi values so we accept the 3 samples in a row.
                        int firstRelevantSample = state.samples.size() - 1 - 3;
                        if (firstRelevantSample < 0) {
                            firstRelevantSample = 0;
                        }
                        int i = state.samples.size() - 1;
                        while (i >= firstRelevantSample) {
                            // Note that this *doesn't* append anything, it just updates the array
                            state.smoothedRssi.set(i, state.samples.get(i).rssi);
                            i--;
                        }
                    } else {
                        // Otherwise, we just keep accepting the last one so we thrown out this sample
                        state.smoothedRssi.add(state.lastRssi);
                    }
                }

                int newRssiAcc = 0;
                for (Integer r : state.smoothedRssi) {
                    newRssiAcc += r;
                }
                // Integer division truncates toward zero. For example, -70000, -72000 and -74000
                // sum to -216000, which gives -72000 and then -72.
                return newRssiAcc / state.smoothedRssi.size() / 1000;
            }
        }
    }
}
