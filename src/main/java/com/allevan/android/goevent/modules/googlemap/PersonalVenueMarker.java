/*
 * A map pin for a personal location tied to a map id, built on VenueMarker but drawn with
 * black-tinted bundled personal-pin images instead of venue group tags. createPersonal adds a
 * marker to the GoogleMap at the info's coordinates, wraps it and records the marker's id. Its pin
 * cache keys depend only on the selected state, so every personal pin shares the same two cached
 * bitmaps. It reports a fixed id of Integer.MAX_VALUE and a rank of 2.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.search.venue.Venue;

import java.io.Serializable;
import java.util.Locale;

public class PersonalVenueMarker extends VenueMarker implements Serializable, Venue {

	@SerializedName("map_id")
	private int mapId;
	/**
	 * transient keeps the id out of both Java and Gson serialization; in this class it is set only
	 * by createPersonal.
	 */
	@SerializedName("marker_id")
	private transient String markerId;


    public PersonalVenueMarker(Marker marker, VenueInfo infos, int mapId) {
        super(marker, infos);
        this.mapId = mapId;
    }




	@Override
	public Drawable getLargeIcon(Context context) {
		Drawable drawable = GoImageManager.obtain(context).getBundledDrawable("maps_personal_pin_center_large");
		drawable.setColorFilter(ThemeDrawables.getInstance(context).getColorValue("black"),PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}

	public int getMapId() {
		return mapId;
	}

	@Override
	public boolean equals(Object o) {
		if(o==null){
			return false;
		}

		if (o instanceof VenueMarker) {
		VenueMarker other= (VenueMarker)o;

		// Unlike the base class, this compares only the title, ignoring case, and the exact
		// coordinates; venue id and subtitle play no part, and the other object may be any
		// VenueMarker.
		return other.getTitle2().equalsIgnoreCase(getTitle2()) &&
				other.getLatitude() == getLatitude() &&
				other.getLongitude() == getLongitude();
		}else {
			return super.equals(o);
		}
	}

	public static PersonalVenueMarker createPersonal(GoogleMap googleMap, VenueInfo infos, int mapId) {
		PersonalVenueMarker markerViewAnnotation = new PersonalVenueMarker(googleMap.addMarker(new MarkerOptions().position(
				new LatLng(infos.getLatitude(), infos.getLongitude()))), infos, mapId);
		markerViewAnnotation.markerId = markerViewAnnotation.getMarker().getId();
		return markerViewAnnotation;

	}

	@Override
	public Drawable getMarker(Context context) {
		Drawable drawable = GoImageManager.obtain(context).getBundledDrawable("maps_personal_pin_center");
		drawable.setColorFilter(ThemeDrawables.getInstance(context).getColorValue("black"),PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}

	@Override
	public Drawable getIcon(Context context) {
		return null;
	}

	@Override
	public String getSubtitle() {
		// getSelectionKey returns this, so a personal pin's selection key is the string form of
		// its LatLng.
		return getLocation().toString();
	}


    @Override
    protected String getPinKey(boolean selected) {
        PinState state;
        if (selected)
            state = PinState.SELECTED;
        else
            state = PinState.NORMAL;

        // SELECTED gives map_personal_pin_0 and NORMAL gives map_personal_pin_1.
        return String.format(Locale.US, "map_personal_pin_%d", state.ordinal());
    }


    @Override
    public String getMarkerId() {
    	return markerId;
    }


	@Override
	protected Bitmap getPinBitmap(Context context) {
		// updateIcon passes this bitmap to createPinIcon, which draws it where a venue's group tag
		// would go.
		return GoImageManager.obtain(context).loadBitmap("maps_personal_pin_center");
	}

	@Override
	public int getId() {
		return Integer.MAX_VALUE;
	}

	@Override
	public int getRank() {
		return 2;
	}
}
