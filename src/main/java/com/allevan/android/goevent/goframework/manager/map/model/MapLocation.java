/*
 * Holds the settings for one map location: a title, name and snippet, a position with radius, a
 * zoom range, an icon resource, two ordering values and the active, clickable and draggable flags.
 * All of these are fixed in the constructor and are only read back through getters. The points and
 * overlays collections start empty and are handed out by reference, so callers fill them after
 * construction and every holder of the object sees the same contents.
 */
package com.allevan.android.goevent.goframework.manager.map.model;

import android.util.SparseArray;

import com.allevan.android.goevent.modules.googlemap.PersonalVenueMarker;

import java.util.ArrayList;

public class MapLocation {

	private String 	title;
	private Boolean active;
	private int 	markerId;
	private double 	latitude;
	private double 	longitude;
	private int 	order;
	private int 	radius;
	private String 	name;	
	private Boolean draggable;
	private Boolean clickable;

	/**
	 * Keyed by int in a SparseArray; getPoints returns this same instance rather than a copy.
	 */
	private SparseArray<MapPoint> points;
	private ArrayList<PersonalVenueMarker> overlays;
	private float minZoom;
	private float maxZoom;
	private String 	snippet;
	private Integer 	iconResId;
	private int sortOrder;

    /**
     * The id argument is kept as markerId and is what getId returns; order and sortOrder are
     * separate values and both are kept as given.
     */
    public MapLocation(int id, String title, Boolean active, double latitude, double longitude, int radius, int order, Boolean clickable,
    		float minZoom, float maxZoom, String snippet, int iconResId, Boolean draggable, int sortOrder, String name) {
    	markerId = id;
    	this.title = title;
    	this.active = active;
    	this.latitude = latitude;
    	this.longitude = longitude;
    	this.radius = radius;
    	this.order = order;
    	points = new SparseArray<>();
    	overlays = new ArrayList<>();
    	this.clickable = clickable;
    	this.minZoom = minZoom;
    	this.maxZoom = maxZoom;
    	this.snippet = snippet;
    	// The int argument is boxed into the Integer field, and getIconResId unboxes it again.
    	this.iconResId = iconResId;
    	this.draggable = draggable;
    	this.name = name;
    	this.sortOrder = sortOrder;
    }
    
    public String getName() {
    	return name;
    }

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * The radius is stored as an int and widened to float here, so a radius of 50 comes back as
	 * 50.0.
	 */
	public float getRadius() {
		return radius;
	}
	
	public Boolean getDraggable() {
		return draggable;
	}
	
	public int getId() {
		return markerId;
	}
	
	public String getTitle() {
    	return title;
    }
	
	public float getMaxZoom() {
		return maxZoom;
	}

	public float getMinZoom() {
		return minZoom;
	}
	
	public String getSnippet() {
		return snippet;
	}
	
	public ArrayList<PersonalVenueMarker> getOverlays() {
		return overlays;
	}
	
	public int getOrder() {
		return order;
	}
	
	public SparseArray<MapPoint> getPoints() {
		return points;
	}
	
	public int getIconResId() {
		return iconResId;
	}
	
	public Boolean getActive() {
		return this.active;
	}
	
	public Boolean getClickable() {
		return clickable;
	}
	
	public int getSortOrder() {
		return sortOrder;
	}
	
	/**
	 * True only for a non-null snippet with at least one character; an empty string counts as no
	 * snippet.
	 */
	public Boolean hasSnippet(){
    	return (snippet != null && snippet.length() > 0);
    }
}
