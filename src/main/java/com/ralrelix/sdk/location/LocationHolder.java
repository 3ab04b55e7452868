/*
 * Mutable wrapper around one Android Location; its text form is the location's own.
 */
package com.ralrelix.sdk.location;

import android.location.Location;

public class LocationHolder {

	public Location location;

	public LocationHolder(Location newLocation) {
		this.location = newLocation;
	}

	@Override public String toString() {
		return this.location.toString();
	}
}
