/*
 * Adds venue accessors to the search wrapper, each forwarding to the wrapped venue, so map code
 * can read location, availability and marker from the same item list used for search.
 */
package com.allevan.android.goevent.goframework.search.venue;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;
import com.allevan.android.goevent.goframework.search.SearchItem;

import java.io.Serializable;

public class VenueItem<T extends Venue> extends SearchItem<T> implements
		Serializable {

	public VenueItem(T venue) {
		super(venue);
	}

	public boolean isAvailable() {
		return item.isAvailable();
	}

	public LatLng getLocation() {
		return item.getLocation();
	}

	public Drawable getMarker(Context context) {
		return item.getMarker(context);
	}
}
