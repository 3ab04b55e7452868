/*
 * Holds per-payload RSSI smoothing state: the last accepted value, a count of consecutive rejected
 * samples, and lists of raw samples and smoothed values. RssiSmoother stores each RSSI in these
 * lists multiplied by 1000.
 */
package com.ralrelix.sdk.sighting;

import com.ralrelix.sdk.common.ConfigProvider;
import com.ralrelix.sdk.util.Clock;

import java.util.ArrayList;
import java.util.List;

public class SmoothingState {

    public Clock clock;
    public ConfigProvider config;

    /**
     * Null until the first sample is accepted, and null again after a gap reset.
     */
    public Integer lastRssi;

    public int sampleCount;
    public List<RssiSample> samples;
    public List<Integer> smoothedRssi;

    public SmoothingState(Clock clock, ConfigProvider config) {
        this.clock = clock;
        this.config = config;
        sampleCount = 0;
        samples = new ArrayList<>();
        smoothedRssi = new ArrayList<>();
    }

    /**
     * This is an inner class, so each sample is created through a SmoothingState instance, as
     * state.new RssiSample(...).
     */
    public class RssiSample {
        public RssiSample(int rssi, long timestamp) {
            this.rssi = rssi;
            this.timestamp = timestamp;
        }

        public int rssi;
        public long timestamp;
    }
}
