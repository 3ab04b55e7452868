// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: keeps the sightings to upload and
// what uploads them.
package com.ralrelix.proximity.core.sighting;

import com.ralrelix.sdk.cache.SightingStore;
import com.ralrelix.sdk.jobs.ScheduledJob;
import com.ralrelix.sdk.logging.Logger;
import com.ralrelix.sdk.sighting.SightingCache;
import com.ralrelix.sdk.sighting.SightingProcessor;
import com.ralrelix.sdk.upload.SightingsUploader;

import java.util.UUID;

public class SightingProcessorImpl implements SightingProcessor {

    public static final Logger LOG = new Logger(SightingProcessorImpl.class.getName());

    public final SightingCache sightingCache = new SightingCache();
    public final SightingStore sightingStore = new SightingStore();
    public final RegistrationManager registrationManager = new RegistrationManager();
    public int uploadThreshold = 1;
    public SightingsUploader uploader;
    public ScheduledJob uploadJob;
    public long lastUploadMillis;

    public void onUploadSucceeded() {
        lastUploadMillis = System.currentTimeMillis();
    }

    public static class RegistrationManager {

        private final Registration registration = new Registration();

        public Registration getRegistration() {
            return registration;
        }
    }

    // this device as a receiver of beacons
    public static class Registration {

        private final String receiverUuid = UUID.randomUUID().toString();

        public String getReceiverUUID() {
            return receiverUuid;
        }
    }
}
