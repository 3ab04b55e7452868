/*
 * Tracks the device location through the platform LocationManager and passes fixes to registered
 * LocationCallback2 listeners with a status code. 1027 carries a location, 1025 reports that no
 * usable provider exists or the fix was lost, and 1026 reports that a fix is being awaited.
 * requestUpdates adds a listener and, for the first one, subscribes every non-passive provider;
 * removeListener unsubscribes once the last listener leaves, and every public request passes
 * through PermissionManager first. refresh drives an internal callback that logs the nearest venue
 * to analytics once a fix within 130 m accuracy arrives. The distance helpers turn the last fix
 * into a walking-time label.
 */
package com.allevan.android.goevent.goframework.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.goframework.util.LocationRationaleDialog;
import com.allevan.android.goevent.goframework.util.PermissionManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.TimeConstants;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

/**
 * Wrapper for Android's LocationManager
 */
public class LocationTracker implements FlushableManager, LocationListener {

    /**
     * Minimum time between platform updates for each provider, paired with a 10 m minimum distance
     * in requestUpdates.
     */
    private static final long locationIntervalMs = 15 * TimeConstants.SECOND_IN_MILLIS;
    /**
     * refresh(false) only requests again once the last refresh started longer ago than this.
     */
    private static final long staleLocationMs = 30 * TimeConstants.MINUTE_IN_MILLIS;
    /**
     * Delay after which refreshRunnable drops the internal callback, so each refresh attempt waits
     * about 30 seconds at most unless a good fix ends it sooner.
     */
    private static final long retryDelayMs = 30 * TimeConstants.SECOND_IN_MILLIS;
    // Interfaces
    public interface LocationCallback2 {

        /**
         * location is null for 1025 and 1026.
         */
        void onLocationUpdate(int code, Location location);
    }
    // Instance
    private static LocationTracker instance;
    // Attributes
    private final LocationManager locationManager;
    private Handler handler;
    /**
     * Posted by refresh and not cancelled when a fix arrives earlier. Removing an already absent
     * callback only repeats the empty-list check in removeListener.
     */
    private Runnable refreshRunnable;
    /**
     * Best fix accepted so far by isBetterLocation; cleared when its provider is disabled.
     */
    private Location lastLocation;
    /**
     * Weak, so a stored activity can still be collected. PermissionManager receives whatever it
     * holds, which may be null.
     */
    private WeakReference<FragmentActivity> activityRef = new WeakReference<>(null);
    /**
     * Internal callback used only by refresh; created once by initCallback.
     */
    private LocationCallback2 locationCallback;
    /**
     * Copy-on-write, so notifyCallbacks iterates a snapshot and callbacks may remove themselves
     * while being notified.
     */
    private CopyOnWriteArrayList<LocationCallback2> callbacks;
    /**
     * -1 means refresh has never run, which makes the first refresh(false) always go ahead.
     */
    private long lastUpdateTime = -1;

    // Constructor

    private LocationTracker(Context context) {
        this.handler = new Handler();
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                LocationTracker.this.removeListener(LocationTracker.this.locationCallback);
            }
        };
        this.callbacks = new CopyOnWriteArrayList<>();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        this.initCallback(context);
    }

    // Private methods

    private void requestUpdates(LocationCallback2 callback) {

        // Platform updates are subscribed only when this is the first listener, so repeated
        // requests do not register the provider twice. removeListener undoes the subscription when
        // the list empties again.
        boolean schedule = false;

        if (this.callbacks.size() == 0) {
            schedule = true;
        }

        // Add the callback to the set of callbacks, it will be called on all location updates
        this.callbacks.addIfAbsent(callback);

        // Request a location update on the last known location
        boolean gotLocationUpdate = false, isAnyProviderOn = false;
        // Passing false also returns disabled providers, so the loop can still tell whether any is
        // enabled. The passive provider is excluded from both the checks and the subscriptions.
        List<String> providers = this.locationManager.getProviders(false);
        providers.remove(LocationManager.PASSIVE_PROVIDER);

        if (providers.size() == 0) {
            // No non-passive provider exists, so 1025 goes out right away and nothing is
            // subscribed, although the callback stays registered.
            this.notifyCallbacks(1025, null);

        } else {
            for (String provider : providers) {

                if (this.locationManager.isProviderEnabled(provider)) {
                    isAnyProviderOn = true;
                }

                // Only the first last-known fix that beats lastLocation is adopted; once one is
                // taken, later providers are not compared.
                if (!gotLocationUpdate) {
                    Location newLocation = this.locationManager.getLastKnownLocation(provider);

                    if (newLocation != null && this.isBetterLocation(newLocation, this.lastLocation)) {
                        this.lastLocation = newLocation;
                        gotLocationUpdate = true;
                    }
                }

                if (schedule) {
                    // Minimum distance of 10 meters between updates
                    this.locationManager.requestLocationUpdates(provider, locationIntervalMs, 10.0F, this);
                }
            }

            /**
             * If we have a location it's better than nothing, we notify the listener immediately.
             * If not we notify he that we're trying to locate.
             */
            if (this.lastLocation != null) {
                // We notify of the most recent known location right away
                this.notifyCallbacks(1027, this.lastLocation);
            } else {
                // With no fix at all, listeners learn whether one is being awaited (1026, at least
                // one provider enabled) or cannot come (1025, all disabled).
                if (isAnyProviderOn) {
                    this.notifyCallbacks(1026, null);
                } else {
                    if (isAnyProviderOn) {
                        this.notifyCallbacks(1026, null);
                    } else {
                        this.notifyCallbacks(1025, null);
                    }
                }
            }
        }
    }

    /**
     * Every registered callback receives the code, not only the one that triggered the call, so an
     * earlier listener can receive the same 1027 fix again.
     */
    private void notifyCallbacks(int code, Location location) {

        for (LocationCallback2 callback : this.callbacks) {
            callback.onLocationUpdate(code, location);
        }
    }

    private void refresh(boolean forceRefresh) {

        // Runs when forced, on the first call, or when the last refresh started over 30 minutes
        // ago. For example, a refresh at minute 0 makes refresh() do nothing until after minute
        // 30.
        if ((forceRefresh || (this.lastUpdateTime == -1 || ((this.lastUpdateTime + staleLocationMs)
            < System.currentTimeMillis())))) {
            this.lastUpdateTime = System.currentTimeMillis();
            this.requestLocation(this.locationCallback);

            // The internal callback is removed after 30 seconds even without a fix. When it was
            // the last listener, that also releases the platform updates.
            this.handler.postDelayed(this.refreshRunnable, retryDelayMs);
        }
    }

    private void initCallback(final Context context) {

        if (this.locationCallback == null) {
            // Captures the context passed when the singleton was created and uses it later for the
            // venue lookup.
            this.locationCallback = new LocationCallback2() {

                @Override
                public void onLocationUpdate(int code, Location location) {

                    switch (code) {

                        case 1027: // Location update

                            // Only a fix within 130 m accuracy ends the attempt and gets logged.
                            // Coarser fixes and 1026 leave it waiting until refreshRunnable fires.
                            if (location != null && location.getAccuracy() <= 130) {
                                LocationTracker.this.removeListener(this);
                                LocationTracker.this.logNearbyVenue(context, location);
                            }
                            break;

                        case 1025: // Location disabled
                            LocationTracker.this.removeListener(this);
                            break;
                    }
                }
            };
        }
    }

    public static LocationTracker getInstance(Context context) {

        if (instance == null) {
            instance = new LocationTracker(context);
        }

        // Each call with a FragmentActivity replaces the activity that PermissionManager will use;
        // other contexts leave the previous one in place.
        if (context instanceof FragmentActivity) {
            instance.activityRef = new WeakReference<>((FragmentActivity) context);
        }
        return instance;
    }

    private void checkLastKnown(String provider) {
        // A better last-known fix is announced as 1027. When this provider has nothing and no fix
        // is held, listeners get 1026 to keep waiting; a known but worse fix triggers nothing.
        Location newLocation = this.locationManager.getLastKnownLocation(provider);

        if (newLocation != null) {
            if (this.isBetterLocation(newLocation, this.lastLocation)) {
                this.lastLocation = newLocation;
                this.notifyCallbacks(1027, newLocation);
            }
        } else if (this.lastLocation == null) {
            this.notifyCallbacks(1026, null);

        }
    }

    private boolean isBetterLocation(Location location, Location currentBestLocation) {

        if (currentBestLocation == null) {

            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older (by more than two minutes)
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Fixes more than two minutes apart are judged on age alone: a fix three minutes newer
        // wins and one three minutes older loses, whatever their accuracy.
        boolean isSignificantlyNewer = timeDelta > 120000L;
        boolean isSignificantlyOlder = timeDelta < -120000L;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;

        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean locationLessAccurate = accuracyDelta > 0;
        boolean locationMoreAccurate = accuracyDelta < 0;
        boolean locationMuchLessAccurate = accuracyDelta > 50;

        // Check if the old and new location are from the same provider
        boolean sameProvider = this.sameProvider(location.getProvider(), currentBestLocation.getProvider());

        // Determine location quality using
        //  a combination of timeliness and accuracy
        if (locationMoreAccurate) {
            return true;

        } else if (isNewer && !locationLessAccurate) {
            return true;

        } else {
            // For example, a fix 30 seconds newer with accuracy 40 m against 20 m has a delta of
            // 20. That is worse but not by more than 50, so it wins only when both fixes came from
            // the same provider.
            return isNewer && !locationMuchLessAccurate && sameProvider;
        }
    }

    private boolean sameProvider(String provider1, String provider2) {

        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    private void logNearbyVenue(Context context, Location location) {

        // Get all venues with locations
        SQLiteDatabase db = SqliteDatabaseManager.getInstance(context).getDatabase();

        Cursor cursor = null;
        String venueName = null;
        int venueId = 0;
        double latitude;
        double longitude;
        float[] distance = new float[2];
        // Starts at the float maximum so the first venue under the threshold always becomes the
        // candidate.
        float minDistance = Float.MAX_VALUE;

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT Venues._id              AS Id, ");
        builder.append("Venues.title            AS Title, ");
        builder.append("Venues.gps_latitude     AS Latitude, ");
        builder.append("Venues.gps_longitude    AS Longitude ");
        builder.append("FROM Venues ");
        builder.append("WHERE Venues.gps_latitude IS NOT NULL ");
        builder.append("AND Venues.gps_longitude IS NOT NULL");

        cursor = SqliteDateFormats.rawQuery(db, builder.toString());

        if (cursor != null) {

            while (cursor.moveToNext()) {

                latitude = CursorReader.getDouble(cursor, "Latitude");
                longitude = CursorReader.getDouble(cursor, "Longitude");

                // distance[0] receives the distance in meters; the second slot gets the initial
                // bearing, which is not read.
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, distance);

                // Get most relevant venue
                int meters = (int) distance[0];

                // Only venues closer than 65 m qualify, and the nearest one wins. The int
                // truncation means 64.9 m counts as 64.
                if (meters < 65 && meters < minDistance) {
                    minDistance = meters;
                    venueName = CursorReader.getString(cursor, "Title");
                    venueId = CursorReader.getInt(cursor, "Id");
                }
            }

            cursor.close();
        }

        // Sent even when no venue qualified, in which case the identifier is 0 and the title is
        // null.
        Bundle bundle = new Bundle();
        bundle.putString("event_gps_lat", Double.toString(location.getLatitude()));
        bundle.putString("event_gps_long", Double.toString(location.getLongitude()));
        bundle.putInt("event_identifier", venueId);
        bundle.putString("event_title", venueName);

        GOAnalyticsManager.Companion.from(context).trackEvent("geolocated", bundle);
    }

    private int distanceScore(Location location, LatLng venueLatLng, FragmentActivity activity) {
        // Gives Integer.MAX_VALUE when fine location is not granted or either position is missing,
        // which getDistanceText turns into an empty label.
        if (PermissionManager.getInstance(activity)
            .isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            int score;
            if (venueLatLng != null && location != null) {
                float[] distance = new float[1];
                // For example, 1000 m gives floor(1000 * 60 / 2500) = 24 minutes, and anything
                // under about 41.7 m floors to 0.
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), venueLatLng.latitude, venueLatLng.longitude, distance);

                // Walking time in minutes, at 2500 meters per hour
                score = (int) Math.floor(distance[0] * 60 / 2500);
                return score;
            }
        }
        return Integer.MAX_VALUE;
    }

    public void refresh() {
        this.refresh(false);
    }

    public GpsStatus getGpsStatus() {
        return this.locationManager.getGpsStatus(null);
    }

    // Public methods

    public Location getLastLocation() {
        return this.lastLocation;
    }

    public boolean isListening(LocationCallback2 callback) {
        return this.callbacks.contains(callback);
    }

    @Override
    public void onLocationChanged(Location location) {

        // Platform updates pass through isBetterLocation, so a worse fix from a second provider is
        // dropped without notifying anyone.
        if (isBetterLocation(location, this.lastLocation)) {
            this.lastLocation = location;
            this.notifyCallbacks(1027, location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

        // The held fix is dropped when the disabled provider is the one it came from, or when
        // nothing is held. Listeners then get 1025, which also makes the internal callback
        // unregister itself.
        if (provider == null || this.lastLocation == null || provider.equals(lastLocation.getProvider())) {
            this.lastLocation = null;
            this.notifyCallbacks(1025, null); // No location
        }
    }

    @Override
    public void onProviderEnabled(final String provider) {
        // Runs checkLastKnown only through the permission path, showing explanations if needed.
        // This lets a re-enabled provider report its last-known fix without waiting for the next
        // update.
        PermissionManager.getInstance(activityRef.get()).handleDeniedPermission(
            Manifest.permission.ACCESS_FINE_LOCATION, true,
            new PermissionManager.SimplePermissionRequest(PermissionManager.PermissionType.LOCATION) {

                @Override
                public void onRequestPermissions() {
                    checkLastKnown(provider);
                }
            });
    }

    /**
     * Automatically requests location if possible or prompts the user depending on the pre-requisites
     */
    public void requestLocation(final LocationCallback2 callback) {

        PermissionManager.getInstance(activityRef.get()).handleDeniedPermission(
            Manifest.permission.ACCESS_FINE_LOCATION, true,
            new PermissionManager.SimplePermissionRequest(PermissionManager.PermissionType.LOCATION) {
                @Override
                public void onRequestPermissions() {
                    requestUpdates(callback);
                }
            });
    }

    /**
     * Requests the location if permissions have already been added
     */
    public void requestLocationWithPermission(final LocationCallback2 callback, boolean showExplanations) {
        // showExplanations is passed on to PermissionManager; requestLocation is the same call
        // with it fixed to true.
        PermissionManager.getInstance(activityRef.get()).handleDeniedPermission(
            Manifest.permission.ACCESS_FINE_LOCATION, showExplanations,
            new PermissionManager.SimplePermissionRequest(PermissionManager.PermissionType.LOCATION) {
                @Override
                public void onRequestPermissions() {
                    requestUpdates(callback);
                }
            });
    }

    /**
     * Request the location and prompt the user with rationale dialog if the permission hasn't been granted
     *
     * @param maps     callback used to get the location update
     * @param activity current activity context, necessary for the permission check
     */
    public void requestLocationOrPrompt(final LocationCallback2 maps, boolean showExplanations,
                                        final FragmentActivity activity) {

        // A null activity skips this local check and goes straight to the PermissionManager path.
        boolean needsPermission = activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        if (needsPermission) {
            EncryptedSharedPreferences prefs = new EncryptedSharedPreferences("goevent", activity);

            // Once the never-ask-again flag is stored, nothing is shown or requested, and the
            // callback receives no code at all.
            boolean hasTappedNeverAskAgain = prefs.getBoolean(PreferenceKeys.locationNeverAskAgainKey(), false);
            if (!hasTappedNeverAskAgain) {
                // Only the first dialog action starts updates, and it calls requestUpdates
                // directly without another PermissionManager pass; the other two actions do
                // nothing.
                LocationRationaleDialog dialog = new LocationRationaleDialog(activity,
                    () -> LocationTracker.this.startUpdates(maps),
                    () -> Unit.INSTANCE,
                    () -> Unit.INSTANCE,
                    false,
                    false,
                    false);
                dialog.show(false);
            }
        } else {
            requestLocationWithPermission(maps, showExplanations);
        }
    }

    /**
     * Returns Unit so it fits the Kotlin function type the dialog expects.
     */
    private Unit startUpdates(LocationCallback2 maps) {
        LocationTracker.this.requestUpdates(maps);
        return Unit.INSTANCE;
    }

    public void removeListener(final LocationCallback2 callback) {

        this.callbacks.remove(callback);

        // When the last listener leaves, platform updates are removed, but only from the granted
        // branch of the permission check. A refusal leaves them registered, and no explanations
        // are shown.
        if (this.callbacks.size() == 0) {

            PermissionManager.getInstance(activityRef.get()).handleDeniedPermission(
                Manifest.permission.ACCESS_FINE_LOCATION, false,
                new PermissionManager.PermissionRequest(PermissionManager.PermissionType.LOCATION) {
                    @Override
                    public void onRequestPermissionsRefused(int requestCode, String[] permission, int[] result) {
                        // No op
                    }

                    @Override
                    public void onRequestPermissionsGranted(int requestCode, String[] permission, int[] result) {
                        LocationTracker.this.locationManager.removeUpdates(LocationTracker.this);
                    }

                    @Override
                    public void moreExplanationsNeeded(String permission, int requestCode) {
                        // No op
                    }
                });
        }
    }

    public String getDistanceText(Location location, LatLng venueLatLng, FragmentActivity activity) {
        String distanceText = "";
        int distanceScore = distanceScore(location, venueLatLng, activity);
        // activity must not be null here, since its application context is read.
        Context context = activity.getApplicationContext();

        // A score of 0 uses text 106523, and 1 to 30 minutes uses the plural text 106530 with the
        // minutes filled in. Anything larger, including Integer.MAX_VALUE, gives an empty string;
        // for example, 24 minutes takes the plural form.
        if (distanceScore == 0) {
            distanceText = TextManager.getInstance(context).getText(106523);

        } else if (distanceScore <= 30 && distanceScore > 0) {
            distanceText = TextManager.getInstance(context)
                .formatPlural(106530, distanceScore, distanceScore);
        }
        return distanceText;
    }

    public String getDistanceTextFor(LatLng venueLocation, FragmentActivity context) {
        // Uses the held fix, so the result is an empty string until some request or update has
        // produced one.
        return getDistanceText(this.getLastLocation(), venueLocation, context);
    }

    public int getDistanceScore(LatLng venueLatLng, FragmentActivity activity) {
        return distanceScore(getLastLocation(), venueLatLng, activity);
    }

    @Override
    public void flush(Context context) {

        // Intentionally left blank
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
