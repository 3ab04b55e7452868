// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the sightings waiting for upload,
// with the times of the oldest and newest.
package com.ralrelix.sdk.cache;

import com.ralrelix.proximity.core.sighting.Sighting;

import java.util.ArrayList;
import java.util.List;

public class SightingStore {

    private final List<Sighting> sightings = new ArrayList<>();
    public long oldestSightingTime = Long.MAX_VALUE;
    public long newestSightingTime = Long.MAX_VALUE;

    public synchronized void add(Sighting sighting) {
        long time = sighting.giveDate() != null ? sighting.giveDate().getTime() : System.currentTimeMillis();
        if (sightings.isEmpty()) {
            oldestSightingTime = time;
        }
        newestSightingTime = time;
        sightings.add(sighting);
    }

    public synchronized int size() {
        return sightings.size();
    }

    public synchronized List<Sighting> drain() {
        List<Sighting> drained = new ArrayList<>(sightings);
        sightings.clear();
        oldestSightingTime = Long.MAX_VALUE;
        newestSightingTime = Long.MAX_VALUE;
        return drained;
    }
}
