/*
 * Turns each location fix into arrival and departure events for stored pickups. accept walks every
 * pickup in the store. A pickup marked arrived is tested against its place with a tolerance of
 * 10.0 and triggers onDeparted if the fix is no longer near. Any other pickup is tested with 5.0
 * and triggers onArrived if the fix is near. findArrivedPlace resolves the pickup's place from the
 * place store and asks the proximity detector whether the fix is inside the geofence or close
 * enough. Listeners such as PickupManager then change the pickup's state.
 */
package com.ralrelix.sdk.pickup;

import android.location.Location;

import com.ralrelix.internal.orders.InternalPickup;
import com.ralrelix.internal.orders.PickupPlace;
import com.ralrelix.sdk.geometry.ContainmentCheck;
import com.ralrelix.sdk.geometry.DistanceCheck;
import com.ralrelix.sdk.geometry.GeometryMath;
import com.ralrelix.sdk.geometry.PlaceProximityDetector;
import com.ralrelix.sdk.logging.Logger;
import com.ralrelix.sdk.policy.LocationSnapshot;
import com.ralrelix.sdk.store.ListenerList;
import com.ralrelix.sdk.util.ListenerIterator;
import com.qsl.faar.protocol.BasePlace;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class PlaceArrivalTracker implements LocationConsumer {

    public static final Logger LOG = new Logger(PlaceArrivalTracker.class.getName());

    public final PickupStore pickupStore;
    public final PickupPlaceStore pickupPlaceStore;
    public final ListenerList<PickupEventListener> listeners;

    public final PlaceProximityDetector detector;

    public PlaceArrivalTracker(PickupStore pickupStore, PickupPlaceStore pickupPlaceStore) {

        this.pickupStore = pickupStore;
        this.pickupPlaceStore = pickupPlaceStore;

        listeners = new ListenerList<>();

        // One GeometryMath instance is shared by the containment and distance checks the detector
        // uses.
        GeometryMath helper = new GeometryMath();
        ContainmentCheck geometryCheck = new ContainmentCheck(helper);
        DistanceCheck rangeCheck = new DistanceCheck(helper);
        detector = new PlaceProximityDetector(geometryCheck, rangeCheck);
    }

    public final PickupPlace findArrivedPlace(InternalPickup pickup, Location location,
                                              float proximityDeviation) {

        LocationSnapshot context = new LocationSnapshot(location);

        // A pickup whose place UUID has no stored place yields an empty list and thus null, which
        // for an arrived pickup counts as a departure.
        PickupPlace storedPlace = (PickupPlace) pickupPlaceStore.findById(pickup.getPlaceUuid());
        Collection<PickupPlace> places = storedPlace != null
                ? Collections.singleton(storedPlace) : Collections.<PickupPlace>emptyList();

        for (PickupPlace place : places) {
            // The detector works on BasePlace, so the place's circle and polygon geofences are
            // copied into a fresh one.
            BasePlace basePlace = new BasePlace();
            basePlace.setGeoFenceCircle(place.getGeoFenceCircle());
            basePlace.setGeoFencePolygon(place.getGeoFencePolygon());

            // Being inside the geofence matches at once; otherwise the distance must be strictly
            // below the tolerance, so a distance of exactly 5.0 is not an arrival.
            if (detector.contains(basePlace, context) || detector.distanceTo(basePlace,
                    context) < proximityDeviation) {
                if (LOG.delegate.isDebugEnabled()) {
                    pickup.getPickupUuid();
                    place.getName();
                }
                return place;
            }
        }

        return null;
    }

    @Override public void accept(Location location) {

        Collection<InternalPickup> pickups = pickupStore.getAll();

        for (InternalPickup pickup : pickups) {

            // isArrived decides which test applies, so each pickup gets only one of the two checks
            // per fix.
            if (pickup.isArrived()) {
                // A wider radius is used for departure than for arrival
                if (findArrivedPlace(pickup, location, 10.0f) == null) {
                    LOG.trace("Notifying InternalPickupEventListener(s) of {} departure",
                            pickup.getPickupUuid());
                    Iterator<PickupEventListener> iterator = listeners.iterator();
                    while (true) {
                        ListenerIterator listenerIterator = (ListenerIterator) iterator;
                        if (!listenerIterator.hasNext()) {
                            break;
                        }
                        Object listener = listenerIterator.current;
                        listenerIterator.advance();
                        ((PickupEventListener) listener).onDeparted(pickup, location);
                    }
                }
            } else {
                // Example with the two tolerances: at distance 7.0, a pickup that has not arrived
                // stays so, because 7.0 is not below 5.0. An arrived pickup stays arrived, because
                // 7.0 is below 10.0. Only dropping below 5.0 or reaching 10.0 flips it.
                PickupPlace place = findArrivedPlace(pickup, location, 5.0f);
                if (place != null) {
                    LOG.debug("Notifying InternalPickupEventListener(s) of {} arrival at {}",
                             pickup.getPickupUuid(), place.getName());
                    Iterator<PickupEventListener> iterator = listeners.iterator();
                    while (true) {
                        ListenerIterator listenerIterator = (ListenerIterator) iterator;
                        if (!listenerIterator.hasNext()) {
                            break;
                        }
                        Object listener = listenerIterator.current;
                        listenerIterator.advance();
                        ((PickupEventListener) listener).onArrived(pickup, location, place);
                    }
                }
            }
        }
    }

    public void addListener(PickupEventListener listener) {
        listeners.add(listener);
    }
}
