/*
 * Wraps a Google Maps Marker together with a VenueInfo holding the venue's position, id, texts and
 * pin appearance, and exposes them through the Venue interface. The static factories first add a
 * marker to the GoogleMap and then wrap it, so each instance owns one live marker; setters write
 * through to the VenueInfo and, for the title, to the marker as well. updateIcon turns the venue's
 * state into a pin bitmap keyed by getPinKey. It reuses that bitmap from BitmapCache when possible
 * and otherwise composes a tinted pin body, a circular tag and a shadow. The static Paint and
 * ColorFilter cache are shared by every instance.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.gcframework.BitmapCache;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager.PhotoNumber;
import com.allevan.android.goevent.goframework.manager.GoImageManager.PhotoType;
import com.allevan.android.goevent.goframework.manager.TagManager.Tag;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.search.venue.Venue;
import com.allevan.android.goevent.goframework.sqlite.DatabaseType;

import fm.golive.copenhellf6afdf3d.R;

import java.io.Serializable;
import java.util.Locale;

public class VenueMarker implements Venue, Serializable {

	/**
	 * Position and display data that Gson reads through the SerializedName keys; the private
	 * no-arg constructor supplies the defaults for any key the data leaves out.
	 */
	public static class VenueInfo implements Serializable {
		@SerializedName("latitude")
		private Double latitude;
		@SerializedName("longitude")
		private Double longitude;
		@SerializedName("venue_id")
		private Integer venueId;
		@SerializedName("venue_title")
		private String title;
		@SerializedName("venue_subtitle")
		private String subtitle;
		@SerializedName("venue_pin_image")
		private String pinImage;
		@SerializedName("venue_pin_color")
		private String pinColor;
		@SerializedName("venue_photosuffix")
		private String photoSuffix;
		@SerializedName("venue_sortorder")
		private int sortOrder;
		@SerializedName("venue_is_rateable")
		private boolean rateable;

		/**
		 * Unboxes the Double, so a VenueInfo built without coordinates throws NullPointerException
		 * here and in callers such as getLocation and equals.
		 */
		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public Integer getVenueId() {
			return venueId;
		}

		public boolean isRateable() {
			return rateable;
		}

		public String getPinColor() {
			return pinColor;
		}

		public String getPinImage() {
			return pinImage;
		}

		/**
		 * Defaults are venue id 0, no coordinates and sort order Integer.MAX_VALUE, which getId
		 * then returns.
		 */
		private VenueInfo() {
			venueId = 0;
			latitude = null;
			longitude = null;
			title = null;
			subtitle = null;
			photoSuffix = null;
			sortOrder = Integer.MAX_VALUE;
			pinImage = null;
			pinColor = null;
			rateable = false;
		}

		public VenueInfo(Double latitude, Double longitude, Integer venueId, String title, String subtitle, String photoSuffix, String pinImage, String pinColor, boolean rateable) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.venueId = venueId;
			this.title = title;
			this.subtitle = subtitle;
			this.photoSuffix = photoSuffix;
			// The sort order is not a constructor argument; it starts at Integer.MAX_VALUE until
			// setSortOrder changes it.
			this.sortOrder = Integer.MAX_VALUE;
			this.pinImage = pinImage;
			this.pinColor = pinColor;
			this.rateable = rateable;
		}
	}

	/**
	 * Not serialized. updateIcon, setTitle, setVisible, removeMarker and getMarkerId all
	 * dereference it, so they need a non-null marker.
	 */
	private final transient Marker marker;

	@SerializedName("venue_detail_type")
	private int detailType = DatabaseType.NONE.getType();

	@SerializedName("venue_infos")
	private VenueInfo venueInfos = new VenueInfo();

	private Tag venueGroup;

	@SerializedName("landmark")
	private boolean landmark;

	VenueMarker(Marker marker) {
		super();
		// Copies the marker's position so that getLatitude and getLongitude work; a null marker or
		// position leaves the coordinates null.
		if (marker != null && marker.getPosition() != null) {
			venueInfos.latitude = marker.getPosition().latitude;
			venueInfos.longitude = marker.getPosition().longitude;
		}
		this.marker = marker;
	}

	VenueMarker(Marker marker, VenueInfo venueInfos) {
		super();
		this.venueInfos = venueInfos;
		this.marker = marker;
		// Pushes the title and subtitle into the marker's info window; the marker must be non-null
		// here.
		marker.setTitle(venueInfos.title);
		marker.setSnippet(venueInfos.subtitle);
	}

	/**
	 * Load a venue tag as a circular BitmapDrawable
	 * 
	 * @param context
	 *            the context of the app
	 * @param bundleVenueTag
	 *            the venue tag name
	 * @return the circular tag drawable, or null
	 */
	public static final BitmapDrawable loadVenueTag(Context context, String bundleVenueTag) {
		// The key is venuetag_ followed by the tag, so tag x gives venuetag_x. The loaded drawable
		// must be a BitmapDrawable or the cast throws ClassCastException, and a null result passes
		// through makeCircularTag as null.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) GoImageManager.obtain(context).loadBundledDrawable(String.format(Locale.US, "venuetag_%s", bundleVenueTag), false);
		bitmapDrawable = makeCircularTag(context, bitmapDrawable);
		return bitmapDrawable;
	}

	public static VenueMarker createMarker(final GoogleMap map, LatLng coordinates) {
		return new VenueMarker(map.addMarker((new MarkerOptions().position(coordinates))));
	}

	public static VenueMarker createMarkerFromInfos(final GoogleMap map, VenueInfo info) {
		// Checked before building the LatLng, whose primitive arguments would otherwise fail when
		// unboxing null.
		if (info.latitude == null || info.longitude == null)
			throw new IllegalArgumentException("Latittude or Longitude cannot be null in VenueInfos");
		return new VenueMarker(map.addMarker(new MarkerOptions().position(new LatLng(info.latitude, info.longitude))), info);
	}

	/**
	 * Stacks three layers on a new bitmap the size of background: the background at the origin,
	 * then the tag centred horizontally and shifted by the offsets, then the foreground at the
	 * origin. A 60 px background and a 30 px tag with zoomOffsetX 0 put the tag at x = 30 - 15 =
	 * 15. The background and tag are recycled afterwards, so callers must not use them again; the
	 * foreground is not recycled.
	 */
	private static Bitmap composePin(Bitmap background, Bitmap tag, Bitmap foreground, int zoomOffsetX, int zoomOffsetY) {

		Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawBitmap(background, 0, 0, null);
		canvas.drawBitmap(tag, background.getWidth() / 2 - tag.getWidth() / 2 + zoomOffsetX, zoomOffsetY, null);
		canvas.drawBitmap(foreground, 0, 0, null);

		background.recycle();
		tag.recycle();

		return bitmap;
	}

	/**
	 * Shared by every loadTintedPin call, and each call replaces its color filter.
	 */
	private static Paint paint = new Paint();

	/**
	 * Load a pin image and tint it with the given color
	 */
	private static Bitmap loadTintedPin(Context context, String key, int backgroundColor) {
		Bitmap tagBitmap = GoImageManager.obtain(context).loadBitmap(key);

		// The SRC_IN filter keeps each pixel's alpha but replaces its color, so the pin's shape
		// comes out solid in backgroundColor.
		ColorFilter filter = getColorFilter(backgroundColor);
		paint.setColorFilter(filter);

		Bitmap result = Bitmap.createBitmap(tagBitmap.getWidth(), tagBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(tagBitmap, 0, 0, paint);

		tagBitmap.recycle();
		return result;
	}

	private static Bitmap createPinIcon(Context context, int backgroundColor, Bitmap tag, boolean selectedPin) {

		int loadedBackgroundColor = backgroundColor;
		int zoomOffsetY;

		String bundleKey = selectedPin ? "maps_default_pin_selected" : "maps_default_pin";

		// Selected pins always use the theme's selected button color. Unselected pins fall back to
		// the theme button color only when backgroundColor is 0, so a parsed color of exactly 0
		// (fully transparent) is replaced too.
		if (selectedPin) {
			loadedBackgroundColor = ThemeDrawables.getInstance(context).getColorValue("button_background_selected");
		} else {
			if (backgroundColor == 0) {
				loadedBackgroundColor = ThemeDrawables.getInstance(context).getColorValue("button_background");
			}
		}

		Bitmap pinPart = loadTintedPin(context, bundleKey, loadedBackgroundColor);

		// Vertical position of the tag inside the pin; when the default circle is generated below,
		// a separate offset is used instead.
		zoomOffsetY = context.getResources().getDimensionPixelOffset(R.dimen.maps_pin_tag_foreground_offset);

		// Without a tag image, a white filled circle of maps_pin_foreground_size stands in for it.
		if (tag == null) {

			int w = context.getResources().getDimensionPixelSize(R.dimen.maps_pin_foreground_size);
			tag = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(tag);

			// rectangle
			RectF rect = new RectF(0, 0, w, w);

			Paint p = new Paint();

			// circle
			p.setColor(Color.WHITE);
			p.setAntiAlias(true);
			canvas.drawOval(rect, p);

			zoomOffsetY = context.getResources().getDimensionPixelOffset(R.dimen.maps_pin_default_foreground_offset);

		}

		String foregroundKey = selectedPin ? "maps_pin_shadow_selected" : "maps_pin_shadow";
		Bitmap pinShadow = GoImageManager.obtain(context).loadBitmap(foregroundKey);

		// Unselected pins get the tag scaled to 75%, so 40 x 40 px becomes 30 x 30; selected pins
		// keep it at full size.
		return composePin(pinPart, selectedPin ? tag : Bitmap.createScaledBitmap(tag, Math.round(tag.getWidth() * 0.75f), Math.round(tag.getHeight() * 0.75f), false), pinShadow, 0, zoomOffsetY);
	}

	/**
	 * Keyed by the ARGB color int, so each distinct pin color builds its PorterDuffColorFilter
	 * once and later calls reuse it.
	 */
	private static SparseArray<ColorFilter> colorFilterCache = new SparseArray<ColorFilter>();

	private static ColorFilter getColorFilter(int color) {
		ColorFilter filter = colorFilterCache.get(color);
		if (filter == null) {

			filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);

			colorFilterCache.put(color, filter);
		}
		return filter;
	}

	/**
	 * Load a venue tag as a circular BitmapDrawable
	 * 
	 * @param context
	 *            the context of the app
	 * @param bundleTagId
	 *            the tag id
	 * @param bundleVenueTag
	 *            the venue tag
	 * @return the circular tag drawable, or null
	 */
	public static final BitmapDrawable loadIndexedVenueTag(Context context, int bundleTagId, String bundleVenueTag) {
		// Works like loadVenueTag, but the key also holds the tag id: id 3 and tag x give
		// venuetag_3_x.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) GoImageManager.obtain(context).loadBundledDrawable(String.format(Locale.US, "venuetag_%s_%s", bundleTagId, bundleVenueTag), false);
		bitmapDrawable = makeCircularTag(context, bitmapDrawable);
		return bitmapDrawable;
	}

	/**
	 * transform the drawable into a circular format
	 * 
	 * @param context
	 *            the context of the app
	 * @param drawable
	 *            the input image
	 * @return a bitmapdrawable version of the input image
	 */
	private static final BitmapDrawable makeCircularTag(Context context, BitmapDrawable drawable) {
		if (drawable != null) {
			Bitmap src = drawable.getBitmap();

			// get vh and vw
			int vh = (int) context.getResources().getDimension(R.dimen.google_tags_height);
			int vw = (int) context.getResources().getDimension(R.dimen.google_tags_width);

			// The output size comes from the tag dimensions, not from the source bitmap, which is
			// drawn unscaled at the origin.
			Bitmap dest = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(dest);

			// rectangle
			RectF rect = new RectF(0, 0, vw, vh);

			Paint p = new Paint();

			// circle
			p.setColor(Color.WHITE);
			p.setAntiAlias(true);
			canvas.drawOval(rect, p);

			// draw src into the oval
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			// SRC_ATOP draws the source only where the white oval is already opaque, so the
			// corners outside the oval stay transparent. A source smaller than the oval leaves a
			// white rim, and a larger one is cut off.
			canvas.drawBitmap(src, 0, 0, p);

			BitmapDrawable output = new BitmapDrawable(context.getResources(), dest);
			return output;
		}
		return null;
	}

	/**
	 * Get the venue large icon
	 * 
	 * @param context
	 *            the context of the activity
	 * @return the drawable, or null if the venue has no tag group
	 */
	public Drawable getLargeIcon(Context context) {
		// instanceof already fails for null, so this holds exactly when a venue group is set; the
		// large tag is looked up as venuetag_large_ followed by pinImage.
		if (getVenueGroup() != null && getVenueGroup() instanceof Tag) {
			Drawable d = GoImageManager.obtain(context).loadBundledDrawable(String.format(Locale.US, "venuetag_large_%s", venueInfos.getPinImage()), false);
			return d;
		}
		return null;
	}

	/**
	 * @return the detailType
	 */
	public int getDetailType() {
		return detailType;
	}

	/**
	 * @return the venueId
	 */
	public int getVenueId() {
		return venueInfos.venueId;
	}

	/**
	 * Gets the photo suffix of venue photo.
	 */
	public String getPhotoSuffix() {
		return venueInfos.photoSuffix;
	}

	/**
	 * Gets The venue sort order.
	 */
	public int getSortOrder() {
		return venueInfos.sortOrder;
	}

	/**
	 * @return the subtitle
	 */
	public String getSubtitle2() {
		return venueInfos.subtitle;
	}

	@Override
	public int getId() {
		// A venue with no sort order set reports Integer.MAX_VALUE.
		return getSortOrder();
	}

	@Override
	public int getRank() {
		return 0;
	}

	@Override
	public LatLng getLocation() {
		return new LatLng(getLatitude(), getLongitude());
	}

	@Override
	public String getTitle() {
		// The Venue title is always empty; the venue's real title is exposed by getTitle2 and
		// getCategory.
		return "";
	}

	/**
	 * @return the title
	 */
	public String getTitle2() {
		return venueInfos.title;
	}

	@Override
	public String getCategory() {
		return getTitle2() != null ? getTitle2() : "";
	}

	@Override
	public String getDescription() {
		return getSubtitle2() != null ? getSubtitle2() : "";
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof VenueMarker) {
			VenueMarker other = (VenueMarker) o;

			// Titles and subtitles match when they are equal ignoring case or are both null.
			boolean sameTitle = (getTitle2() != null && getTitle2().equalsIgnoreCase(other.getTitle2())) || (getTitle2() == null && other.getTitle2() == null);
			boolean sameDescription = (getSubtitle2() != null && getSubtitle2().equalsIgnoreCase(other.getSubtitle2())) || (getSubtitle2() == null && other.getSubtitle2() == null);

			// Coordinates are compared with ==, so two positions count as equal only when their
			// doubles are identical.
			return getVenueId() == other.getVenueId() && sameTitle && sameDescription && getLongitude() == other.getLongitude() && getLatitude() == other.getLatitude();
		}

		return super.equals(o);
	}

	public void removeMarker() {
		marker.remove();
	}

	/**
	 * @param rateable
	 *            the rateable to set
	 */
	public void setRateable(boolean rateable) {
		venueInfos.rateable = rateable;
	}

	/**
	 * @param landmark
	 *            the landmark to set
	 */
	public void setLandmark(boolean landmark) {
		this.landmark = landmark;
	}

	protected enum PinState {
		SELECTED, NORMAL;
	}

	protected String getPinKey(boolean selected) {

		PinState state;
		if (selected)
			state = PinState.SELECTED;
		else
			state = PinState.NORMAL;

		if (venueGroup != null) {
			// The key names a pin bitmap in BitmapCache and holds only the group's tagId and the
			// state ordinal (SELECTED 0, NORMAL 1), so group 5 unselected gives map_pin_5_1.
			// Markers sharing that pair reuse the first bitmap cached for it, whatever their own
			// pinColor or pinImage.
			return String.format(Locale.US, "map_pin_%d_%d", venueGroup.tagId, state.ordinal());
		} else {
			return String.format(Locale.US, "map_pin_%d", state.ordinal());
		}
	}

	public void updateIcon(Context context, boolean selectedPin) {
		// The higher z-index draws a selected pin above normal ones.
		marker.setZIndex(selectedPin ? 3 : 1);
		marker.setFlat(false);
		boolean createPin = false;
		String pinKey = getPinKey(selectedPin);

		Bitmap bitmap = BitmapCache.getInstance().getBitmap(pinKey);

		// A cached bitmap that has been recycled is rebuilt as well.
		if (bitmap == null || bitmap.isRecycled()) {
			createPin = true;
		}

		if (createPin) {

			int baseColor = 0;

			// A null or empty pin color leaves baseColor at 0, which createPinIcon replaces with
			// the theme color; Color.parseColor throws IllegalArgumentException on a string it
			// cannot parse.
			if (!TextUtils.isEmpty(venueInfos.getPinColor())) {
				baseColor = Color.parseColor(venueInfos.getPinColor());
			}

			bitmap = createPinIcon(context, baseColor, getPinBitmap(context), selectedPin);

			BitmapCache.getInstance().putBitmap(pinKey, bitmap);
		}
		marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));

		// Anchors the bitmap's bottom centre, the pin's tip, on the marker position.
		marker.setAnchor(0.5f, 1f);
	}

	/**
	 * @param venueGroup
	 *            the venueGroup to set
	 */
	public void setVenueGroup(Tag venueGroup) {
		this.venueGroup = venueGroup;
	}

	/**
	 * @param detailType
	 *            the detailType to set
	 */
	public void setDetailType(int detailType) {
		this.detailType = detailType;
	}

	/**
	 * @param venueId
	 *            the venueId to set
	 */
	public void setVenueId(int venueId) {
		venueInfos.venueId = venueId;
	}

	/**
	 * Sets the photo suffix of the venue.
	 * 
	 * @param photoSuffix
	 */
	public void setPhotoSuffix(String photoSuffix) {
		venueInfos.photoSuffix = photoSuffix;
	}

	/**
	 * @param pinColor
	 *            the pinColor to set
	 */
	public void setPinColor(String pinColor) {
		venueInfos.pinColor = pinColor;
	}

	/**
	 * @param pinImage
	 *            the pinImage to set
	 */
	public void setPinImage(String pinImage) {
		venueInfos.pinImage = pinImage;
	}

	/**
	 * Sets The venue sort order.
	 * 
	 * @param sortOrder
	 *            the sortOrder to set
	 */
	public void setSortOrder(int sortOrder) {
		venueInfos.sortOrder = sortOrder;
	}

	/**
	 * @param subtitle
	 *            the subtitle to set
	 */
	public void setSubtitle(String subtitle) {
		venueInfos.subtitle = subtitle;
	}

	@Override
	public String getSubtitle() {
		// The Venue subtitle is the venue id as text, such as "12"; the stored subtitle is read
		// with getSubtitle2.
		return String.valueOf(getVenueId());
	}

	/**
	 * @param pinName
	 *            the pinName to set
	 */
	public void setTitle(String pinName) {
		// Updates both the marker's info window and the stored title that equals and getCategory
		// use.
		marker.setTitle(pinName);
		venueInfos.title = pinName;
	}

	public void setVisible(boolean visible) {
		marker.setVisible(visible);
	}

	@Override
	public boolean isAvailable() {
		return isRateable();
	}

	@Override
	public Drawable getMarker(Context context) {
		return (getVenueGroup() instanceof Tag) ? (Drawable) getLargeIcon(context) : null;
	}

	@Override
	public Drawable getIcon(Context context) {
		Drawable result = null;
		Bitmap tmp = null;
		GoImageManager imageManager = GoImageManager.obtain(context);
		String suffix = getPhotoSuffix();
		// Only a venue with a non-empty photo suffix gets a thumbnail; otherwise the icon is null.
		if (!TextUtils.isEmpty(suffix)) {

			tmp = imageManager.getBitmap(PhotoType.THUMBNAIL, 4, getVenueId(), suffix, PhotoNumber.PHOTO_1, "");

			result = new BitmapDrawable(context.getResources(), tmp);

		}
		return result;
	}

	public String getMarkerId() {
		return marker.getId();
	}

	/**
	 * @return the key the venue search saves for a picked result: {@link #getSubtitle()}, the venue id or the personal pin's location
	 */
	public String getSelectionKey() {
		return getSubtitle();
	}

	public boolean isRateable() {
		return venueInfos.isRateable();
	}

	public double getLatitude() {
		return venueInfos.getLatitude();
	}

	public double getLongitude() {
		return venueInfos.getLongitude();
	}

	public Marker getMarker() {
		return marker;
	}

	protected Bitmap getPinBitmap(Context context) {
		Bitmap tag = null;
		// Only venues with a group get a circular tag from pinImage; a null return makes
		// createPinIcon draw its white default circle.
		if (venueGroup != null) {

			BitmapDrawable drawable = loadVenueTag(context, venueInfos.getPinImage());
			if (drawable != null) {
				tag = drawable.getBitmap();
			}
		}
		return tag;
	}

	public Tag getVenueGroup() {
		return venueGroup;
	}
}
