/*
 * Runnable that checks one sighting against the processor's per-payload cache. A payload seen for
 * the first time, or seen more than ten seconds after its cached sighting, replaces the cache
 * entry, is added to the sighting store and reschedules the upload job. A sighting that comes
 * sooner is dropped with only a trace log.
 */
package com.ralrelix.sdk.sighting;

import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.core.sighting.SightingProcessorImpl;

public class SightingCacheTask implements Runnable {

    private final SightingProcessorImpl processor;
    private final Sighting sighting;

    public SightingCacheTask(final SightingProcessorImpl processor, final Sighting sighting) {
        this.processor = processor;
        this.sighting = sighting;
    }

    @Override
    public void run() {
        SightingCache cache = processor.sightingCache;
        String payload = sighting.getPayload();
        Sighting cached = cache.sightingsByPayload.get(payload);
        Sighting s;
        if (cached != null) {
            // When a sighting is dropped, the cached entry stays unchanged. The ten-second window
            // is therefore measured from the last accepted sighting, not from the last one seen.
            if (!cache.isStale(sighting, cached)) {
                SightingCache.LOG.trace("Compressed payload sighting:[" + sighting.getPayload() + "/" + sighting.giveDate() + "]");
                s = null;
            } else {
                SightingCache.LOG.trace("Updating cached compressed payload sighting:[" + sighting.getPayload() + "/" + sighting.giveDate() + "]");
                cache.sightingsByPayload.put(sighting.getPayload(), sighting);
                s = sighting;
            }
        } else {
            SightingCache.LOG.info("First payload sighting:[" + sighting.getPayload() + "/" + sighting.giveDate() + "]");
            cache.sightingsByPayload.put(payload, sighting);
            s = sighting;
        }
        if (s != null) {
            processor.sightingStore.add(sighting);
            SightingProcessorImpl.LOG.trace("cache size after add: {}", processor.sightingStore.size());
            processor.uploadJob.reschedule();
            String message = "New sighting for payload: [" + sighting.getPayload() + "/" + sighting.giveDate() + "]";
        } else {
            SightingProcessorImpl.LOG.trace("Compressed sighting for payload: [" + sighting.getPayload() + "/" + sighting.giveDate() + "]");
        }
    }

}
