/*
 * Runs the venue query and post-processes its rows according to the active sort order before
 * passing them on to the ad-aware base provider. Under distance sort, rows are reordered in memory
 * using the tracker's last location, and rows without coordinates are dropped. Under title sort,
 * the first row of each initial-letter group is named with that letter as a section header. Ad
 * placement, frequency and the default object type are also supplied to the base class.
 */
package com.allevan.android.goevent.modules.base.schedule.venue;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.util.CharUtils;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.model.TypedRecord;
import com.allevan.android.goevent.goframework.provider.AdsDataProvider;
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.ads.Ad;
import com.allevan.android.goevent.modules.ads.nativeads.AdPlacementHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class VenueLoader
	extends AdsDataProvider
{
	private String filterClause;
	/**
	 * Never assigned after construction, so getRequest formats 0.0 for both coordinates.
	 */
	private Location location;

	public VenueLoader(FragmentActivity activity, SortedCursorLoader.DataListener dataListener)
	{
		super(activity, dataListener);
		location = null;
		filterClause = "";
	}

	@Override
	public Ad.AdScreen getAdType() {
		return Ad.AdScreen.Venues;
	}

	@Override
	public int getAdFrequency(Context context) {
		// The ad frequency comes from a localized text and throws NumberFormatException if that
		// text is not an integer.
		return Integer.parseInt(TextManager.getInstance(context).getText(501504));
	}

	@Override
	public boolean shouldShowAd(Context context) {
		return AdPlacementHelper.INSTANCE.isAdEnabled(context, AdPlacementHelper.AdFeature.Venues);
	}

	@Override
	public String getRequest() {
		Double latitude = location != null ? location.getLatitude() : 0.0;
		Double longitude = location != null ? location.getLongitude() : 0.0;
		// In the format string, %% escapes the LIKE wildcard, and %3$s inserts filterClause, which
		// is empty as constructed. The ##TAG_FILTER## and ##SORT_ORDER## markers stay as literal
		// text. DetailViewType is 0 when any link, description or photo exists, and 1 otherwise.
		return String.format(Locale.US,
			"SELECT Venues._id                 AS Id, Venues.title             AS Title, Venues.subtitle         AS Subtitle, Venues.photo_suffix AS PhotoSuffix, Venues.gps_latitude     AS Latitude, Venues.gps_longitude    AS Longitude, Venues.pin_image     AS PinImage, Venues.pin_color     AS PinColor, Venues.is_rateable AS Rateable, CASE WHEN LOWER(Venues.title) LIKE 'the %%' THEN REPLACE(LOWER(Venues.title), 'the ', '') ELSE LOWER(Venues.title) END AS TitleOrder, (SELECT COUNT(Shows._id) FROM Shows WHERE Venues._id = Shows.venue_id) AS NbObjects, 0    AS VenueDistance, Venues.tags AS Tags, CASE WHEN Venues.link1 IS NOT NULL OR Venues.link2 IS NOT NULL OR Venues.description IS NOT NULL OR Venues.photo_suffix IS NOT NULL THEN 0 ELSE 1 END AS DetailViewType FROM Venues %3$s ##TAG_FILTER## ORDER BY ##SORT_ORDER##",
			latitude, longitude, filterClause);
	}

	@Override
	public void onDataReady(ArrayList<PreferenceKeys.IdProvider> data)
	{
		LocationTracker locationManager = LocationTracker.getInstance(activity);
		if (data != null && data.size() > 0) {
			if (getSortOrder().titleId == 50902) {
				final Location currentPosition = locationManager.getLastLocation();
				// Cant work if no location !
				if (currentPosition == null) {
					// With no position, the whole list is cleared. The fragment sees the empty
					// result and shows its location error.
					data.clear();
				}
				else {
					// Remove invalid coords
					ArrayList<PreferenceKeys.IdProvider> remove = new ArrayList<>();
					for (PreferenceKeys.IdProvider e : data) {
						if (!(e instanceof TypedRecord))
							continue;
						TypedRecord entry = (TypedRecord) e;
						// Rows missing either coordinate are removed first so that getDouble in
						// the comparator is never called on them.
						if (entry.get("Latitude") == null || entry.get("Longitude") == null)
							remove.add(entry);
					}
					data.removeAll(remove);

					// Sort venues according to distance from current location
					Collections.sort(data, (o1, o2) -> {
						if (o1 instanceof TypedRecord && o2 instanceof TypedRecord) {
							TypedRecord entry1 = (TypedRecord) o1;
							TypedRecord entry2 = (TypedRecord) o2;
							float[] results = new float[2];
							Location.distanceBetween(currentPosition.getLatitude(), currentPosition.getLongitude(), entry1.getDouble("Latitude"), entry1.getDouble("Longitude"), results);
							int distance1 =  (int)results[0];
							Location.distanceBetween(currentPosition.getLatitude(), currentPosition.getLongitude(), entry2.getDouble("Latitude"), entry2.getDouble("Longitude"), results);
							int distance2 =  (int)results[0];
							// Ascending by truncated meters, nearest first. Non-TypedRecord items
							// compare as equal.
							return distance1 - distance2;
						}
						else
							return 0;
					});
				}
			}
			else if (getSortOrder().titleId == 50903) {
				for (PreferenceKeys.IdProvider e : data) {
					if (!(e instanceof TypedRecord))
						continue;
					TypedRecord entry = (TypedRecord) e;

					String title = entry.getString("TitleOrder");
					// Rows with an empty TitleOrder, or whose normalized first character is not
					// A–Z, fall into the '#' section.
					char[] section = TextUtils.isEmpty(title) ? new char[] { '#' } : new char[] {CharUtils.normalizeChar(title.charAt(0))};
					if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(section[0]) < 0)
						section[0] = '#';

					// indexOf finds the first equal element, so a header is decided by comparison
					// with the nearest earlier TypedRecord.
					int currentIndex = data.indexOf(entry);
					boolean shouldAddHeader = (currentIndex >= 0);
					if (currentIndex > 0) {
						TypedRecord previousEntry = null;
						do {
							Object o = data.get(--currentIndex);
							if (o instanceof TypedRecord)
								previousEntry = (TypedRecord)o;
						} while (currentIndex > 0 && previousEntry == null);
						char[] previousSection = previousEntry != null && !TextUtils.isEmpty(previousEntry.getString("TitleOrder"))
								? new char[] {CharUtils.normalizeChar(previousEntry.getString("TitleOrder").charAt(0))}
								: new char[] {'#'};
						if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(previousSection[0]) < 0)
							previousSection[0] = '#';
						// Example: two rows in the same letter section in sequence give a header
						// only on the first. The list's first row always gets one, because
						// currentIndex is 0.
						if (previousEntry != null && new String(previousSection).equals(new String(section))) {
							shouldAddHeader = false;
						}
					}

					if (shouldAddHeader) {
						entry.setName(new String(section));
					}
				}
			}
		}
		// Called in every case, including empty or null data, so listeners are always notified.
		super.onDataReady(data);
	}

	@Override
	public int getDefaultObjectType() {
		return 4;
	}

	@Override
	public int getLoaderId() {
		return 4;
	}
}
