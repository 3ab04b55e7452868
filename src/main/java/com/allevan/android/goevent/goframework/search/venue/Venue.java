/*
 * Extends Searchable with what a map needs for a venue: an availability flag, a coordinate, and a
 * marker drawable built from a context.
 */
package com.allevan.android.goevent.goframework.search.venue;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;
import com.allevan.android.goevent.goframework.search.Searchable;

public interface Venue extends Searchable {

	boolean isAvailable();

	LatLng getLocation();

	Drawable getMarker(Context context);
}
