/*
 * Holds one coordinate pair with an index, all set at construction and exposed only through
 * getters.
 */
package com.allevan.android.goevent.goframework.manager.map.model;

public class MapPoint {

	private double latitude;
	private double longitude;
	private int index;

	public MapPoint(int locationId, int index, double latitude, double longitude) {
		this.index = index;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getIndex() {
		return index;
	}

}
