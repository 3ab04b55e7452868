/*
 * Prepares persistent state and the app-wide managers before any activity starts. onCreate
 * compares the stored version code with the installed one. A first run deletes the feed,
 * multimedia and user-data databases, and an upgrade deletes the app root directory, the SQLite
 * databases and one preference store, then records the new version near the end. It fills the
 * managers list with FlushableManager singletons so that flushManagers can flush them in one pass,
 * then wires lifecycle callbacks, push registration and a connectivity receiver. Memory callbacks
 * forward to the image manager.
 */
package com.allevan.android.goevent.root;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationTokenBag;
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.firebase.messaging.FirebaseTokenManager;
import com.allevan.android.goevent.goframework.util.PushRegistrar;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager;
import com.allevan.android.goevent.goframework.manager.AdManager;
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.DayManager;
import com.allevan.android.goevent.goframework.manager.DrawableIdManager;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.goframework.manager.FlushableManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.HomeScreenUrlManager;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.ReminderManager;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.UpdateManager;
import com.allevan.android.goevent.goframework.manager.gimbal.GoGimbalManager;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.manager.rate.RatingManager;
import com.allevan.android.goevent.goframework.manager.PelveVikManager;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.allevan.android.goevent.goframework.receiver.ConnectivityReceiver;
import com.allevan.android.goevent.goframework.provider.FeedDatabaseHelper;
import com.allevan.android.goevent.goframework.provider.MultimediaDatabaseHelper;
import com.allevan.android.goevent.goframework.provider.UserDataDatabaseHelper;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.goframework.util.ApiUrls;
import com.allevan.android.goevent.goframework.util.AppInfo;
import com.allevan.android.goevent.goframework.util.FileUtils;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.journey.FanJourneyManager;
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager;
import com.allevan.android.goevent.modules.ordering.Ordering;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.telrenia.GOPTManager;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class GoeventApplication extends MultiDexApplication
{
    /**
     * Filled only in onCreate, in registration order, which is the order flushManagers walks.
     */
    private ArrayList<FlushableManager> managers = new ArrayList<>();
    private FacebookManager facebookManager = FacebookManager.INSTANCE;

    /**
     * Passes this application as the context to each registered manager's flush. Before onCreate
     * has filled the list, this does nothing.
     */
    public void flushManagers() {
        for (FlushableManager manager : this.managers) {
            manager.flush(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApiUrls.init(this);

        this.registerActivityLifecycleCallbacks(new AppStateTracker(this));
        EncryptedSharedPreferences preferences = new EncryptedSharedPreferences("goevent", this);
        // The stored version defaults to -1 when nothing is saved, which marks a first run.
        // Example: stored 41 and installed 42 give updateApplication true and firstTimeUser false.
        // On a first run -1 < 42, so both flags are true and both wipe branches run.
        int currentVersion = AppInfo.instance.getVersionCode(this, 0);
        int oldVersion = preferences.getInt(PreferenceKeys.applicationVersionKey(), -1);
        boolean updateApplication = oldVersion < currentVersion;
        boolean firstTimeUser = oldVersion == -1;
        // Read from the goevent store before the update branch clears the separate store named by
        // gcmKey.
        String gcmUserId = preferences.getString(PreferenceKeys.gcUserIdKey(), "");

        MultiProjectManager.loadProjectState(this);

        if (firstTimeUser) {
            FeedDatabaseHelper.deleteFeedDatabase(this);
            MultimediaDatabaseHelper.deleteMultimediaDatabase(this);
            UserDataDatabaseHelper.deleteUserDataDatabase(this);
        }

        // Ensures the list holds only the managers added in this method, each once.
        this.managers.clear();

        // The locale manager is registered ahead of the update wipe and every other manager.
        this.managers.add(GOLocaleManager.Companion.getInstance(this));

        if (updateApplication) {
            // The upgrade path removes files under the app root and all databases known to
            // SqliteDatabaseManager, marks images as updated, and empties the preference store
            // named by gcmKey.
            FileUtils.deleteDirectory(new File(FileUtils.getAppRootPath(this)));
            SqliteDatabaseManager.getInstance(this).deleteAllDatabases();
            GOUpdateService.markImageUpdated(this);
            EncryptedSharedPreferences sharedPreferences = new EncryptedSharedPreferences(PreferenceKeys.gcmKey(), this);
            sharedPreferences.edit().clear().apply();
        }

        // Will delete all the deprecated databases, which are no longer required in this version of app.
        SqliteDatabaseManager.getInstance(this).deleteDeprecatedDatabases();

        /*
         * Create a random user id if none is stored yet.
         */
        if (TextUtils.isEmpty(gcmUserId)) {
            // A random UUID gives this install an id. It is saved in the goevent store, so later
            // launches read it back and skip this branch.
            String uid = UUID.randomUUID().toString();
            preferences.edit().putString(PreferenceKeys.gcUserIdKey(), uid).apply();
        }

        this.facebookManager.initialize(this.getApplicationContext());
        // The token bag works from the same goevent store that holds the version and the user id.
        AuthenticationTokenBag.INSTANCE.initialize(preferences);

        // Each entry must be a FlushableManager, and flushManagers reaches only the managers added
        // here.
        this.managers.add(DrawableIdManager.getInstance(this));
        this.managers.add(GOAnalyticsManager.analyticsHolder.from(this));
        this.managers.add(ConfigManager.getInstance(this));
        this.managers.add(GoImageManager.obtain(this));
        this.managers.add(TextManager.getInstance(this));
        this.managers.add(GOPTManager.Companion.getOrCreate(this));
        this.managers.add(GOFavoriteManager.obtain(this));
        this.managers.add(UpdateManager.getInstance(this));
        this.managers.add(ReminderManager.getInstance(this));
        this.managers.add(AudioPlaybackManager.getInstance(this));
        this.managers.add(HomeScreenUrlManager.getInstance(this));
        this.managers.add(MapManager.getInstance(this));
        this.managers.add(DayManager.getInstance(this));
        this.managers.add(AdManager.Companion.getInstance(this));
        this.managers.add(FavoritesManager.getInstance(this));
        this.managers.add(TagManager.getInstance(this));
        this.managers.add(LocationTracker.getInstance(this));
        this.managers.add(ThemeDrawables.getInstance(this));
        this.managers.add(PelveVikManager.getInstance(this));
        this.managers.add(RatingManager.getInstance(this));
        this.managers.add(Ordering.BasketPersistence.Companion.from(this));
        this.managers.add(FanJourneyManager.Companion.from(this));
        this.managers.add(GoGimbalManager.Companion.from(this));
        DeezerManager.clearInstance();

        FirebaseTokenManager fbManager = FirebaseTokenManager.INSTANCE;
        fbManager.initSecondaryFirebase(this);
        // Registration services are cancelled first, and push registration is then redone only
        // when notifications are enabled.
        fbManager.cancelRegistrationServices(this);
        if (GONotificationManager.Companion.from(this).isNotificationsEnabled()) {
            new PushRegistrar(this).register(this);
        }

        // The new version is written only after the wipes and manager setup, so a launch that
        // stops earlier is still seen as an upgrade next time. Reminders are rescheduled only on
        // this upgrade path.
        if (updateApplication) {
            preferences.edit().putInt(PreferenceKeys.applicationVersionKey(), currentVersion).apply();
            ReminderManager.getInstance(this).rescheduleAll();
        }

        GOCrashTracker.Companion.from(this).enableCrashlytics();
        this.registerActivityLifecycleCallbacks(GONotificationManager.Companion.from(this));
        this.registerActivityLifecycleCallbacks(GOAnalyticsManager.analyticsHolder.from(this));

        // This static switch turns off remote debugging of page contents for every WebView in the
        // process.
        WebView.setWebContentsDebuggingEnabled(false);
        // Android hands the network changes only to a receiver registered at run time (apps that target API 24 on)
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Only the image manager reacts to memory pressure. onTrimMemory passes the raw level
        // through, so that manager decides how much to release.
        GoImageManager.obtain(this.getApplicationContext()).clearMemory();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, not on production
        // devices, so nothing here can be relied on to run.
        PelveVikManager.getInstance(this).stopPelveVik();
        GOAnalyticsManager.analyticsHolder.from(this).startSession();
        FavoritesManager.getInstance(this).detachFacebook();

        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        GoImageManager.obtain(this.getApplicationContext()).trimMemory(level);
    }

    /**
     * Public and non-final, so a subclass can return a different main activity class.
     */
    public Class<?> getMainActivityClass() {
        return MainMobileActivity.class;
    }
}
