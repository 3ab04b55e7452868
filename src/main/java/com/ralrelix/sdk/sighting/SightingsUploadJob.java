/*
 * Repeating scheduled job that uploads buffered sightings to the server. getNextDelay adds one
 * upload interval to the later of the last run and the store's earliest sighting time. runUpload
 * drains the store once it reaches the processor's threshold and sends copies, with generation 4
 * payloads expanded. It then blocks until the HTTP callback reports success or failure and
 * rethrows any error to its caller. Sending and waiting are split so that the processor's lock is
 * released before the wait begins.
 */
package com.ralrelix.sdk.sighting;

import com.ralrelix.proximity.core.service.protocol.PostSightingsRequest;
import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.core.sighting.SightingProcessorImpl;
import com.ralrelix.sdk.cache.SightingStore;
import com.ralrelix.sdk.common.ConfigProvider;
import com.ralrelix.sdk.http.PostSightingsCall;
import com.ralrelix.sdk.jobs.ScheduledJob;
import com.ralrelix.sdk.logging.Logger;
import com.ralrelix.sdk.sync.BlockingCallback;
import com.ralrelix.sdk.upload.SightingsUploader;
import com.ralrelix.sdk.util.Clock;
import com.ralrelix.sdk.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SightingsUploadJob extends ScheduledJob {
    private static final Logger LOG = new Logger(SightingsUploadJob.class.getName());

    private SightingProcessor processor;
    private ConfigProvider config;

    public SightingsUploadJob(TaskExecutor executor, Clock clock, SightingProcessor processor, ConfigProvider config) {
        super(executor, clock, "SightingsUploadJob");
        this.processor = processor;
        this.config = config;
    }

    @Override
    public long getMinimumDelay() {
        return 60000L;
    }

    @Override
    public boolean isRepeating() {
        return true;
    }

    @Override
    public long getNextDelay() {
        SightingStore cache = ((SightingProcessorImpl) processor).sightingStore;
        // This takes the smaller of the oldest and newest sighting times, but never a time before
        // the last run. For example, oldest 1000, newest 5000 and last run 3000 give 3000, and
        // with the default interval the method returns 303000.
        long earliest = Math.max(Math.min(cache.oldestSightingTime, cache.newestSightingTime),
                getLastRunTime());
        config.ensureLoaded();
        // Uses the configured upload interval, or 300000 ms when none is set.
        return earliest + config.longOrDefault(config.configuration.getSightingsUploadIntervalInMillis(),
                300000L);
    }

    @Override
    public void runUpload(AtomicBoolean isRunning) throws Exception {
        // send blocking upload request
        LOG.info("Uploading sightings");
        BlockingCallback<Object> waitController = new BlockingCallback<>();
        SightingProcessorImpl sightingProcessor = (SightingProcessorImpl) processor;
        // The size check, drain and send happen under the processor's monitor, so no other block
        // synchronized on the processor can change the store between them.
        synchronized (sightingProcessor) {
            // Nothing is sent until the store holds at least uploadThreshold sightings.
            if (sightingProcessor.sightingStore.size() >= sightingProcessor.uploadThreshold) {
                List<Sighting> sightings = sightingProcessor.sightingStore.drain();
                SightingProcessorImpl.LOG.debug("Posting Sightings to server: {}", sightings.size());
                PostSightingsRequest request = new PostSightingsRequest();
                // The payload rewrite below works on clones, so the drained originals handed to
                // UploadCallback keep their plain payloads.
                ArrayList<Sighting> copies = new ArrayList<>();
                for (Sighting sighting : sightings) {
                    copies.add((Sighting) sighting.clone());
                }
                // Gen 4 sightings send packet version and masked data along with the payload
                for (Sighting sighting : copies) {
                    // The combined payload is the packet version, then the payload, then the
                    // masked data, joined as strings in that order.
                    if (4 == sighting.getPacketFormat().byteValue()) {
                        sighting.setPayload(sighting.getGen4PacketVersion() + sighting.getPayload()
                                + sighting.getGen4MaskedData());
                    }
                }
                request.setSightings(copies);
                request.setReceiverUuid(sightingProcessor.registrationManager.getRegistration().getReceiverUUID());
                SightingsUploader uploader = sightingProcessor.uploader;
                UploadCallback callback = new UploadCallback(sightingProcessor, sightings, waitController);
                // UploadCallback forwards the outcome of the send to waitController, which the
                // loop below waits on.
                new PostSightingsCall(uploader.httpClient).send(request, callback, uploader.baseUrl, uploader.authHeaders);
            } else {
                // Completing at once with no error makes the wait below return straight away.
                waitController.onSuccess(null);
            }
        }
        synchronized (waitController) {
            // The wait runs after the processor lock is released, and it loops so that a spurious
            // wakeup cannot end it before done is set.
            while (!waitController.done) {
                waitController.wait();
            }
            if (waitController.error != null) {
                // A failed upload reaches the caller as an exception thrown from runUpload.
                throw waitController.error;
            }
        }
    }
}
