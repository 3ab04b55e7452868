package com.allevan.android.goevent.goframework.manager.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.goframework.manager.FlushableManager;
import com.allevan.android.goevent.goframework.manager.map.model.MapLocation;
import com.allevan.android.goevent.goframework.manager.map.model.MapPoint;
import com.allevan.android.goevent.goframework.map.MapSyncingService;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.goframework.util.FileUtils;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.TimeConstants;
import com.allevan.android.goevent.modules.googlemap.PersonalVenueMarker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manager class for retrieval of map tiles from file.
 */
public class MapManager implements FlushableManager {
	/**
	 * Private singleton instance of this manager.
	 */
	private static MapManager instance;

	private static final long cacheExpiryMillis = TimeConstants.HOUR_IN_MILLIS * 24L; // 24Hrs;
	private static final String mapDirPattern =
			("Maps" + File.separator + "map_%d_%s" + File.separator + "%s");
	private static final String tilePathPattern =
			("%s" + File.separator + "%d" + File.separator + "%d" + File.separator + "%d.png");
	private static final String overlayDefaultPath =
			("Maps" + File.separator + "overlay_default_tile.png");
	private static Pattern mapDirRegex = Pattern.compile("map_([0-9]+)_([0-9]+)");
	private static Pattern mapNameRegex = Pattern.compile("([0-9]+)_([0-9]+)");
	private static Pattern nameSplitRegex = Pattern.compile("");
	private Context context;
	private int syncState = -1;
	/**
	 * Path to the tile directories for all maps in the repository.
	 */
	private SparseArray<String> tileDirPaths = new SparseArray<String>();
	/**
	 * Path to the thumbnail image for all maps in the repository.
	 */
	private SparseArray<String> thumbnailPaths = new SparseArray<String>();
	private long lastSyncTime;
	/**
	 * Mapping of zoom level database values to Google Map API magic numbers.
	 */
	private SparseIntArray zoomLevels = new SparseIntArray();
	/**
	 * The list of Map names for this client, including version numbers.
	 */
	private HashSet<String> mapNames = new HashSet<String>();
	private ArrayList<MapChangeListener> listeners = new ArrayList<>();
	private HashMap<Integer, MapLocation> mapsById;

	private MapManager(Context context) {
		this.context = context.getApplicationContext();
		reload();
	}

	private void initZoomLevels() {
		zoomLevels.clear();

		zoomLevels.put(1, 5);
		zoomLevels.put(2, 9);
		zoomLevels.put(3, 11);
		zoomLevels.put(4, 13);
		zoomLevels.put(5, 14);
		zoomLevels.put(6, 15);
		zoomLevels.put(7, 16);
		zoomLevels.put(8, 17);
		zoomLevels.put(9, 19);
		zoomLevels.put(10, 21);
	}

	private void persistItems(ArrayList<PersonalVenueMarker> toInsert) {
		EncryptedSharedPreferences prefs = new EncryptedSharedPreferences("goevent", context);
		String json = new Gson().toJson(toInsert, new TypeToken<ArrayList<PersonalVenueMarker>>() {
		}.getType());
		prefs.edit().putString(PreferenceKeys.mapPersonalMarkersKey(), json).apply();
	}

	/**
	 * Retrieve the singleton instance of this manager.
	 *
	 * @return MapManager singleton instance
	 */
	public static MapManager getInstance(Context context) {
		if (instance == null) {
			instance = new MapManager(context);
		}

		return instance;
	}

	/**
	 * Scan the map assets and extract map names.
	 */
	private void scanAssetMaps() {
		AssetManager am = context.getAssets();

		try {
			for (String mapName : am.list("Maps")) {
				if (mapDirRegex.matcher(mapName).find()) {
					String replaceMapName = "";

					/*
					 * Check if this is a new version of an existing map.
					 */
					boolean mapExists = false;
					for (String name : mapNames) {
						Matcher re = mapNameRegex.matcher(name);
						Matcher reMap = mapNameRegex.matcher(mapName);
						if (re.find() && reMap.find() && re.groupCount() >= 2 && reMap.groupCount() >= 2) {
							if (reMap.group(1).equalsIgnoreCase(re.group(1))) {
								mapExists = true;
								/*
								 * Compare dates.
								 */
								if (re.group(2).compareToIgnoreCase(reMap.group(2)) < 0) {
									int mapId = Integer.valueOf(re.group(1));
									thumbnailPaths.remove(mapId);
									tileDirPaths.remove(mapId);
									replaceMapName = name;
									mapExists = false;
								}
								break;
							}
						}
					}

					if (replaceMapName.length() > 0) {
						mapNames.remove(replaceMapName);
					}

					if (!mapExists) {
						mapName = mapName.replace("map_", "");
						mapNames.add(mapName);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private float getMaxZoom(int mapId) {
		String[] tileNames = listTileNames(mapId);

		return Float.parseFloat(tileNames[tileNames.length - 1]);
	}

	private float getMinZoom(int mapId) {
		String[] tileNames = listTileNames(mapId);

		return Float.parseFloat(tileNames[0]);
	}

	private String getMapSuffix(int mapId) {
		for (String name : mapNames) {
			if (name.startsWith(String.format(Locale.US, "%d_%s", mapId, ""))) {
				return name.split("_")[1];
			}
		}

		return "";
	}

	/**
	 * Loads custom "Personal Markers" from the Secure Preferences and add them to the list
	 *
	 * @return the stored personal markers
	 */
	private ArrayList<PersonalVenueMarker> loadItems() {
		EncryptedSharedPreferences prefs = new EncryptedSharedPreferences("goevent", context);
		String json = prefs.getString(PreferenceKeys.mapPersonalMarkersKey(), "[]");
		return
				new Gson().fromJson(json, new TypeToken<ArrayList<PersonalVenueMarker>>() {
				}.getType());
	}

	/**
	 * List the names of all available mapId tiles.
	 *
	 * @return the tile directory names, sorted numerically
	 */
	private String[] listTileNames(int mapId) {
		String path = tileDirPaths.get(mapId);

		String[] list = null;
		try {
			if (path == null) {
				AssetManager am;

				am = context.getAssets();
				list = am.list(String.format(Locale.US, mapDirPattern, mapId, getMapSuffix(mapId),
						"tiles")
				);

			} else {

				list = new File(path).list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return !filename.startsWith("__") && !filename.startsWith(".");
					}
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		/*
		 * Sort in numerical order.
		 */
		Arrays.sort(list, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
			}

		});

		return list;
	}

	/**
	 * Scans the internal storage and the assets for any available mapId tiles.
	 */
	private synchronized void reload() {
		long startTime = System.currentTimeMillis();
		initZoomLevels();

		/*
		 * Check for any tiles to be merged.
		 */
		File mergeDir = new File(FileUtils.getWaitingForMergeMapsPath(context));
		if (mergeDir.exists() && mergeDir.isDirectory()) {
			File[] mapDirs = mergeDir.listFiles();
			for (File mapDir : mapDirs) {
				try {
					Matcher mapDirMatcher = mapDirRegex.matcher(mapDir.getName());
					if (mapDirMatcher.find()) {
						/*
						 * Found a valid directory containing map files. Move the files to the
						 * correct
						 * directory, deleting any existing directories of the map.
						 */
						String replaceDirPath =
								(FileUtils.getMapsPath(context) + File.separator + mapDirMatcher.group
										(0) + File.separator);

						/*
						 * Delete existing versions of this map.
						 */
						File dir = new File(FileUtils.getMapsPath(context));
						if (dir.exists() && dir.isDirectory()) {
							String findPattern = "map_" + mapDirMatcher.group(1) + "_";
							HashSet<File> deleteTargets = new HashSet<File>();

							for (File fileOnDisk : dir.listFiles()) {
								if (fileOnDisk.exists() && fileOnDisk.isDirectory()) {
									if (fileOnDisk.getName().contains(findPattern)) {
										deleteTargets.add(fileOnDisk);
									}
								}
							}

							for (File deleteTarget : deleteTargets) {
								FileUtils.deleteRecursively(deleteTarget, true);
							}
						}

						/*
						 * Move thumbnail.
						 */
						File thumbnail = new File(mapDir.getAbsolutePath
								() + File.separator + "thumbnail.png");
						FileUtils.moveFileIfAbsent(thumbnail, new File(replaceDirPath));

						/*
						 * Move tiles.
						 */
						File tileDir = new File(mapDir.getAbsolutePath() + File.separator + "tiles");
						File tileDirReplacement = new File(replaceDirPath + "tiles" + File.separator);

						if (tileDir.exists()) {
							if (tileDirReplacement.exists()) {
								FileUtils.deleteRecursively(tileDirReplacement, false);
							}
						}

						FileUtils.moveDirectoryContents(tileDir, tileDirReplacement);
					}
				} catch (Exception e) {
				}
			}

			FileUtils.deleteRecursively(mergeDir, true);
		}

		/*
		 * Scan the disk for maps and extract map names.
		 */
		tileDirPaths.clear();
		thumbnailPaths.clear();
		mapNames = new HashSet<String>();
		File dir = new File(FileUtils.getMapsPath(context));
		if (dir.exists() && dir.isDirectory()) {
			for (File fileOnDisk : dir.listFiles()) {
				try {
					Matcher mapId = mapDirRegex.matcher(fileOnDisk.getName());
					if (mapId.find()) {
						int mapIdInt = Integer.parseInt(mapId.group(1));
						mapNames.add(fileOnDisk.getName().replace("map_", ""));

						File tileDir = new File(fileOnDisk.getAbsolutePath() + File.separator + "tiles");
						if (tileDir.exists()) {
							tileDirPaths.put(mapIdInt, tileDir.getAbsolutePath());
						}

						File thumb = new File(fileOnDisk.getAbsolutePath
								() + File.separator + "thumbnail.png");
						if (thumb.exists()) {
							thumbnailPaths.put(mapIdInt, thumb.getAbsolutePath());
						}
					}
				} catch (Exception e) {
				}
			}
		}

		scanAssetMaps();
		loadMaps();

	}

	private boolean hasTiles(int mapId) {
		String[] assets = null;
		try {
			assets = context.getAssets().list(
					String.format(Locale.US,
							mapDirPattern,
							mapId,
							getMapSuffix(mapId),
							"tiles")
			);
		} catch (IOException e) {
		}

		return tileDirPaths.get(mapId) != null || assets.length > 0;
	}

	/**
	 * Load the maps configured for this client from the database data.
	 */
	private void loadMaps() {
		mapsById = new HashMap<>();

		SQLiteDatabase db = SqliteDatabaseManager.getInstance(context).getDatabase();
		Cursor c = SqliteDateFormats.rawQuery(
				db,
				"SELECT _id, name, show_google_map, center_latitude, center_longitude, " +
						"center_radius, sort_order, has_overlay, overlay_suffix, " +
						"zoom_level, display_in_list, display_google_markers, " +
						"background_color " +
						"FROM Maps " +
						"ORDER BY sort_order ASC"
		);
		if (c == null) {
			// Fall back to the query without the display and color columns.
			c = SqliteDateFormats.rawQuery(
					db,
					"SELECT _id, name, show_google_map, center_latitude, center_longitude, " +
							"center_radius, sort_order, has_overlay, overlay_suffix, " +
							"zoom_level " +
							"FROM Maps " +
							"ORDER BY sort_order ASC"
			);
		}
		if(c != null) {
			boolean hasDisplayColumns = c.getColumnCount() > 12;
			while (c.moveToNext()) {
				int id = c.getInt(0);
				String title = c.getString(1);
				Boolean showGoogleMap = c.getInt(2) != 0;
				double latitude = c.getDouble(3);
				double longitude = c.getDouble(4);
				int radius = c.getInt(5);
				boolean displayInList = (!hasDisplayColumns || c.isNull(10) || (c.getInt(10) == 1));

				int displayGoogleMarkers = hasDisplayColumns ? c.getInt(11) : 0;
				String backgroundColor = hasDisplayColumns ? c.getString(12) : null;

				int sortOrder = c.getInt(6);
				boolean hasOverlay = c.getInt(7) != 0 && hasTiles(id);
				float minZoom = hasOverlay ? getMinZoom(id) : 0.0f;
				float maxZoom = hasOverlay ? getMaxZoom(id) : 0.0f;
				String overlaySuffix = c.getString(8);

				int zoomLevel = 6;
				if (!c.isNull(2) && !c.isNull(9)) {
					zoomLevel = c.getInt(9);
				}

				zoomLevel = zoomLevels.get(zoomLevel);

				MapLocation location = new MapLocation(id, title, showGoogleMap, latitude, longitude,
						radius, sortOrder, hasOverlay, minZoom, maxZoom + 2, overlaySuffix,
						zoomLevel, displayInList, displayGoogleMarkers, backgroundColor);

				mapsById.put(id, location);
			}
			c.close();
		}


		c = SqliteDateFormats.rawQuery(
				db,
				"SELECT map_id, venue_id, latitude, longitude FROM VenuesLocations");

		if(c != null) {
			while (c.moveToNext()) {
				int mapId = c.getInt(0);
				int venueId = c.getInt(1);
				double latitude = c.getDouble(2);
				double longitude = c.getDouble(3);

				if(mapsById.get(mapId) != null) {
					MapLocation location = mapsById.get(mapId);
					location.getPoints().append(venueId, new MapPoint(mapId, venueId, latitude, longitude));
				}
			}
		}

		/*
		 * Load Personal Markers (if present) from SharedPreferences and added to the map
		 */
		EncryptedSharedPreferences prefs = new EncryptedSharedPreferences("goevent", context);
		String json = prefs.getString(PreferenceKeys.mapPersonalMarkersKey(), null);

		Gson gson = new Gson();
		if (json != null) {
			ArrayList<PersonalVenueMarker> items =
					gson.fromJson(json, new TypeToken<ArrayList<PersonalVenueMarker>>() {
					}.getType());

			for (PersonalVenueMarker marker : items) {
				int mapId = marker.getMapId();

				//need to make sure to add without duplication, and that the map still all exists
				if (mapsById.get(mapId) != null
						&& !mapsById.get(mapId).getOverlays().contains(marker)) {
					mapsById.get(mapId).getOverlays().add(marker);
				}
			}
		}
	}

	public void removePersonalMarker(PersonalVenueMarker marker, int mapId) {

		MapLocation location = MapManager.getInstance(context).getMaps().get(mapId);
		if (location != null) {
			location.getOverlays().remove(marker);


			ArrayList<PersonalVenueMarker> items = loadItems();
			items.remove(marker);
			persistItems(items);
		}
	}

	/**
	 * Sets the current status of maps synchronization.
	 *
	 * @param state
	 */
	public synchronized void setSyncState(int state) {
		switch (state) {
			// busy
			case 1:
				if (syncState == -1) {
					syncState = state;
				}

				break;

			// error
			case 2:
				syncState = state;
				break;

			// complete
			case 0:
				if (syncState != 2) {
					lastSyncTime = System.currentTimeMillis();
				}
				syncState = -1;
				break;

			default:
				syncState = -1;
		}
	}

	public void sync() {
		sync(false);
	}

	public void sync(boolean force) {
		switch (syncState) {
			case 1:
			case 0:
			case 2:
				break;

			default:
				if (force || lastSyncTime == -1 || lastSyncTime + cacheExpiryMillis < System
						.currentTimeMillis()) {
					setSyncState(1);

					JobIntentService.enqueueWork(context, MapSyncingService.class, MapSyncingService
							.syncToken, new Intent(Intent.ACTION_SYNC));
				}
		}
	}

	public void addListener(MapChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Adds a Personal Marker to the mapId and the preferences
	 */
	public void addPersonalMarker(PersonalVenueMarker personalMarker, int mapId) {
		MapLocation location = MapManager.getInstance(context).getMaps().get(mapId);

		if (location != null) {
			location.getOverlays().add(personalMarker);

			ArrayList<PersonalVenueMarker> items = loadItems();
			items.add(personalMarker);
			persistItems(items);
		}
	}

	public synchronized InputStream openOverlayDefault() {
		try {
			return context.getAssets().open(overlayDefaultPath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public int getDefaultZoom() {
		return zoomLevels.get(6);
	}

	@Override
	public void flush(Context context) {
		reload();
	}

	/**
	 * Find the first map that contains a venue with the specified {@code venueId}.
	 * @param venueId the venue id to locate
	 * @return the MapLocation that contains the specified venueId, or null if not found
	 */
	public MapLocation findMapForVenue(int venueId) {
		for(MapLocation ml : getMapList()) {
			MapPoint mp = ml.getPoints().get(venueId);
			if(mp != null) {
				return ml;
			}
		}
		return null;
	}

	public String joinMapNames(String separator) {
		StringBuilder builder = new StringBuilder();

		for (String name : mapNames) {
			if (builder.length() > 0) {
				builder.append(separator);
			}

			String[] parts = name.split("_");
			String date = parts[1];

			Matcher m = nameSplitRegex.matcher(date);

			builder.append(parts[0]).append(" ");
			if (m.find()) {
				StringBuffer sb = new StringBuffer();
				m.appendReplacement(sb, "");
				builder.append(sb.toString());
			} else {
				builder.append(date);
			}
		}

		return builder.toString();
	}

	/**
	 * Get the list of map names.
	 *
	 * @return the joined map names
	 */
	public String getMapNames() {
		return joinMapNames("");
	}

	/**
	 * Get the list of map names.
	 *
	 * @return the joined map names
	 */
	public String getMapNamesDisplay() {
		return joinMapNames("");
	}

	/**
	 * Get the list of available maps.
	 *
	 * @return the maps keyed by id
	 */
	public HashMap<Integer, MapLocation> getMaps() {
		return mapsById;
	}

	public ArrayList<Integer> getAvailableMapIds() {
		ArrayList<Integer> availableMapIds = new ArrayList<>();

		for (MapLocation mapLocation : getMapList()) {

			if (mapLocation.hasSnippet()) {
				boolean isAvailable = true;
				String prefix = String.format(
						Locale.US,
						"%d_%s",
						mapLocation.getId(),
						""
				);

				for (String name : mapNames) {
					if (name.startsWith(prefix)) {
						String[] parts = name.split("_");
						if (parts.length >= 2) {
							/*
							 * The last matching local version decides: only a snippet newer
							 * than it keeps the map in the list.
							 */
							isAvailable = mapLocation.getSnippet().compareToIgnoreCase(parts[1]) > 0;
						}
					}
				}

				if (isAvailable) {
					availableMapIds.add(mapLocation.getId());
				}
			}
		}

		return availableMapIds;
	}

	public List<MapLocation> getMapList() {
		return new ArrayList<MapLocation>(getMaps().values());
	}

	/**
	 * Open the thumbnail InputStream for a mapId id.
	 *
	 * @param context
	 * @param mapId the mapId to be opened
	 * @return a new InputStream for the mapId thumbnail
	 */
	public synchronized InputStream openThumbnail(Context context, int mapId) throws IOException {
		String path = thumbnailPaths.get(mapId);
		if (path == null) {
			AssetManager am = context.getAssets();
			return am.open(String.format(Locale.US,
					mapDirPattern,
					mapId,
					getMapSuffix(mapId),
					"thumbnail.png")
			);
		} else {
			return new FileInputStream(path);
		}
	}

	/**
	 * Decode the bitmap for a mapId at the specified zoom level and tile coordinates.
	 *
	 * @param mapId  the mapId id
	 * @param zoom the zoom level
	 * @param x    the tile x coordinate
	 * @param y    the tile y coordinate
	 * @return the Bitmap for the zoom and tile requested
	 */
	public synchronized Bitmap decodeTile(int mapId, int zoom, int x, int y) throws IOException {
		try (InputStream tileStream = openTileStream(mapId, zoom, x, y)) {
			return BitmapFactory.decodeStream(tileStream);
		}
	}

	/**
	 * Open the InputStream for a tile using the given zoom level and tile coordinates.
	 *
	 * @param mapId  the mapId id
	 * @param zoom the zoom level
	 * @param x    the tile x coordinate
	 * @param y    the tile y coordinate
	 * @return a new InputStream for the corresponding tile
	 */
	public synchronized InputStream openTileStream(int mapId, int zoom, int x, int y) throws IOException {
		String path = tileDirPaths.get(mapId);

		if (path == null) {
			AssetManager am = context.getAssets();
			return am.open(String.format(Locale.US, tilePathPattern,
					String.format(Locale.US,
							mapDirPattern,
							mapId,
							getMapSuffix(mapId),
							"tiles"
					), zoom, x, y));
		} else {
			return new FileInputStream(String.format(Locale.US,
					tilePathPattern,
					path,
					zoom,
					x,
					y
			));
		}
	}

	public String getVenueIds(MapLocation mapLocation) {
		StringBuilder sb = new StringBuilder();
		SparseArray<MapPoint> points = mapLocation.getPoints();

		if(points != null && points.size() > 0) {
			for(int i = 0; i < mapLocation.getPoints().size(); i++) {
				sb.append(',');
				sb.append(String.valueOf(points.keyAt(i)));
			}

			return sb.substring(1);
		} else {
			return null;
		}
	}

	public void removeListener(MapChangeListener listener) {
		listeners.remove(listener);
	}

	public interface MapChangeListener {}
}
