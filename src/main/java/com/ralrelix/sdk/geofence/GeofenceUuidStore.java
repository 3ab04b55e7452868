/*
 * Persists the set of requested geofence UUIDs in shared preferences as one String array under a
 * single fixed key. getUuids reads that array into a GeofenceUuidSet bound to this store, and
 * saveUuids writes a whole set back. A failed write is logged and otherwise dropped.
 */
package com.ralrelix.sdk.geofence;

import android.content.SharedPreferences;

import com.ralrelix.sdk.common.ObjectPreferenceStore;
import com.ralrelix.sdk.logging.Logger;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

public class GeofenceUuidStore {

    private static final Logger LOG = new Logger(GeofenceUuidStore.class.getName());

    private SharedPreferences prefs;
    private UuidPref uuidPref;

    public GeofenceUuidStore(SharedPreferences sharedPrefs) {
        this.prefs = sharedPrefs;
        uuidPref = new UuidPref();
    }

    public Set<String> getUuids() {
        // This is null when nothing has been saved yet, and getUuids then returns an empty set.
        String[] uuids = (String[]) uuidPref.read("requested_geofence_uuids");
        Set<String> result = new GeofenceUuidSet(this);
        if (uuids != null) {
            Collections.addAll(result, uuids);
        }
        return result;
    }

    public final void saveUuids(Set<String> uuids) {
        try {
            uuidPref.write(uuids.toArray(new String[]{}));
        } catch (IOException e) {
            // nothing we can do here
            LOG.error("Could not persist set of geofence UUIDs", e);
        }
    }

    private class UuidPref extends ObjectPreferenceStore {

        UuidPref() {
            super(GeofenceUuidStore.this.prefs, String[].class);
        }

        @Override
        public Object toKey(Object object) {
            // Every object maps to this same key, so each write replaces the whole stored array.
            return ("requested_geofence_uuids");
        }
    }
}
