/*
 * Keeps the last accepted sighting for each payload in a concurrent map. It decides whether a new
 * sighting comes late enough after that one to count again.
 */
package com.ralrelix.sdk.sighting;

import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.sdk.logging.Logger;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SightingCache {

    public static final Logger LOG = new Logger(SightingCache.class.getName());

    public Map<String, Sighting> sightingsByPayload;

    public SightingCache() { this.sightingsByPayload = new ConcurrentHashMap<>(); }

    public boolean isStale(Sighting s, Sighting latestSighting) {
        // A sighting is stale only when it is dated more than 10 seconds after the cached one.
        // With the cached sighting at t=0 ms, one at t=10000 is not stale and one at t=10001 is.
        long Sighting_Interval_Millis = 10l * 1000l;
        Date staleDate = new Date(((Date) latestSighting.giveDate()).getTime() + Sighting_Interval_Millis);
        Date incomingSightingDate = s.giveDate();

        // An incoming sighting with no date is never stale.
        return incomingSightingDate != null && incomingSightingDate.after(staleDate);
    }

}
