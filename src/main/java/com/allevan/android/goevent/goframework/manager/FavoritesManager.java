/*
 * Keeps the user's favorite actions in the favorites content provider and drives their sync with a
 * server through background job services. addFavorite writes rows flagged must_sync, or holds them
 * in memory while a sync is marked as running; requestFavoritesSync marks the sync and enqueues
 * FavoritesSyncService, and the sync stays marked until endBatch is called. replaceFavorites swaps
 * the table for a server list, then writes the held rows and rebuilds GOFavoriteManager from the
 * stored adds. The hasUnsyncedChanges and syncInProgress flags, together with the sync times in
 * encrypted preferences, decide whether a new request goes out. Login, logout and user details go
 * to one authentication provider chosen at construction, and listeners hear of upid and friends'
 * favorites changes.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.facebook.AccessTokenTracker;
import com.allevan.android.goevent.gcframework.util.NetworkUtils;
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationProviderInterface;
import com.allevan.android.goevent.goframework.authentication.provider.FacebookAuthenticationProvider;
import com.allevan.android.goevent.goframework.authentication.provider.ShowclixAuthenticationProvider;
import com.allevan.android.goevent.goframework.provider.UserDataContract;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.TimeConstants;
import com.allevan.android.goevent.modules.base.favorites.FavoritesSyncService;
import com.allevan.android.goevent.modules.base.favorites.FriendsFavoritesService;
import com.allevan.android.goevent.modules.login.AccountView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesManager implements FlushableManager {
	/**
	 * Callbacks run on the thread that calls setUpid or onUserChanged, in order of registration.
	 */
	public interface Listener {
		/** Called when a new upid is stored. */
		void onUpidChanged(int upid);
		
		/** Called when the favorites were refreshed after a user change. */
		void onFavoritesChanged();
	}

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static FavoritesManager instance;
	/**
	 * Used only to test whether any must_sync row exists; the column value is never read.
	 */
	private static final String[] noArgs = {"_id"};
	
	/**
	 * Order matters: getPendingChangesJson reads columns by index 0 to 3, so must_sync at index 4
	 * is never read.
	 */
	private static final String[] favoritesProjection = {
		"object_id", 
		"type", 
		"timestamp",
		"added",
		"must_sync"
	};

	/**
	 * applyAddedFavorites reads index 1 as the type and index 0 as the id.
	 */
	private static final String[] favoriteIdsProjection = {
		"object_id",
		"type"
	};

	private Context context;
	private AuthenticationProviderInterface authProvider;
    private SharedPreferences prefs;
    private SharedPreferences friendsPrefs;
    /**
     * Rows added while syncInProgress is true, written in one bulkInsert by flushPending from
     * endBatch or replaceFavorites.
     */
    private ArrayList<ContentValues> pendingValues = new ArrayList<>();
    
    /**
     * Taken from the friendsSync argument of syncFavoritesAndFriends; when true, replaceFavorites
     * forces a friends' favorites sync after storing the server list.
     */
    private boolean friendsSyncPending;
    private List<Listener> listeners;
	/**
	 * Ten minutes between unforced favorites syncs; friends' favorites use five.
	 */
	private static final long syncIntervalMillis = TimeConstants.MINUTE_IN_MILLIS * 10;
	private static final long friendsSyncIntervalMillis = TimeConstants.MINUTE_IN_MILLIS * 5;
	/**
	 * Set by markSyncing before the sync service is enqueued and cleared only by endBatch; while
	 * true, requestFavoritesSync does nothing and addFavorite queues instead of inserting.
	 */
	private boolean syncInProgress = false;
	/**
	 * Blocks every friends' favorites request, forced or not, until resetFriendsSyncFlag or
	 * onUserChanged clears it.
	 */
	private boolean friendsSyncInProgress = false;
    /**
     * In-memory mirror of whether any row has must_sync = 1, seeded by the constructor query.
     */
    private boolean hasUnsyncedChanges = false;

    private FavoritesManager(Context context) {
        this.context = context.getApplicationContext();
        
        // Upid and sync times go to prefs; the share setting goes to friendsPrefs.
        prefs = new EncryptedSharedPreferences(PreferenceKeys.gcUserKey(), this.context);
    	friendsPrefs = new EncryptedSharedPreferences(PreferenceKeys.friendsFavoritesKey(), this.context);

    	// A row still flagged from an earlier run means a sync is owed, so the flag starts true; a
    	// null cursor leaves it false.
    	Cursor c = this.context.getContentResolver().query(
    				UserDataContract.FavoriteActionColumns.CONTENT_URI, 
					noArgs, 
					"must_sync = 1 ", 
					null, null);
    	if (c != null) {
    		hasUnsyncedChanges = c.moveToFirst();
    		c.close();
    	}
    	
    	listeners = new ArrayList<>();
    	// Must run after context is set, since createAuthProvider reads text through it.
    	authProvider = createAuthProvider();
    }
    
    private AuthenticationProviderInterface createAuthProvider() {
    	// Text 800000 is parsed as a boolean: only a case-insensitive "true" selects
    	// ShowclixAuthenticationProvider, and anything else, null included, selects the Facebook
    	// provider.
    	String showclixEventIdStr = TextManager.getInstance(context).getText(800000);
    	
    	if(Boolean.parseBoolean(showclixEventIdStr))
    		return new ShowclixAuthenticationProvider();
    	else {
			FacebookAuthenticationProvider authProviderTmp =  new FacebookAuthenticationProvider();
			// Token tracking and the user listener start here; detachFacebook is the matching
			// teardown.
			AccessTokenTracker tokenTracker = authProviderTmp.getAccessTokenTracker();
			tokenTracker.startTracking();
			authProviderTmp.registerFacebookUserListener(context);
			return authProviderTmp;
    	}
    }
    
    /**
     * Logs the user out from the current provider.
     */
    public void logout() {
    	authProvider.logout(context);
    }
    
    public void detachFacebook() {
        if(authProvider instanceof FacebookAuthenticationProvider) {
			((FacebookAuthenticationProvider)authProvider).getAccessTokenTracker().stopTracking();
			((FacebookAuthenticationProvider)authProvider).unregisterFacebookUserListener(context);
		}
    }
    
    /**
     * Begins user login through the current login provider.
     */
    public void login(FragmentActivity activityContext) {
    	authProvider.login(activityContext);
    }
    
	public String getUserName() {
		return authProvider.userName(context);
	}
	
    public void clearSyncData() {
    	// Clearing prefs drops upid and both sync times, so upid reads -1 again and the next
    	// interval checks pass; every stored row is then flagged for resending.
    	prefs.edit().clear().apply();
        setMustSync(true);
    }

    public synchronized void setMustSync(boolean mustSync) {
    	// No selection, so every row is flagged or unflagged at once and the in-memory flag
    	// follows.
    	ContentValues values = new ContentValues(1);
    	values.put("must_sync", mustSync ? 1 : 0);
    	context.getContentResolver().update(UserDataContract.FavoriteActionColumns.CONTENT_URI, values, null, null);
    	hasUnsyncedChanges = mustSync;
    }

    public String getProviderType() {
        return authProvider.getType();
    }

    public boolean isShowclixConnected() {
        boolean isInternalShowclix = authProvider instanceof ShowclixAuthenticationProvider;
        // Read as (isInternalShowclix && isConnected2()) || a fresh provider's check, so a
        // connected ShowclixAuthenticationProvider counts even when the current provider is
        // Facebook.
        return isInternalShowclix && isConnected2() || (new ShowclixAuthenticationProvider().isConnected(this.context));
    }
    
    public String getUserId() {
    	return authProvider.userId(context);
    }
	
	public void addListener(Listener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

    /**
     * The context of the first call is the one kept.
     */
    public static FavoritesManager getInstance(Context context) {
        if (instance == null) {
            instance = new FavoritesManager(context);
        }
        return instance;
    }

    public boolean isUsingFacebookAuth() {
    	return authProvider instanceof FacebookAuthenticationProvider;
    }

    public AccountView getAccountView(FragmentActivity activityContext) {
    	return authProvider.accountView(activityContext);
    }
    
    public Preference getAccountPreference(Preference preference, AuthenticationProviderInterface.OnLogin onLogin) {
        return authProvider.accountPreference(preference, onLogin);
    }
    
    public void removeLoginListener(AuthenticationProviderInterface.OnLogin onLogin) {
        authProvider.removeServiceLoginListener(onLogin);
    }
    
    public boolean isConnected2() {
        return authProvider.isConnected(this.context);
    }
    
    /**
     * getUpid returns -1 when none is stored, so an upid of 0 is neither present here nor unset in
     * isUpidUnset.
     */
    public boolean hasUpid() {
        return getUpid() > 0;
    }
    
    public String getToken() {
        return authProvider.token(this.context);
	}
    public boolean isUpidUnset() {
        return getUpid() == -1;
	}
    
    public void setUpid(int upid) {
    	// Listeners are told after the value is stored, in registration order.
    	prefs.edit().putInt("upid", upid).apply();
        for(FavoritesManager.Listener l : listeners)
            l.onUpidChanged(upid);
    }
    
    public int getUpid() {
    	return prefs.getInt("upid", -1);
    }
    
    /**
     * Checks whether the favorites sharing feature is enabled in the configuration.
     * @return true if the sharing feature is activated.
     */
    public boolean isShareFeatureEnabled() {
    	return ConfigManager.getInstance(context).getBoolean("feature_fav_share");
    }
    
    /**
     * Checks a user settings for keeping a personal favorites list
     * attached to an external one.
     * @return a boolean if the data should be shared.
     */
    public Boolean getSyncPreference() {
        // A missing key reads as "1"; an empty or "1" value means sharing is on, any other value
        // such as "0" means off.
        final String shareFavorites = friendsPrefs.getString(PreferenceKeys.shareFavoritesKey(), "1");
    	
        return TextUtils.isEmpty(shareFavorites) || shareFavorites.equals("1");
    }

    private synchronized void markSyncing() {
    	syncInProgress = true;
    }
    
    private void saveSyncTime(long t) {
    	prefs.edit().putLong("sync_time", t).apply();
    }
    
    public void setSyncPreference(Boolean enable) {
        // Null stores a null value rather than "0"; getSyncPreference treats missing and empty
        // values as on.
        if (enable == null) {
            friendsPrefs.edit().putString(PreferenceKeys.shareFavoritesKey(), null)
                    .apply();
        } else {
    	    friendsPrefs.edit().putString(PreferenceKeys.shareFavoritesKey(),
    			    enable ? "1" : "0")
    			    .apply();
        }
    }
    
    public void forceSync(Boolean enableShare, Boolean friendsSync) {
        setSyncPreference(enableShare);
    	// Zeroing the friends' sync time lets the next syncFriendsFavorites call pass its interval
    	// check, unless one is already in progress.
    	prefs.edit().putLong("friends_favs_sync_time", 0).apply();
    	this.syncFavoritesAndFriends(true, friendsSync, true);
    }

    /**
     * Stops waiting for the friends' favorites when the screen goes away; a running favorites sync still ends in endBatch().
     */
    public void stopSync() {
        friendsSyncPending = false;
    }

    public void resetFriendsSyncFlag() {
    	friendsSyncInProgress = false;
    }

    public void onUserChanged(String aUid) {
        // Clears the in-progress flag so a later friends' request can run, then refreshes
        // GOFavoriteManager for aUid before notifying listeners.
        friendsSyncInProgress = false;
        final GOFavoriteManager goFavMan = GOFavoriteManager.obtain(context);
        goFavMan.updateFriendsFavorites(aUid);
        for(FavoritesManager.Listener l : listeners)
            l.onFavoritesChanged();
    }
    
    /**
     * Queues a favorites sync without forcing it.
     */
    public void syncNow() {
    	syncNow(false);
    }
    
    /**
     * Queues a favorites sync. This will be done in a background thread, with a network request.
     * A sync is only performed when it is forced, when there are unsynced changes or when
     * 10 minutes have passed since the last sync.
     * @param forceSync whether to force a sync
     */
    public void syncNow(boolean forceSync) {
    	syncNow(forceSync, false);
    }
    
    public void syncNow(boolean forceSync, boolean friendsSync) {
    	syncFavoritesAndFriends(forceSync, friendsSync, false);
    }
    
    public void syncFavoritesAndFriends(boolean forceSync, boolean friendsSync, boolean sendShareFavorites) {
    	// Stored before the request so replaceFavorites can see it; the direct call below still
    	// waits for its own five-minute interval.
    	friendsSyncPending = friendsSync;
    	requestFavoritesSync(forceSync, sendShareFavorites);
    	syncFriendsFavorites(false);
    }

    public void syncFriendsFavorites(boolean forceSync) {
    	// With friends_favs_sync_time at 0 the difference is the whole current time, far over
    	// 300000 ms, so the first call enqueues. The time is saved before enqueuing, so later
    	// unforced calls wait five minutes whatever the job does.
    	if (!friendsSyncInProgress && (forceSync || System.currentTimeMillis() - prefs.getLong("friends_favs_sync_time", 0) > friendsSyncIntervalMillis)) {
    		friendsSyncInProgress = true;
    		prefs.edit().putLong("friends_favs_sync_time", System.currentTimeMillis()).apply();
    		
    		Intent i = new Intent(context, FriendsFavoritesService.class);
    		FriendsFavoritesService.enqueueWork(context, i);
		}
    }
    
    private void requestFavoritesSync(boolean forceSync, boolean sendShareFavorites) {
    	// Three gates: the feature_fav_sync config flag, no sync in progress, then a forced
    	// request, unsynced changes or more than ten minutes since sync_time.
    	if (ConfigManager.getInstance(context).getBoolean("feature_fav_sync") &&
				!syncInProgress &&
				(forceSync || hasUnsyncedChanges() || System.currentTimeMillis() - prefs.getLong("sync_time", 0) > syncIntervalMillis)) {
    		if (!NetworkUtils.isNetworkAvailable(context)) {
    			// Offline, the sync time is still saved, so an unforced request with no changes
    			// waits ten more minutes; syncInProgress stays false.
    			saveSyncTime(System.currentTimeMillis());
    			
    		} else {
        		// Marked before enqueuing so that favorites added from now on are queued, not
        		// written into the table the sync will replace.
        		markSyncing();
        		
        		Intent i = new Intent(context, FavoritesSyncService.class);
        		i.putExtra("extra_force_sync", forceSync);
        		i.putExtra("extra_send_share_favorites", sendShareFavorites);

				FavoritesSyncService.Companion.enqueueWork(context, i);
    		}
    	}
    }
    
    public String getUserJson() {
    	return authProvider.userJson(context);
    }

    /**
     * Ends a sync: commits the changes queued while it was running.
     */
    public synchronized void endBatch() {
        // Flushes before clearing the flag, under the same lock as addFavorite, so no favorite is
        // inserted directly between the two steps.
        flushPending();
    	syncInProgress = false;
    }
    
    /**
     * active false records a removal as a row with added = 0, which applyAddedFavorites leaves
     * out.
     */
    public synchronized void addFavorite(int id, int  type, boolean active) {
    	ContentValues values = new ContentValues();
    	values.put("object_id", id);
    	values.put("type", type);
    	values.put("timestamp", System.currentTimeMillis());
    	values.put("must_sync", 1);
    	values.put("added", active ? 1 : 0);

        // Held back because replaceFavorites deletes the whole table; flushPending writes them
        // after the server list, so they survive with must_sync = 1.
        if (syncInProgress) {
            // Add it to the pending list
            queuePending(values);
            
        } else {
            hasUnsyncedChanges = true;
            insertFavorite(values);
        }
    }
    
    private void insertFavorite(ContentValues values) {
        this.context.getContentResolver().insert(UserDataContract.FavoriteActionColumns.CONTENT_URI, values);
    }
    
    private void queuePending(ContentValues values) {
        pendingValues.add(values);
    }
    
    private void flushPending() {
        if (!pendingValues.isEmpty()) {
            // Reached only under the instance lock, from endBatch or the synchronized block in
            // replaceFavorites, the same lock addFavorite appends under.
            this.context.getContentResolver().bulkInsert(UserDataContract.FavoriteActionColumns.CONTENT_URI, pendingValues.toArray(new ContentValues[pendingValues.size()]));
            pendingValues.clear();

            hasUnsyncedChanges = true;
        }
    }

	public String getPendingChangesJson() {
		final JSONArray json = new JSONArray();
		
    	final Cursor c = context.getContentResolver().query(
    				UserDataContract.FavoriteActionColumns.CONTENT_URI, 
    				favoritesProjection, 
    				"must_sync = 1 ", 
    				null, null);

    	// Reads columns by index in favoritesProjection order.
    	if (c != null && c.moveToFirst()) {
    		long now = System.currentTimeMillis(); 
    		do {
        		try {
        			final JSONObject obj = new JSONObject();
					obj.put("object_id", c.getInt(0));
					obj.put("object_type", c.getInt(1));
					// Age in whole seconds: a row stamped 90500 ms ago gives 90.
					obj.put("delta", (now - c.getLong(2)) / 1000);
					obj.put("is_favorite", c.getInt(3));

					json.put(obj);

        		} catch (Exception e) {
        			// Ignore
        		}
    		} while (c.moveToNext());
    		
    		c.close();
    		
    	} else {
    		// Only an empty result clears hasUnsyncedChanges here; nothing in this method resets
    		// must_sync.
    		if (c != null) {
    			c.close();
    		}
    		// No changes
    		hasUnsyncedChanges = false;
    	}
    	
    	// Returns null rather than "[]" when no row was added, including when every row failed.
    	return (json.length() > 0 ? json.toString() : null);
    }
    
    public void replaceFavorites(String json, long serverTime) throws JSONException {
    	final JSONArray jsonFavorites = new JSONArray(json);
    	
    	long now = System.currentTimeMillis();

    	int total = jsonFavorites.length();
    	final ArrayList<ContentValues> valuesList = new ArrayList<>(total);

    	for (int i = 0; i < total; i++) {
    		final JSONObject obj = jsonFavorites.getJSONObject(i);

    		// Entries missing any of the three keys are skipped; a non-object entry throws
    		// JSONException before anything is deleted, leaving the table intact.
    		if (obj.has("object_type") && obj.has("object_id") && obj.has("timestamp")) {
    			// Server timestamps are seconds and serverTime milliseconds: serverTime 1000000
    			// and timestamp 990 give 10000 ms ago, stored as now - 10000.
    			long timestamp = now - (serverTime - (obj.getLong("timestamp") * 1000)); // Convert to local time
    			ContentValues values = new ContentValues();
    			values.put("object_id", obj.getInt("object_id"));
    	    	values.put("type", obj.getInt("object_type"));
    	    	values.put("timestamp", timestamp);
    	    	values.put("must_sync", 0);
    	    	values.put("added", 1);

    	    	valuesList.add(values);
    		}
    	}

		// Every stored row, including ones still flagged must_sync, is replaced by the server
		// list, all stored as added and synced.
		context.getContentResolver().delete(UserDataContract.FavoriteActionColumns.CONTENT_URI, null, null);
		context.getContentResolver().bulkInsert(UserDataContract.FavoriteActionColumns.CONTENT_URI, valuesList.toArray(new ContentValues[valuesList.size()]));

		// Locked so addFavorite cannot insert or queue meanwhile; the flag is cleared before
		// flushPending so queued rows set it back to true.
		synchronized (FavoritesManager.this) {
			hasUnsyncedChanges = false;
			flushPending();
			applyAddedFavorites();
			saveSyncTime(System.currentTimeMillis());
		}

		// Forces the friends' sync past its interval, though not past friendsSyncInProgress.
		if (friendsSyncPending) {
			syncFriendsFavorites(true);
		}
    }

    /**
     * Clears GOFavoriteManager and re-adds every row with added = 1, passing type then id, before
     * committing.
     */
    private void applyAddedFavorites() {
    	GOFavoriteManager.Editor goManagerEditor = GOFavoriteManager.obtain(context).edit();
    	goManagerEditor.clear();

    	Cursor adds = context.getContentResolver().query(UserDataContract.FavoriteActionColumns.CONTENT_URI, 
    			favoriteIdsProjection, 
    			"added = 1", null, null);
    	if (adds != null) {
    		if (adds.moveToFirst()) {
				do {
					goManagerEditor.addPending(adds.getInt(1), adds.getInt(0));
				} while (adds.moveToNext());
			}
			adds.close();
		}

		goManagerEditor.commit(true);
	}

	public boolean hasUnsyncedChanges() {
		return hasUnsyncedChanges;
	}

	@Override
	public void flush(Context context) {
	}

	public boolean isUsingFacebook() {
		return authProvider instanceof FacebookAuthenticationProvider;
	}
}
