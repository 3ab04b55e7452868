/*
 * Data holder for a pickup place fetched from the server: name, address, identifier, attributes, a
 * geofence circle or polygon, beacon settings and beacons, entry delay and organization id.
 * FetchPickupPlaceWorker receives it from a GET request converted into this class and saves it to
 * the place store. equals and hashCode cover the same ten fields, so two places are equal only
 * when every field matches.
 */
package com.ralrelix.internal.orders;

import com.ralrelix.android.Beacon;
import com.ralrelix.proguard.Keep;
import com.ralrelix.protocol.ibeacon.BeaconSettings;
import com.qsl.faar.protocol.GeoFenceCircle;
import com.qsl.faar.protocol.GeoFencePolygon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickupPlace implements Keep {

    /**
     * Defaults to 0 when never set, as does organizationId; the object fields stay null except
     * attributes.
     */
    private int entryDelayInSeconds;
    private int organizationId;
    private String name;
    private String address;
    private String identifier;
    /**
     * Starts as an empty map, but setAttributes can replace it with null, which equals and
     * hashCode both handle.
     */
    private Map<String, String> attributes = new HashMap<>();
    private GeoFenceCircle geoFenceCircle;
    private GeoFencePolygon geoFencePolygon;
    private BeaconSettings beaconSettings;
    private List<Beacon> beacons;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PickupPlace that = (PickupPlace) o;

        // Primitive fields are compared first; each object field below is compared null-safely,
        // treating two nulls as equal and a single null as unequal.
        if (entryDelayInSeconds != that.entryDelayInSeconds) {
            return false;
        }
        if (organizationId != that.organizationId) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null) {
            return false;
        }
        if (attributes != null ? !attributes.equals(that.attributes) : that.attributes != null) {
            return false;
        }
        if (geoFenceCircle != null ? !geoFenceCircle.equals(that.geoFenceCircle) :
            that.geoFenceCircle != null) {
            return false;
        }
        if (geoFencePolygon != null ? !geoFencePolygon.equals(that.geoFencePolygon) :
            that.geoFencePolygon != null) {
            return false;
        }
        if (beaconSettings != null ? !beaconSettings.equals(that.beaconSettings) :
            that.beaconSettings != null) {
            return false;
        }
        // List equality is order-sensitive, so the same beacons in another order make two places
        // unequal.
        if (beacons != null ? !beacons.equals(that.beacons) : that.beacons != null) {
            return false;
        }
        return address != null ? address.equals(that.address) : that.address == null;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the map typed as Object, so callers need a cast to read its entries.
     */
    public Object getAttributes() {
        return attributes;
    }

    public BeaconSettings getBeaconSettings() {
        return beaconSettings;
    }

    public List<Beacon> getBeacons() {
        return beacons;
    }

    public int getEntryDelayInSeconds() {
        return entryDelayInSeconds;
    }

    public GeoFenceCircle getGeoFenceCircle() {
        return geoFenceCircle;
    }

    public GeoFencePolygon getGeoFencePolygon() {
        return geoFencePolygon;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier chain over the same fields equals checks, with 0 for each null; with
        // only name set and every other field null, empty or 0, the result is name.hashCode()
        // times 31 to the ninth power in int arithmetic.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        result = 31 * result + (geoFenceCircle != null ? geoFenceCircle.hashCode() : 0);
        result = 31 * result + (geoFencePolygon != null ? geoFencePolygon.hashCode() : 0);
        result = 31 * result + (beaconSettings != null ? beaconSettings.hashCode() : 0);
        result = 31 * result + (beacons != null ? beacons.hashCode() : 0);
        result = 31 * result + entryDelayInSeconds;
        result = 31 * result + organizationId;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttributes(Map<String, String> attributes) {
        // Stores the caller's map itself, not a copy, so later edits by the caller change this
        // place and its hash code.
        this.attributes = attributes;
    }

    public void setBeaconSettings(BeaconSettings beaconSettings) {
        this.beaconSettings = beaconSettings;
    }

    public void setBeacons(List<Beacon> beacons) {
        // Also stored without copying, so the caller's list and this place share their beacons.
        this.beacons = beacons;
    }

    public void setEntryDelayInSeconds(int entryDelayInSeconds) {
        this.entryDelayInSeconds = entryDelayInSeconds;
    }

    public void setGeoFenceCircle(GeoFenceCircle geoFenceCircle) {
        this.geoFenceCircle = geoFenceCircle;
    }

    public void setGeoFencePolygon(GeoFencePolygon geoFencePolygon) {
        this.geoFencePolygon = geoFencePolygon;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }
}
