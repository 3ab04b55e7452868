/*
 * Holds the inputs and intermediate results of one geofence update. The constructor immediately
 * picks the places nearest the given location from the place directory. Polygon-only places get a
 * bounding circle, which is written back onto the place objects. It also keeps the store,
 * location, mode and place flag. The update tasks then call buildGeofence and addPlaceGeofences to
 * fill a GeofencingRequest.Builder, and write back pendingRemovalIds and geofencingRequest so
 * their completion handlers can read what was removed or requested.
 */
package com.ralrelix.sdk.geofence;

import com.ralrelix.internal.protocol.UserLocationGeofenceMode;
import com.ralrelix.sdk.config.EnvironmentConfig;
import com.ralrelix.sdk.core.SdkContext;
import com.ralrelix.sdk.location.UserLocation;
import com.ralrelix.sdk.logging.Logger;
import com.ralrelix.sdk.places.PlaceDirectory;
import com.ralrelix.sdk.services.ServiceRegistry;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.qsl.faar.protocol.GeoCircle;
import com.qsl.faar.protocol.GeoFenceCircle;
import com.qsl.faar.protocol.GeoFencePolygon;
import com.qsl.faar.protocol.Location;
import com.qsl.faar.protocol.OrganizationPlace;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Mutable class to hold and operate on the state of a (partially-built) geofence request as the
 * request moves through the states of validation and updating.
 */
public class GeofenceRequestState {
    public static final Logger log = new Logger(GeofenceRequestState.class.getName());

    // Calculated/derived data
    public GeofencingRequest geofencingRequest;
    /**
     * Stored ids chosen for removal by the stale-removal step; its completion handler reads them
     * again to remove exactly those ids from the store.
     */
    public List<String> pendingRemovalIds;
    /**
     * Created lazily on the first call to selectNearestPlaces and reused for every place after
     * that.
     */
    public GeoMathUtil polygonCalculator;

    // Input parameters
    public GeofenceUuidStore geofenceStore;
    public UserLocation lastLocation;
    public Map<String, OrganizationPlace> places;
    public UserLocationGeofenceMode mode;
    /**
     * When false, only the current-location geofences are requested and the selected places are
     * not added.
     */
    public boolean includeExistingPlaces;

    public GeofenceRequestState(GeofenceUuidStore store, UserLocation lastLocation, UserLocationGeofenceMode mode, boolean includeExistingPlaces) {
        geofenceStore = store;
        this.lastLocation = lastLocation;
        // The cap on selected places is 98 minus the regions the app reserves for itself, so with
        // 3 reserved at most 95 places are kept. The selection runs here in the constructor, so
        // the place directory and location must be ready before construction.
        int reservedPlaces = getConfigStore().getRegionsReservedForApp();
        places = selectNearestPlaces(this.lastLocation, 98 - reservedPlaces);
        this.mode = mode;
        this.includeExistingPlaces = includeExistingPlaces;
    }

    public EnvironmentConfig getConfigStore() {
        return SdkContext.getInstance().environmentConfig;
    }

    /**
     * Radii below 50 are raised to 50, so a requested 20 becomes 50 while 2250 stays as it is.
     * With dwell the geofence reports both enter and exit, otherwise only exit. It never expires,
     * so it stays registered until removed.
     */
    public final Geofence buildGeofence(Location location, int radius, String id, boolean dwell) {
        Geofence.Builder builder = new Geofence.Builder();
        // distances are in meters
        int radiusWithMinimum = Math.max(radius, 50);
        log.debug("geo: {} {},{}/{}m", id, location.getLatitude(),
                location.getLongitude(), radiusWithMinimum);
        builder.setCircularRegion(location.getLatitude(), location.getLongitude(), radiusWithMinimum);
        builder.setRequestId(id);
        builder.setExpirationDuration(Geofence.NEVER_EXPIRE);
        builder.setTransitionTypes((dwell) ? Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT : Geofence.GEOFENCE_TRANSITION_EXIT);
        return builder.build();
    }

    /**
     * Orders places by distance and then by uuid, so two places at the same distance both stay in
     * the TreeSet; entries equal on both are kept as one.
     */
    public class PlaceDistance implements Comparable {
        public final OrganizationPlace place;
        public final int distance;

        public PlaceDistance(OrganizationPlace p, int d) {
            place = p;
            distance = d;
        }

        @Override
        public int compareTo(Object o) {
            PlaceDistance other = (PlaceDistance) o;
            if (distance != other.distance) {
                return distance - other.distance;
            }
            return place.getUuid().compareTo(other.place.getUuid());
        }
    }

    /**
     * Builds a distance-sorted set of every place that has a circle or can be given one, then
     * copies the first numberToSelect entries into a map keyed by place uuid. Places with neither
     * circle nor polygon, or whose bounding circle could not be built, are left out.
     */
    public final Map<String, OrganizationPlace> selectNearestPlaces(UserLocation lastLocation, int numberToSelect) {
        PlaceDirectory placeDirectory = (PlaceDirectory) ServiceRegistry.getInstance().placeDirectory;
        final TreeSet<PlaceDistance> placeSet = new TreeSet<>();
        for (OrganizationPlace place : placeDirectory.getPlaces()) {
            // Places with only a polygon get a minimum bounding circle computed here.
            if (place.getGeoFenceCircle() == null && place.getGeoFencePolygon() != null) {
                if (polygonCalculator == null) {
                    polygonCalculator = new GeoMathUtil();
                }
                GeoMathUtil calculator = polygonCalculator;
                GeoFencePolygon polygon = place.getGeoFencePolygon();
                List<Location> locations = polygon.getLocations();
                // Vertex positions relative to the first vertex
                GeoMathUtil.Point[] points = new GeoMathUtil.Point[locations.size()];
                Location previous = null;
                int index = 0;
                // Each vertex is placed by adding its offset from the previous vertex to the
                // previous point, so the points form a chain that starts at the origin for the
                // first vertex.
                for (Location current : locations) {
                    if (index == 0) {
                        points[index] = new GeoMathUtil.Point(0.0, 0.0);
                    } else {
                        GeoMathUtil.Point last = points[index - 1];
                        GeoMathUtil.Point offset = calculator.calculateOffset(previous, current);
                        points[index] = new GeoMathUtil.Point(last.x + offset.x, last.y + offset.y);
                    }
                    index++;
                    previous = current;
                }
                // The points reach minimumBoundingCircle in random order; addFirst reverses the
                // shuffled list, which leaves the order random.
                ArrayList<GeoMathUtil.Point> shuffled = new ArrayList<>(Arrays.asList(points));
                Collections.shuffle(shuffled);
                ArrayDeque<GeoMathUtil.Point> deque = new ArrayDeque<>();
                for (GeoMathUtil.Point point : shuffled) {
                    deque.addFirst(point);
                }
                GeoMathUtil.Circle boundingCircle = calculator.minimumBoundingCircle(deque, new ArrayDeque<>());
                GeoFenceCircle circle;
                if (boundingCircle == null) {
                    GeoMathUtil.log.warn("Couldn't create minimum bounding circle for polygonal geofence id: {}",
                            polygon.getId());
                    circle = null;
                } else {
                    Location origin = polygon.getLocationAtIndex(0);
                    double originLatitude = Math.toRadians(origin.getLatitude());
                    double originLongitude = Math.toRadians(origin.getLongitude());
                    // Convert the offset in meters to radians using the earth's radius
                    double latitudeOffset = boundingCircle.y / 6.378137E06;
                    double longitudeOffset = boundingCircle.x / 6.378137E06;
                    // One radian of longitude covers fewer meters as latitude grows, so the
                    // east-west offset is divided by the cosine of the latitude halfway to the
                    // center; the division is skipped where that cosine is zero.
                    double cos = Math.cos(originLatitude + latitudeOffset / 2.0);
                    if (cos != 0.0) {
                        longitudeOffset /= cos;
                    }
                    Location center = new Location();
                    center.setLatitude(Math.toDegrees(originLatitude + latitudeOffset));
                    center.setLongitude(Math.toDegrees(originLongitude + longitudeOffset));
                    circle = new GeoFenceCircle();
                    circle.setLocation(center);
                    // The radius is enlarged by 0.2 percent and rounded up, so a computed 500.0
                    // becomes 501.
                    circle.setRadius(Double.valueOf(Math.ceil(boundingCircle.radius * 1.002)).intValue());
                    circle.setUuid(polygon.getUuid());
                }
                // Once the circle is on the place, later calls treat it as a circle place and skip
                // this conversion; a null result leaves it to be tried again on the next call.
                place.setGeoFenceCircle(circle);
            }
            if (polygonCalculator == null) {
                polygonCalculator = new GeoMathUtil();
            }
            GeoMathUtil calculator = polygonCalculator;
            GeoCircle geoFenceCircle = place.getGeoFenceCircle();
            Integer centriodDistance;
            if (geoFenceCircle == null) {
                centriodDistance = null;
            } else {
                Location current = new Location();
                current.setLatitude(lastLocation.latitude);
                current.setLongitude(lastLocation.longitude);
                GeoMathUtil.Point offset = calculator.calculateOffset(current, geoFenceCircle.getLocation());
                // The distance is the gap between the user and the circle's edge, inside or
                // outside: with the center 300 away and a radius of 100 it is 200, and with the
                // center 50 away it is 50.
                centriodDistance = Math.abs(Double.valueOf(Math.sqrt(Math.pow(0.0 - offset.x, 2.0) + Math.pow(0.0 - offset.y, 2.0)))
                        .intValue() - geoFenceCircle.getRadius().intValue());
            }
            if (centriodDistance != null) {
                placeSet.add(new PlaceDistance(place, centriodDistance));
            }
        }
        HashMap<String, OrganizationPlace> storedPlaces = new HashMap<>();
        for (PlaceDistance placeDistance : placeSet) {
            // numberToSelect counts down once per kept place; with 2 and three places in the set,
            // the first two are stored and the loop stops at the third.
            if (numberToSelect-- == 0) {
                break;
            }
            storedPlaces.put(placeDistance.place.getUuid(), placeDistance.place);
        }
        return storedPlaces;
    }

    /**
     * Adds a dwell geofence for each given place that has a circle and whose uuid is not yet in
     * the store, and returns true only if at least one was added. Places already registered are
     * skipped, so repeated updates do not request them again.
     */
    public final boolean addPlaceGeofences(GeofencingRequest.Builder builder, Map<String, OrganizationPlace> places) {
        // adds any known places to the geofence request, ignoring places that we're already tracking in our
        // local geofence state store.

        boolean updated = false;
        for (OrganizationPlace storedPlace : places.values()) {
            String uuid = storedPlace.getUuid();
            if (!geofenceStore.getUuids().contains(uuid)) {
                Geofence geofence = null;
                GeoCircle circle = storedPlace.getGeoFenceCircle();
                if (circle != null) {
                    geofence = buildGeofence(circle.getLocation(), circle.getRadius(), storedPlace.getUuid(), true);
                }
                if (geofence != null) {
                    builder.addGeofence(geofence);
                    updated = true;
                }
            }
        }

        return updated;
    }
}
