/*
 * Runs the app's main screen: a drawer layout with left and right menu fragments, a central
 * container whose fragment is chosen from deep-link URLs, a bottom audio player, and several
 * popups. URLs are resolved by DeepLinkRouter, and the target fragment classes are created through
 * their public no-argument constructors and committed into R.id.fragment. The weak reference
 * currentFragment and the programmaticTransition flag are shared between those transactions and
 * onBackStackChanged, so the two agree on which fragment is active. Local broadcasts for OTA
 * updates, project reloads and streaming popups are registered in onCreate and onStart and
 * released in onDestroy and onStop. onResume drives the retained splash controller, the
 * low-battery prompt, the Bluetooth request and the sync of permission states into the shared
 * store.
 */
package com.allevan.android.goevent.root.mobile;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allevan.android.goevent.derivation.DerivationTypes;
import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.derivation.EventTypeConstants;
import com.allevan.android.goevent.derivation.weezevent.WeezeventManager;
import com.allevan.android.goevent.gcframework.GCFragmentActivity;
import com.allevan.android.goevent.gcframework.drawable.ButtonDrawable;
import com.allevan.android.goevent.gcframework.util.BundleUtils;
import com.allevan.android.goevent.gcframework.util.ErrorReporter;
import com.allevan.android.goevent.gcframework.util.StatusBarUtils;
import com.allevan.android.goevent.gcframework.widget.PopupManager;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.ServiceHost;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.firebase.messaging.FirebaseTokenManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.HomeScreenUrlManager;
import com.allevan.android.goevent.goframework.manager.MusicPartner;
import com.allevan.android.goevent.goframework.manager.ReminderManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager;
import com.allevan.android.goevent.goframework.manager.PelveVikManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.gimbal.GoGimbalManager;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.metrics.provider.MetricsProvider;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.goframework.ticketing.TicketProviders;
import com.allevan.android.goevent.goframework.util.AppBuildUtils;
import com.allevan.android.goevent.goframework.util.AppUtils;
import com.allevan.android.goevent.goframework.util.InternalLinkUtils;
import com.allevan.android.goevent.goframework.util.LocationRationaleDialog;
import com.allevan.android.goevent.goframework.util.PermissionManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.UrlUtils;
import com.allevan.android.goevent.modules.base.audio.AudioCallback;
import com.allevan.android.goevent.modules.base.audio.AudioDialogs;
import com.allevan.android.goevent.modules.base.audio.AudioServiceHelper;
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomPlayerFragment;
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity;
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.FacebookConnectFragment;
import com.allevan.android.goevent.modules.base.whatson.TimetablePopup;
import com.allevan.android.goevent.modules.base.whatson.WhatsOnFragment;
import com.allevan.android.goevent.modules.journey.FanJourneyManager;
import com.allevan.android.goevent.modules.musicquiz.MusicQuizFragment;
import com.allevan.android.goevent.modules.onetrust.OneTrustHelper;
import com.allevan.android.goevent.modules.ordering.navigation.OrderingNavigator;
import com.allevan.android.goevent.modules.recommender.ui.MusicRecommenderFragment;
import com.allevan.android.goevent.modules.recommender.ui.MusicRecommenderAnalysisFragment;
import com.allevan.android.goevent.modules.recommender.ui.RecommendationsResultsFragment;
import com.allevan.android.goevent.modules.store.RootState;
import com.allevan.android.goevent.modules.store.SetAgeRange;
import com.allevan.android.goevent.modules.store.SetGender;
import com.allevan.android.goevent.modules.store.StoreManager;
import com.allevan.android.goevent.modules.store.UpdateBluetoothPermission;
import com.allevan.android.goevent.modules.store.UpdateCameraPermission;
import com.allevan.android.goevent.modules.store.UpdateLocationPermission;
import com.allevan.android.goevent.modules.store.UpdateNotificationPermission;
import com.allevan.android.goevent.modules.store.substate.Bluetooth;
import com.allevan.android.goevent.modules.store.substate.Camera;
import com.allevan.android.goevent.modules.store.substate.Location;
import com.allevan.android.goevent.root.GoeventApplication;
import com.allevan.android.goevent.root.SplashHost;
import com.allevan.android.goevent.root.mobile.menubar.MenuBar;
import com.allevan.android.goevent.root.mobile.menubar.MenuBarHost;

import com.telrenia.PTExtensionsKt;

import fm.golive.copenhellf6afdf3d.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import kotlin.Unit;

import org.rekotlin.Store;

/**
 * Acts at once as splash host, menu bar host, service host and drawer listener, and listens for
 * menu, map and favorite events. Most callbacks end by switching the central fragment or by
 * changing the drawers, popups or bottom player.
 */
public class MainMobileActivity extends GCFragmentActivity implements SplashHost, LeftMenuFragment.OnWidthComputedListener, ServiceHost,
        FragmentManager.OnBackStackChangedListener, MenuBarHost, LeftMenuFragment.OnFeatureSelectedListener, DrawerLayout.DrawerListener, MapManager.MapChangeListener, GOFavoriteManager.FavoriteAddedListener {
    private static final String TAG = MainMobileActivity.class.getSimpleName();

    /**
     * Fragment classes for which the bottom player zone is suppressed. They are matched by exact
     * class identity (==), so a subclass of a listed fragment is not treated as exempt.
     */
    private static final Class<?>[] popupExemptFragments = { MusicQuizFragment.class, RecommendationsResultsFragment.class,
            MusicRecommenderAnalysisFragment.class, MusicRecommenderFragment.class};


    /**
     * Cache used by replaceSegmentedFragment, holding at most one instance per fragment class
     * name; it is created empty in onCreate and only grows.
     */
    private ArrayList<BaseFragment> segmentedFragments;
    public OrderingNavigator orderingNavigation;

    /**
     * Splash and onboarding state machine. It is retained across configuration changes through
     * onRetainCustomNonConfigurationInstance, and its activity back-reference is set in onCreate
     * and cleared in onDestroy and when it is retained.
     */
    private SplashHost.SplashController activityState;
    private MenuBar menuBar;

    private View splashscreenView;
    private View interstitialAdView;

    private DrawerLayout drawerLayout;
    private FrameLayout leftDrawer;
    private FrameLayout rightDrawer;
    private LeftMenuFragment leftMenuFragment;
    private RightMenuFragment rightMenuFragment;
    private WhatsOnFragment whatsOnPresenter;
    private View streamingPopupView;

    private ViewStub streamingPopupZone;
    private PopupManager popupContainer;
    private AudioPlaybackManager audioService;
    /**
     * Fragment this activity treats as active. It is assigned before each commit in the push, show
     * and replace paths. Because the reference is weak, every reader checks get() for null before
     * use.
     */
    private WeakReference<BaseFragment> currentFragment;
    private BottomPlayerFragment bottomPlayer;
    private View bottomPlayerView;
    private ViewGroup fragmentContainer;
    private GOAudioTrackItem currentAudioTrack;
    /**
     * Pixel height of the bottom player, read from a dimension in onCreate; it is used both as the
     * player view height and as the fragment container's bottom margin while the player shows.
     */
    private int bottomPlayerHeight;
    /**
     * Created while the activity object is constructed, so it posts to that thread's looper (the
     * main thread); the audio callbacks use it to move popup and dialog work back onto the UI.
     */
    private Handler handler = new Handler();
    /**
     * Starting value is true unless the artist event type is Disabled; onCreate may narrow it
     * further using the width of the cached left menu background.
     */
    private boolean menuAvailable = EventTypeConstants.artistEventType != DerivationTypes.DerivationMode.Disabled;

    /**
     * Set to true just before this class commits its own back-stack changes, so the next
     * onBackStackChanged only clears the flag instead of re-reading the fragment container.
     */
    private boolean programmaticTransition = false;

    /**
     * Left menu position last shown. It starts at 0, so selecting position 0 before any other item
     * skips creating a fragment and only runs the drawer-closing and tracking tail of
     * onLeftMenuFeatureSelected.
     */
    private int selectedLeftMenuIndex = 0;
    private SharedPreferences preferences;

    /**
     * Handles OTA broadcasts. A type extra of 0 or 1 rebuilds the drawers, menu icons, back-stack
     * fragments and what's-on state, and type 0 also disables the segment analytics provider. A
     * missing type reads as -1 and skips the switch. The finished flag is checked separately, so a
     * finished broadcast refreshes the two managers whatever its type.
     */
    private BroadcastReceiver otaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int otaType = intent.getIntExtra("com.allevan.android.goevent.gcframework.extra.OTA_TYPE", -1);

            boolean isOTAFinished = intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.EXTRA_OTA_FINISHED", false);

            switch (otaType) {
                case 0:
                case 1:
                    if (otaType == 0)
                        sendSegmentAnalytics();

                    setupDrawerMenus();
                    menuBar.refreshIcons();
                    refreshFragmentsAfterOTA();
                    updateWhatsOnPopup();
                    flushCrashTracker();

                    // Passing true makes startFanJourneyMonitoring reset monitoring after the
                    // update instead of starting it, provided both journey flags are enabled.
                    startFanJourneyMonitoring(true);

                    break;
            }

            if (isOTAFinished) {
                PelveVikManager.getInstance(getApplication()).updateState(MainMobileActivity.this);
                GoGimbalManager.Companion.from(getApplication()).updateService();
            }
        }
    };

    /**
     * Restarts the whole screen once onboarding is done: a fresh task is launched with the
     * force-reload extra, then the database is reset and the application managers are flushed.
     * Before onboarding it only routes to the home URL for today, as if the first left menu item
     * had been chosen.
     */
    private BroadcastReceiver projectReloadReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (preferences.getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false)) {
                Intent launchIntent = new Intent(context, MainMobileActivity.class);

                // NEW_TASK is needed for CLEAR_TASK to take effect; together they clear the
                // current task before this activity starts again.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                launchIntent.putExtra("com.allevan.android.goevent.FORCE_RELOAD_CONTENT", true);
                startActivity(launchIntent);

                // The cast holds because LocalBroadcastManager hands its receivers the application
                // context it was created from.
                SqliteDatabaseManager.getInstance(context).reset();
                ((GoeventApplication) context).flushManagers();
            }
            else {
                String destination = HomeScreenUrlManager.getInstance(context).getUrlForDate(new Date());

                // With position 0, if selectedLeftMenuIndex is already 0 no new fragment is shown;
                // the drawer is closed, popups are hidden and the selection is tracked.
                onLeftMenuFeatureSelected(destination, 0);
            }
        }
    };

    /**
     * Registered with the system in onStart and removed in onStop, so playback changes refresh the
     * player only while the activity is visible.
     */
    private final BroadcastReceiver playbackStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateBottomPlayerVisibility();
        }
    };

    /**
     * One receiver serves two filters registered in onStart, and the action picks which popup to
     * show; any other action is ignored.
     */
    private final BroadcastReceiver streamingPopupReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.allevan.android.goevent.gcframework.audio.action.STREAMING_QOBUZ_POPUP".equals(action)) {
                showStreamingPopup();
            } else if ("com.allevan.android.goevent.gcframework.audio.action.STREAMING_DEEZER_POPUP".equals(action)) {
                showDeezerPopup();
            }
        }
    };

    private BroadcastReceiver projectChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupDrawerMenus();
        }
    };


    /**
     * Opens the link stored under text 503003. The popup is hidden first so it closes even when
     * navigation fails. Internal links are resolved only when InternalLinkUtils reports them as
     * supported, and anything else becomes a URL intent. Exceptions such as
     * ActivityNotFoundException from startActivity are swallowed, leaving the user on this screen.
     */
    private View.OnClickListener streamingPopupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Context context = getApplicationContext();
            String text = TextManager.getInstance(context).getText(503003);

            streamingPopupView.setVisibility(View.INVISIBLE);

            try {
                if (text.startsWith("internal://")) {
                    if (InternalLinkUtils.isInternalLinkSupported(context, text)) {
                        Intent intent = InternalLinkUtils.resolveInternalLink(context, text);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = UrlUtils.createUrlIntent(context, text);
                    startActivity(intent);
                }
            } catch (Exception err) {
                // nothing to do here
            }
        }
    };

    private View.OnClickListener streamingPopupCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            streamingPopupView.setVisibility(View.INVISIBLE);
        }
    };

    private BroadcastReceiver deezerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (currentFragment != null && currentFragment.get() != null) {
                Class<? extends BaseFragment> fragmentType = currentFragment.get().getClass();
                // Looks up the current fragment among the exempt ones; no action follows
                for (int i = 0; i < popupExemptFragments.length && fragmentType != popupExemptFragments[i]; i++) {
                }
            }
        }
    };

    /**
     * Shows a charging prompt only if every gate passes, in this order: onboarding is finished,
     * the batterycharging_enabled config is true, the default date position is During, the
     * cooldown since the last alert has expired, the device is not charging, and the rounded
     * battery percentage is at or below the configured limit. The link opened by the positive
     * button comes from the batterycharging_link config.
     */
    private void showLowBatteryDialog(final Context context) {
        String title = TextManager.getInstance(context).getText(110114);
        String message = TextManager.getInstance(context).getText(110115);
        String no = TextManager.getInstance(context).getText(110116);
        String yes = TextManager.getInstance(context).getText(110117);

        final boolean IS_BATTERY_CHARGING_ENABLED = ConfigManager.getInstance(context).getBoolean("batterycharging_enabled");
        final boolean IS_DURING_FESTIVAL = ConfigManager.getInstance(context).getDefaultDatePosition() == DerivationTypes.EventTiming.During;

        if(!preferences.getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false) || !IS_BATTERY_CHARGING_ENABLED || !IS_DURING_FESTIVAL){
            return;
        }

        long lastAlertDate = preferences.getLong(PreferenceKeys.lastAlertDateKey(), -1);
        // The delay text is parsed as whole seconds and scaled to milliseconds; with a text of
        // 3600 the delay is 3,600,000 ms. Non-numeric text makes parseLong throw out of this
        // method, and the same applies to the limit parsed just below.
        long alertDelay = Long.parseLong(TextManager.getInstance(context).getText(110112)) * 1000;
        long currentDate = new GregorianCalendar().getTimeInMillis();

        String limit = TextManager.getInstance(context).getText(110113);
        int batteryLimiteValue = Integer.parseInt(limit);

        // A stored value of -1 means no alert has been shown yet, so the cooldown check is
        // skipped. Otherwise, with a 3,600,000 ms delay and an alert 1,800,000 ms ago, the method
        // returns here.
        if (lastAlertDate != -1 && (currentDate - lastAlertDate) <= alertDelay) {
            return;
        }

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // Are we charging / charged (or is the state unknown)?
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        int status = (batteryStatus != null) ? batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : 0;
        // An unknown status counts as charging, so no prompt appears when the battery state cannot
        // be read. When the sticky intent itself is null, the status is 0 and does not count as
        // charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_UNKNOWN ||
                status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        if (isCharging) {
            return;
        }

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Level is scaled to a rounded percentage: level 15 with scale 100 gives 0.15 and then 15,
        // which is at or below a limit of 20 and shows the dialog; level 42 gives 42 and returns.
        float batteryPct = level / (float)scale;
        int batteryValue = Math.round(batteryPct * 100);
        if (batteryValue > batteryLimiteValue) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setTitle(title)
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = ConfigManager.getInstance(context).getString("batterycharging_link");

                        try {
                            if (url.startsWith("internal://")) {
                                if (InternalLinkUtils.isInternalLinkSupported(context, url)) {
                                    Intent intent = InternalLinkUtils.resolveInternalLink(context, url);
                                    context.startActivity(intent);
                                }
                            } else {
                                Intent intent = UrlUtils.createUrlIntent(context, url);
                                context.startActivity(intent);
                            }
                        } catch (Exception err) {
                            // nothing to do here
                        }
                    }
                });

        builder.create().show();

        // The timestamp is written only after the dialog is shown, so the cooldown runs from the
        // last actual display.
        preferences.edit().putLong(PreferenceKeys.lastAlertDateKey(), currentDate).apply();
    }

    /**
     * Builds a focusable PopupWindow sized from a measured layout and anchors it above the bottom
     * player. The popup closes itself after 15 seconds, and a click goes through the audio
     * helper's Deezer playlist listener. The shown flag is stored as soon as the popup appears,
     * whether or not it is clicked.
     */
    private void showDeezerPopup() {

        int margin = getResources().getDimensionPixelSize(R.dimen.deezer_popup_margin);
        View popupContainer = LayoutInflater.from(this).inflate(R.layout.deezer_popup, null, false);

        TextView deezerText = (TextView) popupContainer.findViewById(R.id.text);
        deezerText.setText(TextManager.getInstance(this).getText(502307));

        // Width is forced to the window width minus a margin on each side, and height may grow up
        // to the window height; the PopupWindow then uses these measured values as its fixed size.
        popupContainer.measure(View.MeasureSpec.makeMeasureSpec(getWindowWidth() - margin * 2, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getWindowHeight(), View.MeasureSpec.AT_MOST));

        final PopupWindow popup = new PopupWindow(popupContainer, popupContainer.getMeasuredWidth(), popupContainer.getMeasuredHeight(), true);
        popup.setBackgroundDrawable(new ColorDrawable(ThemeDrawables.getInstance(this).getColorValue("black_33")));
        popup.setOutsideTouchable(true);

        // The drawers are closed first so the popup is not shown over an open menu.
        drawerLayout.closeDrawers();
        int res = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navBarHeight = getResources().getDimensionPixelSize(res);
        // The offset is measured up from the bottom edge: player height plus margin plus the
        // system navigation bar height. With 56, 16 and 48 px the popup sits 120 px above the
        // bottom.
        popup.showAtLocation(bottomPlayerView, Gravity.BOTTOM, 0, bottomPlayerView.getHeight() + margin + navBarHeight);

        GOAnalyticsManager.Companion.from(this).trackMetrics(MetricsEvent.DeezerMetrics.createDeezerScreenView());


        // The isShowing check keeps the delayed dismiss from acting on a popup the user already
        // closed or that closed after a click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup.isShowing())
                    popup.dismiss();
            }
        }, 15 * 1000);

        popupContainer.setOnClickListener(new View.OnClickListener() {
            // The audio helper listener is created once, when this click listener is created, and
            // every click is delegated to it.
            View.OnClickListener clickListener = AudioServiceHelper.getClickListener(MainMobileActivity.this, AudioType.AudioTypeDeezerPlaylist, new AudioCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Bundle extras) {
                    // Both results are posted through handler, so the popup dismissal and any
                    // dialog run on the main looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popup.dismiss();
                            int result = extras.getInt("status");
                            // Any status other than 2 checks whether the Deezer app is installed
                            // and offers the store dialog if it is not; status 2 only dismisses
                            // the popup.
                            if (result != 2) {
                                boolean isDeezerAppInstalled = AppUtils.instance.isAppInstalled(MainMobileActivity.this, "deezer.android.app");

                                if (!isDeezerAppInstalled) {
                                    AudioDialogs.Companion.buildOpenStoreDialog(MainMobileActivity.this).show();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError() {
                    handler.post(new Runnable() {

                        @Override

                        public void run() {
                            String message = TextManager.getInstance(MainMobileActivity.this).getText(50701);
                            String source = "ERROR_DEFAULT";
                            ErrorReporter.report(MainMobileActivity.this, message, source);
                        }
                    });
                }
            });

            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });

        preferences.edit().putBoolean(PreferenceKeys.deezerPopupShownKey(), true).apply();
    }

    private void showStreamingPopup() {
        streamingPopupView.setVisibility(View.VISIBLE);
    }

    /**
     * A destination counts as the current feature only when the container fragment has exactly the
     * target class and BundleUtils finds its arguments equal; a null container fragment gives
     * false.
     */
    private boolean isSameFeature(DeepLinkRouter.LinkDestination type) {
        boolean sameFeature = false;

        BaseFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.getClass().equals(type.targetClass) && BundleUtils.areBundlesEqual(type.arguments, fragment.getArguments())) {
            sameFeature = true;
        }

        return sameFeature;
    }

    private ViewGroup getDecorViewGroup() {
        return (ViewGroup) getWindow().getDecorView();
    }

    /**
     * Reads the fragment currently attached to R.id.fragment from the fragment manager. This can
     * differ from currentFragment while a transaction is still pending.
     */
    private BaseFragment getCurrentFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private int getWindowWidth() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    /**
     * Returns Unit so it can serve as the Kotlin error callback passed to the consent UI.
     */
    private Unit showBackgroundError(String message) {
        ErrorReporter.report(this, message, "DEFAULT_BACKGROUND");

        return Unit.INSTANCE;
    }

    /**
     * Uses getDatePosition(-1, 0), while showLowBatteryDialog and onResume use
     * getDefaultDatePosition; only the During value counts as the festival.
     */
    private boolean isDuringFestival() {
        DerivationTypes.EventTiming eventTiming = ConfigManager.getInstance(this).getDatePosition(-1, 0);

        return eventTiming == DerivationTypes.EventTiming.During;
    }

    @SuppressWarnings("unchecked")
    private void pushFragmentNow(Class<? extends BaseFragment> clazz, Bundle args, boolean replace, BaseFragment par) {
        try {
            Constructor<? extends BaseFragment> constructor = clazz.getConstructor();
            BaseFragment fragment = constructor.newInstance();

            fragment.setHasOptionsMenu(false);
            fragment.setArguments(args);
            fragment.onFragmentActive();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Set before commit so the back-stack callback triggered by this push does not
            // overwrite currentFragment.
            programmaticTransition = true;

            transaction.addToBackStack(clazz.getName());

            if (args == null || !args.getBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION", false)) {
                // All four animations are set, so popping this entry also fades; showFragment and
                // replaceFragment set only the enter and exit pair.
                transaction.setCustomAnimations(R.animator.fade_in_set, R.animator.fade_out_set, R.animator.fade_in_set, R.animator.fade_out_set);
            }

            currentFragment = new WeakReference<BaseFragment>(fragment);

            if (replace) {
                transaction.replace(R.id.fragment, fragment, clazz.getName());
            }
            else {
                transaction.add(R.id.fragment, fragment, clazz.getName());
                transaction.hide(par);
            }

            transaction.commitAllowingStateLoss();

            // par is deactivated right after the commit is queued; commitAllowingStateLoss runs
            // asynchronously, so the new fragment is attached later on the main thread.
            par.onFragmentInactive();

            updateBottomPlayerMargin(clazz);
        }
        catch (Exception err) {
            // nothing to do here
        }
    }

    private void onRightMenuButtonClicked(View menuButton) {
        toggleDrawer(GravityCompat.END);

        streamingPopupView.setVisibility(View.INVISIBLE);
    }

    private void registerFavoriteListener(){
        PelveVikManager.getInstance(this).updateState(this);
    }

    private void updateGimbalService() {
        GoGimbalManager.Companion.from(getApplication()).updateService();
    }

    /**
     * Chooses the home fragment for today's date. When the router cannot resolve the URL, a value
     * shaped like url/x builds a web fragment from the second segment: url/abc uses abc. A value
     * without a slash makes parts[1] throw, which is caught, so no fragment is shown. The listener
     * registrations and location prompt after the try run even when no fragment was created.
     */
    private void loadInitialFragment() {
        String url = HomeScreenUrlManager.getInstance(this).getUrlForDate(new Date());

        try {
            DeepLinkRouter.LinkDestination destination = DeepLinkRouter.resolveDestination((Context) this.getApplicationContext(), url);
            if (destination == null) {
                String[] parts = url.split("/");
                if ("url".equalsIgnoreCase(parts[0])) {
                    destination = UrlUtils.createWebFragment((Context) this.getApplicationContext(), parts[1], true);
                }
            }

            if (destination != null) {
                Class<? extends BaseFragment> clazz = destination.getTargetClass();
                Constructor<? extends BaseFragment> constructor = clazz.getConstructor();
                // When the destination already carries arguments, that same bundle gets the
                // left-menu flag; otherwise a new bundle is used.
                Bundle arguments = destination.arguments == null ? new Bundle() : destination.arguments;
                arguments.putBoolean("com.allevan.android.goevent.OPEN_FROM_LEFTMENU", true);
                BaseFragment fragment = constructor.newInstance();

                fragment.setHasOptionsMenu(true);
                fragment.setArguments(arguments);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                currentFragment = new WeakReference<BaseFragment>(fragment);

                transaction.replace(R.id.fragment, fragment, fragment.getClass().getName());
                transaction.commitAllowingStateLoss();

                updateBottomPlayerMargin(clazz);

                currentFragment = new WeakReference<BaseFragment>(fragment);
            }
        }
        catch (Exception err) {
            // nothing to do
        }

        //Add the back stack listener
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        MapManager.getInstance(this).addListener(this);

        GOFavoriteManager.obtain(this).addFavoriteAddedListener(this);

        // A missing preference reads as true, so the ID is sent until something stores false.
        if (preferences.getBoolean("weezevent_should_send_id_pref", true)) {
            WeezeventManager.Companion.getInstance(this).sendId();
        }

        TicketProviders.INSTANCE.scheduleRefresh(this);

        //Ask for location permission


        boolean onboardingAlreadyFinished = preferences.getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false);
        LocationRationaleDialog rationaleDialog = new LocationRationaleDialog(this);
        // The location prompt appears only after onboarding, while location is not granted and the
        // system says a rationale should be shown. Background location is requested only on
        // Android 10 (Q) and later, where it is a separate permission; below Q a background
        // requirement leads to no request at all.
        if (onboardingAlreadyFinished && !rationaleDialog.isLocationGranted() && rationaleDialog.shouldShowRationale()) {
            if (rationaleDialog.isBackgroundRequired()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    rationaleDialog.requestBackgroundLocation();
                }
            } else {
                rationaleDialog.requestLocation();
            }
        }
    }

    /**
     * Clears the back stack and replaces the container with the destination's fragment, tagged by
     * simple class name. A null destination is ignored. The current container fragment is made
     * inactive first, and any reflection or transaction failure is swallowed.
     */
    private void showFragment(DeepLinkRouter.LinkDestination type) {
        if (type == null) {
            return;
        }

        try {
            if (getCurrentFragment() != null) {
                getCurrentFragment().onFragmentInactive();
            }

            programmaticTransition = true;

            //Pop the fragments off
            for (int i = getSupportFragmentManager().getBackStackEntryCount(); i > 0; i--) {
                getSupportFragmentManager().popBackStack();
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Class<? extends BaseFragment> clazz = type.getTargetClass();
            Constructor<? extends BaseFragment> constructor = clazz.getConstructor();
            Bundle arguments = type.arguments;
            BaseFragment fragment = constructor.newInstance();

            fragment.setHasOptionsMenu(true);
            fragment.setArguments(arguments);

            currentFragment = new WeakReference<BaseFragment>(fragment);

            transaction.replace(R.id.fragment, fragment, clazz.getSimpleName());

            if (arguments == null || !arguments.getBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION", false)) {
                transaction.setCustomAnimations(R.animator.fade_in_set, R.animator.fade_out_set);
            }

            transaction.commitAllowingStateLoss();

            updateBottomPlayerMargin(clazz);
        }
        catch (Exception err) {
            // nothing to do here
        }
    }

    /**
     * The view height is set before the player fragment is added, so the fragment is laid out in a
     * zone of bottomPlayerHeight pixels.
     */
    private void setupBottomPlayer() {
        bottomPlayerView = findViewById(R.id.bottom_player);

        ViewGroup.LayoutParams params = bottomPlayerView.getLayoutParams();

        params.height = bottomPlayerHeight;

        bottomPlayerView.setLayoutParams(params);

        try {
            bottomPlayer = new BottomPlayerFragment();

            bottomPlayer.requestReload();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.add(R.id.bottom_player, bottomPlayer);
            transaction.commitAllowingStateLoss();
        }
        catch (Exception err) {
            // nothing to do here
        }
    }

    /**
     * Walks the back stack from top to bottom and looks each fragment up by the entry name used as
     * its tag; only BaseFragment instances are refreshed. The current fragment is then refreshed
     * through the weak reference, which also covers a root fragment that has no back-stack entry.
     */
    private void refreshFragmentsAfterOTA() {
        //Poll the back stack fragments and refresh them if they are a BaseFragment
        for (int i = getSupportFragmentManager().getBackStackEntryCount() - 1; i >= 0; i--) {
            String tag = getSupportFragmentManager().getBackStackEntryAt(i).getName();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).refreshAfterOTA();
            }
        }

        if (currentFragment != null) {
            BaseFragment fragment = currentFragment.get();

            if (fragment != null) {
                fragment.refreshAfterOTA();
            }
        }
    }

    /**
     * Disables the SEGMENT metrics provider; the OTA receiver calls this for type 0 updates.
     */
    private void sendSegmentAnalytics() {
        GOAnalyticsManager.Companion.from(this).disableProvider(MetricsProvider.ProviderType.SEGMENT);
    }

    /**
     * Brings the what's-on button in line with the festival period. During the festival with the
     * button missing or hidden, it creates the presenter if needed and shows the button. Outside
     * the festival with the button visible, it closes an open what's-on popup together with the
     * streaming popup and hides the button. Otherwise an open what's-on popup reloads its data.
     */
    private void updateWhatsOnPopup() {
        if (isDuringFestival() && (menuBar.getWhatsOnButton() == null || menuBar.getWhatsOnButton().getVisibility() != View.VISIBLE)) {
            if (whatsOnPresenter == null) {
                whatsOnPresenter = createWhatsOnPopup();
            }

            menuBar.getWhatsOnButton().setVisibility(View.VISIBLE);
        } else if ((!isDuringFestival()) && menuBar.getWhatsOnButton() != null && menuBar.getWhatsOnButton().getVisibility() == View.VISIBLE) {
            if (popupContainer.isPopupShowing(R.id.popup_whatson)) {
                popupContainer.hideAllPopups();
                streamingPopupView.setVisibility(View.INVISIBLE);
            }

            menuBar.getWhatsOnButton().setVisibility(View.INVISIBLE);
        } else if (whatsOnPresenter != null && popupContainer.isPopupShowing(R.id.popup_whatson)) {
            whatsOnPresenter.initLoader();
        }
    }

    private void flushCrashTracker() {
        GOCrashTracker.Companion.from(getApplicationContext()).enableCrashlytics();
    }

    /**
     * Replaces both drawer fragments with new instances on every call (onCreate, OTA, project
     * change and force reload). The left menu reports its width and selections back to this
     * activity. The scrim is black at alpha 100 of 255, about 39 percent.
     */
    private void setupDrawerMenus() {
        //Set the color of the area around the drawer
        drawerLayout.setScrimColor(Color.argb(100, 0,0,0));

        //Create the left menu
        leftMenuFragment = new LeftMenuFragment();
        leftMenuFragment.setWidthListener(this);
        leftMenuFragment.setFeatureListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.left_drawer, leftMenuFragment);
        transaction.commitAllowingStateLoss();

        //Create the right menu
        Bundle args = new Bundle();
        args.putBoolean("com.allevan.android.goevent.extras.EXTRA_IS_RIGHT_MENU", true);

        // Show mode is set only when the artist event type is Show; the right menu receives an
        // explicit false for every other mode.
        if (EventTypeConstants.artistEventType == DerivationTypes.DerivationMode.Show) {
            args.putBoolean("com.allevan.android.goevent.extras.EXTRA_IS_SHOW_MODE", true);
        }
        else {
            args.putBoolean("com.allevan.android.goevent.extras.EXTRA_IS_SHOW_MODE", false);
        }

        rightMenuFragment = new RightMenuFragment();

        rightMenuFragment.setArguments(args);

        transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.right_drawer, rightMenuFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The left menu button does two jobs. With an empty back stack it toggles the left drawer and
     * activates the menu. Otherwise it acts as back: the flag is cleared so onBackStackChanged
     * adopts the fragment that the pop reveals. Either way the streaming popup is hidden.
     */
    private void onMenuButtonClicked(View menuButton) {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            toggleDrawer(GravityCompat.START);

            leftMenuFragment.onFragmentActive();
        }
        else {
            programmaticTransition = false;

            getSupportFragmentManager().popBackStack();
            popupContainer.hideAllPopups();
        }

        streamingPopupView.setVisibility(View.INVISIBLE);
    }

    /**
     * Monitoring depends on two texts parsed with Boolean.parseBoolean, which is true only for
     * "true" in any case; null or any other value means false. The user preference takes text
     * 600109 as its default. After an OTA monitoring is reset; otherwise it starts only when the
     * running preference is not set.
     */
    private void startFanJourneyMonitoring(boolean isOta){
        //Check if we need to start Fan Journey Monitoring (if not already running)

        String features = TextManager.getInstance(this).getText(600108);
        boolean isJourneyEnabled = Boolean.parseBoolean(features);

        if(isJourneyEnabled) {
            boolean isDefaultJourneyEnabled = Boolean.parseBoolean(TextManager.getInstance(this).getText(600109));

            boolean isJourneyEnabled2 = preferences.getBoolean(PreferenceKeys.journeyIsEnabledKey(), isDefaultJourneyEnabled);

            if(isJourneyEnabled2) {
                if(isOta){
                    FanJourneyManager.Companion.from(this).resetMonitoringAfterOTA(this);
                } else {
                    boolean isJourneyRunning2 = preferences.getBoolean(PreferenceKeys.journeyIsRunningKey(), false);
                    if(!isJourneyRunning2) {
                        FanJourneyManager.Companion.from(this).startIfDuringFestival(this);
                    }
                }
            }
        }
    }

    /**
     * Does nothing for exempt fragments; it never hides the player. Otherwise it shows the player,
     * restores the container margin and, when the service track differs by reference from the last
     * one seen, clears the player's visible hint and records the new track. It also logs out an
     * expired Facebook session and opens the connect dialog.
     */
    private void updateBottomPlayerVisibility() {

        Boolean isAvailableForPlaying = true;
        if ( currentFragment != null && currentFragment.get() != null ) {
            Class<? extends Fragment> fragmentType = currentFragment.get().getClass();
            for (Class<?> cls : popupExemptFragments) {
                if (fragmentType == cls) {
                    isAvailableForPlaying = false;
                }
            }
        }
        if (isAvailableForPlaying) {
            bottomPlayerView.setVisibility(View.VISIBLE);
            ((FrameLayout.LayoutParams)fragmentContainer.getLayoutParams()).bottomMargin = bottomPlayerHeight;
            if (audioService.getCurrentTrack() != null && currentAudioTrack != audioService.getCurrentTrack()) {
                bottomPlayer.setUserVisibleHint(false);
                currentAudioTrack = audioService.getCurrentTrack();
            }

            FacebookManager facebookManager = FacebookManager.instance;
            if (facebookManager.isLoggedIn() && facebookManager.isTokenExpired()) {
                facebookManager.logOut(this.getApplicationContext());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                FacebookConnectFragment fragment = new FacebookConnectFragment();
                fragment.show(transaction, FacebookConnectFragment.Companion.getTag());
            }
        }
    }

    private void toggleDrawer(int gravity) {
        if (drawerLayout.isDrawerOpen(gravity)) {
            drawerLayout.closeDrawer(gravity);
        }
        else {
            drawerLayout.openDrawer(gravity);
        }
    }

    /**
     * Whether a player zone exists comes from text 502101 via Boolean.valueOf, so only "true"
     * enables it, and exempt classes always disable it. Layout changes only when something can
     * play: a current track, the Spotify partner, or a radio or playlist URL. For example, an
     * exempt class with a track playing gets the player GONE and a margin of 0; with nothing
     * playable the layout is left untouched.
     */
    private void updateBottomPlayerMargin(Class<? extends BaseFragment> clazz) {
        boolean hasPlayerZone = Boolean.valueOf(TextManager.getInstance(this).getText(502101));
        for (Class<?> cls : popupExemptFragments) {
            if (clazz == cls) {
                hasPlayerZone = false;
            }
        }

        if (audioService.getCurrentTrack() != null || MusicPartner.isSpotify() ||  hasRadioOrPlaylist()) {
            bottomPlayerView.setVisibility(hasPlayerZone ? View.VISIBLE : View.GONE);

            int bottomMargin = hasPlayerZone ? bottomPlayerHeight : 0;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();

            params.bottomMargin = bottomMargin;
        }
    }

    /**
     * UI animations run only when the menu is available, the caller is on the main thread and
     * neither drawer is open.
     */
    private boolean isUiReady() {
        return menuAvailable && Looper.getMainLooper().getThread() == Thread.currentThread() && !drawerLayout.isDrawerOpen(leftDrawer) && !drawerLayout.isDrawerOpen(rightDrawer);
    }

    /**
     * Without a toolbar view this returns early and menuBar stays null. Callers rely on
     * popupContainer and streamingPopupView already existing, which is why onCreate sets them up
     * before calling this.
     */
    @Override
    protected void setupMenuBar() {

        if (findViewById(R.id.toolbar) == null) {
            return;
        }

        ImageView leftButtonView = new ImageView(this);

        leftButtonView.setImageDrawable(new ButtonDrawable(this, "menubar_button_leftmenu", "menubar_global"));
        leftButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuButtonClicked(v);
            }
        });

        leftButtonView.setContentDescription(TextManager.getInstance(this).getText(100100));
        ImageView rightButtonView = new ImageView(this);

        rightButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setImageDrawable(new ButtonDrawable(this, "menubar_button_rightmenu", "menubar_global"));
        rightButtonView.setContentDescription(TextManager.getInstance(this).getText(100103));
        rightButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightMenuButtonClicked(v);
            }
        });

        menuBar = new MenuBar(this, leftButtonView, rightButtonView, true);
        menuBar.setupWhatsOnButton(this.popupContainer, streamingPopupView);
        menuBar.setCenteredHeaderLogo();

    }

    /**
     * Reacts to consent changes: Functional refreshes the Gimbal service, Targeting reloads the
     * home fragment, and other categories are ignored. It returns Unit for the Kotlin callback.
     */
    private Unit onConsentChanged(OneTrustHelper.Category category, Boolean newValue) {
        switch (category) {
            case Functional:
                updateGimbalService();
                break;
            case Targeting:
                loadInitialFragment();
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * The MENU key is routed straight to onKeyDown and onKeyUp, so onKeyUp can turn its release
     * into a click on the left menu button.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;

        if (keycode == KeyEvent.KEYCODE_MENU) {
            if (down) {
                return onKeyDown(keycode, event);
            }
            else {
                return onKeyUp(keycode, event);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public Context getDialogOnboardingContext() {
        return getApplicationContext();
    }

    @Override
    public View getInterstitialAdView() {
        return interstitialAdView;
    }

    @Override
    public MenuBar getMenuBar() {
        return menuBar;
    }

    @Override
    public View getSplashscreenView() {
        return splashscreenView;
    }

    public int getWindowHeight() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }

    public void hidePlayerPopup() {
        if (popupContainer.isPopupShowing(R.id.popup_audio_player)) {
            popupContainer.hideAllPopups();
        }
    }

    /**
     * The view is inflated against the decor view for its layout params but not attached, then
     * added explicitly on top of all content. Top padding equal to the status bar height keeps its
     * content below the status bar.
     */
    @Override
    public View inflateInterstitialAdView() {
        interstitialAdView = getLayoutInflater().inflate(R.layout.interstitial_ad, getDecorViewGroup(), false);

        interstitialAdView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        getDecorViewGroup().addView(interstitialAdView);

        return interstitialAdView;
    }

    @Override
    public View inflateSplashscreenView() {
        splashscreenView = getLayoutInflater().inflate(R.layout.go_splashscreen, getDecorViewGroup(), false);

        splashscreenView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        getDecorViewGroup().addView(splashscreenView);

        return splashscreenView;
    }

    /**
     * Returns false on devices without a Bluetooth adapter as well as when the adapter is off.
     */
    public boolean isBluetoothEnable() {
        boolean isBluetoothEnable = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null && adapter.isEnabled()) {
            isBluetoothEnable = true;
        }

        return isBluetoothEnable;
    }


    /**
     * Every result goes to the Facebook manager first. Code 7767 advances the splash state, and
     * 7850, the Bluetooth enable request made in onResume, refreshes the Gimbal service. Any other
     * code, including 8002 from startOnboarding, goes to the current fragment. Independently, 8002
     * with a result other than OK still marks onboarding finished.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FacebookManager.instance.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7767) {
            activityState.advanceState();
        }
        else if (requestCode == 7850 /* bluetooth */) {
            updateGimbalService();
        } else {
            BaseFragment fragment = getCurrentFragment();

            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == 8002 && resultCode != RESULT_OK) {
            // onboarding was left without finishing it
            onboardingIsFinished();
        }
    }

    /**
     * Called once the splash states are done. If the left_menu_open config is set, the left drawer
     * opens and its fragment is activated; otherwise the current fragment is activated.
     * Permissions are synced in both cases.
     */
    @Override
    public void onAllStateProcessed() {
        if (ConfigManager.getInstance(this).getBoolean("left_menu_open")) {
            drawerLayout.openDrawer(GravityCompat.START);
            leftMenuFragment.activateFragmentIfInactive();
        }
        else if (currentFragment != null) {
            BaseFragment fragment = currentFragment.get();

            if (fragment != null) {
                fragment.onFragmentActive();
            }
        }

        syncPermissionsToStore();
    }

    /**
     * The container fragment gets the first chance to consume back; the default handling, which
     * pops the back stack or finishes, runs only when it declines or no fragment is present.
     */
    @Override
    public void onBackPressed() {
        BaseFragment frag = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

        if (frag == null || !frag.onBackPressed()) {
            super.onBackPressed();
        }
    }



    /**
     * Only pops not started by this class, such as system back or the menu button, re-read the
     * container fragment, activate it and adjust the player margin. For programmatic changes the
     * flag is simply cleared. The left button icon is updated in both cases, since it depends on
     * back-stack depth.
     */
    @Override
    public void onBackStackChanged() {
        if (!programmaticTransition) {
            BaseFragment fragment = getCurrentFragment();

            currentFragment = new WeakReference<BaseFragment>(fragment);
            fragment.onFragmentActive();
            updateBottomPlayerMargin(fragment.getClass());
        }
        else {
            programmaticTransition = false;
        }

        menuBar.updateLeftButtonIcon();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window and the inflated views use it.
        setTheme(R.style.GoeventTheme);

        super.onCreate(savedInstanceState);

        segmentedFragments = new ArrayList<>();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);

        localBroadcastManager.registerReceiver(deezerReceiver, new IntentFilter("deezer_broadcast"));

        // Preferences are created before the receivers and startFanJourneyMonitoring that read
        // them are registered or run.
        preferences = new EncryptedSharedPreferences("goevent", getApplicationContext());

        orderingNavigation = new OrderingNavigator(this);

        localBroadcastManager.registerReceiver(otaReceiver, new IntentFilter("com.allevan.android.goevent.gcframework.action.OTA"));

        localBroadcastManager.registerReceiver(projectReloadReceiver, new IntentFilter("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_RELOAD"));

        localBroadcastManager.registerReceiver(projectChangedReceiver, new IntentFilter("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_CHANGED"));

        startFanJourneyMonitoring(false);

        // The retained splash controller may come from either retention API; when neither holds
        // one, a new controller is created below.
        Object controller = getLastNonConfigurationInstance();
        if (!(controller instanceof SplashHost.SplashController)) {
            controller = getLastCustomNonConfigurationInstance();
        }

        activityState = (SplashHost.SplashController) controller;

        if (activityState == null) {
            activityState = new SplashHost.SplashController();
        }

        activityState.activity = this;
        activityState.restoreState(savedInstanceState);

        // For screenshot test runs the state is forced to 7 and the system language is selected.
        // allStatesPending is true unless the state is 7.
        if (AppBuildUtils.isScreengrabTestPresent()) {
            activityState.state = 7;

            GOLocaleManager.Companion.getInstance(this).selectSystemLanguage();
        }

        activityState.allStatesPending = activityState.state != 7;

        Drawable leftMenuBackground = GoImageManager.obtain(this).getCachedDrawable("leftmenu_background");

        //Determine if the screen is too small for the menu
        if (leftMenuBackground != null) {
            // The menu stays available only when the cached background image is narrower than the
            // full-width threshold and the artist event type is not Disabled; for example, 600 px
            // against a 720 px threshold keeps it available.
            menuAvailable = leftMenuBackground.getIntrinsicWidth() < getResources().getDimensionPixelSize(R.dimen.left_menu_full_width_threshold) && EventTypeConstants.artistEventType != DerivationTypes.DerivationMode.Disabled;
        }

        setContentView(R.layout.main_activity_layout);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawerLayout != null) {
            drawerLayout.addDrawerListener(this);
        }

        leftDrawer = (FrameLayout) findViewById(R.id.left_drawer);
        rightDrawer = (FrameLayout) findViewById(R.id.right_drawer);


        // Order matters here. The streaming popup and popupContainer must exist before
        // setupMenuBar passes them to the menu bar, and audioService must be set before
        // loadInitialFragment, because updateBottomPlayerMargin reads the current track.
        setupStreamingPopup();
        bottomPlayerHeight = getResources().getDimensionPixelSize(R.dimen.bottom_player_height);

        fragmentContainer = (ViewGroup) findViewById(R.id.fragment);

        setupBottomPlayer();

        setupDrawerMenus();

        popupContainer = new PopupManager((ViewGroup) findViewById(R.id.popup_frame));

        setupMenuBar();

        if (isDuringFestival()) {
            whatsOnPresenter = createWhatsOnPopup();
        }

        audioService = (AudioPlaybackManager) getGoeventService("audio");

        // After recreation the fragment manager restores the previous fragments, so only the left
        // icon is refreshed; a fresh start loads the home fragment.
        if (savedInstanceState != null) {
            menuBar.updateLeftButtonIcon();
        } else {
            loadInitialFragment();
        }

        //Add the back stack listener
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        MapManager.getInstance(this).addListener(this);

        GOFavoriteManager.obtain(this).addFavoriteAddedListener(this);

        if (preferences.getBoolean("weezevent_should_send_id_pref", true)) {
            WeezeventManager.Companion.getInstance(this).sendId();
        }

        TicketProviders.INSTANCE.scheduleRefresh(this);

        //Ask for location permission


        boolean onboardingAlreadyFinished = preferences.getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false);
        LocationRationaleDialog rationaleDialog = new LocationRationaleDialog(this);
        if (onboardingAlreadyFinished && !rationaleDialog.isLocationGranted() && rationaleDialog.shouldShowRationale()) {
            if (rationaleDialog.isBackgroundRequired()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    rationaleDialog.requestBackgroundLocation();
                }
            } else {
                rationaleDialog.requestLocation();
            }
        }
        updateGimbalService();

        registerFavoriteListener();
    }

    /**
     * Releases the four local receivers registered in onCreate and the map listener, and detaches
     * the splash controller from this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        orderingNavigation = null;
        activityState.activity = null;

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(deezerReceiver);
        localBroadcastManager.unregisterReceiver(otaReceiver);
        localBroadcastManager.unregisterReceiver(projectReloadReceiver);
        localBroadcastManager.unregisterReceiver(projectChangedReceiver);

        MapManager.getInstance(this).removeListener(this);
    }

    /**
     * Closing a drawer deactivates the left menu or resets the right one, then makes the current
     * content fragment active again.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        if (drawerView == leftDrawer) {
            leftMenuFragment.deactivateFragment();
        }
        else if (drawerView == rightDrawer) {
            rightMenuFragment.resetView();
        }


        if (currentFragment != null) {
            BaseFragment fragment = currentFragment.get();

            if (fragment != null) {
                fragment.onFragmentActive();
            }
        }
    }

    /**
     * Opening the left drawer activates its fragment and tracks a menu screen view; opening the
     * right one refreshes the account. The container fragment is made inactive while a drawer
     * covers it.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        if (drawerView == leftDrawer) {
            leftMenuFragment.activateFragment();
            GOAnalyticsManager.Companion.from(getDialogOnboardingActivity()).trackMetrics(MetricsEvent.MenuMetrics.createMenuScreenView());
        }
        else if (drawerView == rightDrawer) {
            rightMenuFragment.refreshAccount();
        }


        if (currentFragment != null) {
            BaseFragment fragment = getCurrentFragment();

            if (fragment != null) {
                fragment.onFragmentInactive();
            }
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * After a fixed 1564 ms delay, opens the right menu on tab 0 and animates its favorites list;
     * nothing happens if the right menu does not exist.
     */
    public void onFirstFavoriteAdded() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rightMenuFragment != null) {
                    showRightMenu();

                    rightMenuFragment.selectTab(0);

                    rightMenuFragment.animateFavoritesList();
                }
            }
        }, 1564L);
    }

    @Override
    public boolean onFastBackgroundDrawingRequested() {
        return false;
    }


    /**
     * MENU key release is always consumed, whether or not a left button exists to click.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            View leftButton = getMenuBar().getLeftButtonView();

            if (leftButton != null) {
                leftButton.performClick();
            }

            return true;
        }


        return super.onKeyUp(keyCode, event);
    }

    /**
     * A URL the router cannot resolve to a fragment is tried as an activity intent, started for
     * result when it carries a request code. A fragment destination is shown only when the
     * position differs from the last selection. Modal destinations open as a separate activity and
     * return, leaving the selection unchanged. Selecting the same feature while the drawer is open
     * only closes it. Example: last index 2, tap 2, and only the closing and tracking tail runs.
     */
    @Override
    public void onLeftMenuFeatureSelected(String featureUrl, int position) {
        try {
            DeepLinkRouter.LinkDestination dest = DeepLinkRouter.resolveDestination((Context) this.getApplicationContext(), featureUrl);
            if (dest == null) {
                Intent intent = DeepLinkRouter.resolveIntent(this, featureUrl);
                if (intent != null) {
                    if (intent.hasExtra("com.allevan.android.goevent.extra.REQUEST_CODE")) {
                        startActivityForResult(intent, intent.getIntExtra("com.allevan.android.goevent.extra.REQUEST_CODE", 0));
                    } else {
                        startActivity(intent);
                    }
                } else {
                    String message = "Unknown feature: " + featureUrl;
                }
            } else {

                if (selectedLeftMenuIndex != position) {
                    if (dest.arguments == null) {
                        dest.arguments = new Bundle();
                    } else {
                        // The modal check applies only to existing arguments; a freshly created
                        // bundle cannot carry the flag.
                        if (dest.arguments.getBoolean("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL")) {
                            startActivity(DeepLinkRouter.createFragmentIntentWithArgs(this, dest.getTargetClass(), dest.arguments));
                            return;
                        }
                    }

                    dest.arguments.putBoolean("com.allevan.android.goevent.OPEN_FROM_LEFTMENU", true);

                    if (!isSameFeature(dest) || !drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        showFragment(dest);
                    } else {
                        drawerLayout.closeDrawer(GravityCompat.START);

                        return;
                    }

                    selectedLeftMenuIndex = position;
                }

                drawerLayout.closeDrawer(GravityCompat.START);
                popupContainer.hideAllPopups();
                streamingPopupView.setVisibility(View.INVISIBLE);
                GOAnalyticsManager.Companion.from(this).trackMetrics(MetricsEvent.MenuMetrics.createMenuItemEvent(featureUrl, position));
            }
        } catch (Exception err) {
            // nothing to do here
        }
    }

    /**
     * A width below the threshold is applied to the drawer; otherwise the drawer keeps its layout
     * width.
     */
    @Override
    public void onLeftMenuWidthComputed(int width) {
        if (width < getResources().getDimensionPixelSize(R.dimen.left_menu_full_width_threshold)) {
            ViewGroup.LayoutParams params = leftDrawer.getLayoutParams();

            params.width = width;
            leftDrawer.setLayoutParams(params);
        }
    }

    public void onMapUpdated() {
        flushCrashTracker();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent runs first so the getIntent calls below and in onResume see the new intent.
        setIntent(intent);

        super.onNewIntent(intent);

        // Show favorite menu if started by notification
        if (getIntent().hasExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_SENT")) {
            // The extra is removed so a later onStart does not open the favorites tab a second
            // time.
            getIntent().removeExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_SENT");

            if (rightMenuFragment != null) {
                rightMenuFragment.selectTab(1);
                showRightMenu();
            }
        }

        boolean needForceReloadContent = intent.getBooleanExtra("com.allevan.android.goevent.FORCE_RELOAD_CONTENT", false);

        // A forced reload shows today's home fragment, rebuilds both drawers, recreates the
        // what's-on presenter only if one existed and refreshes the options menu; showFragment
        // ignores a null destination.
        if (needForceReloadContent) {

            String url = HomeScreenUrlManager.getInstance(this).getUrlForDate(new Date());
            DeepLinkRouter.LinkDestination destination = DeepLinkRouter.resolveDestination((Context) this.getApplicationContext(), url);

            showFragment(destination);

            setupDrawerMenus();

            if (whatsOnPresenter != null) {
                whatsOnPresenter = createWhatsOnPopup();
            }

            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Consent updates are received only between onResume and onPause, matching the
        // subscription made at the end of onResume.
        OneTrustHelper.INSTANCE.unsubscribeCategoryUpdates(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each resume lets the splash controller handle the current intent and advance. It also
     * refreshes what's-on and, when a track exists, the player. Once onboarding is done it may
     * show the battery prompt and syncs permissions. During the festival it may ask to enable
     * Bluetooth, and it then subscribes to consent changes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        activityState.handleIntent(getIntent());
        activityState.advanceState();

        updateWhatsOnPopup();

        invalidateOptionsMenu();

        if (audioService.getCurrentTrack() != null) {
            updateBottomPlayerVisibility();
        }

        Boolean isOnboarded = preferences.getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false);

        int activityState = this.activityState.state;

        if (isOnboarded) {
            showLowBatteryDialog(this);

            syncPermissionsToStore();
        }

        PTExtensionsKt.fetchTags(true);

        DerivationTypes.EventTiming eventTiming = ConfigManager.getInstance(this).getDefaultDatePosition();

        boolean isDuringFestival = eventTiming == DerivationTypes.EventTiming.During;

        boolean requiresBluetoothOn = preferences.getBoolean(PreferenceKeys.bluetoothEnableRequiredKey(), false);

        // From Android 12 (S) the BLUETOOTH_CONNECT runtime permission must be granted before
        // asking to enable Bluetooth; earlier versions have no such permission, so the check
        // passes.
        boolean isPermissionsOK = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED : true;

        if (isDuringFestival && !isBluetoothEnable() && isPermissionsOK && requiresBluetoothOn) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 7850);
            // The required flag is cleared as soon as the request is made, so the user is asked
            // only once until something sets it again.
            preferences.edit().putBoolean(PreferenceKeys.bluetoothEnableRequiredKey(), false).apply();
        }

        OneTrustHelper.INSTANCE.subscribeCategoryUpdates(this, (category, newValue) -> onConsentChanged(category, newValue));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        activityState.saveState(outState);
    }

    /**
     * The listener and activity are cleared before the controller is retained so it keeps no
     * reference to the instance being destroyed; onCreate reattaches the new instance.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        super.onRetainCustomNonConfigurationInstance();

        activityState.resultReceiver.clearListener();
        activityState.activity = null;

        return activityState;
    }

    /**
     * Registers the playback receiver with the system and the streaming popup receiver twice with
     * the local manager, once per action. An intent matches a filter only if each of its
     * categories appears in the filter. With no playable source the player is hidden and the
     * margin is zeroed; otherwise the margin is restored. A notification extra present at start
     * opens the favorites tab.
     */
    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED");
        filter.addCategory(getPackageName());
        filter.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE");

        registerReceiver(playbackStateReceiver, filter);

        IntentFilter filterQobuz = new IntentFilter();
        filterQobuz.addAction("com.allevan.android.goevent.gcframework.audio.action.STREAMING_QOBUZ_POPUP");
        filterQobuz.addCategory(getPackageName());
        filterQobuz.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE");

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(streamingPopupReceiver, filterQobuz);

        IntentFilter filterDeezer = new IntentFilter();
        filterDeezer.addAction("com.allevan.android.goevent.gcframework.audio.action.STREAMING_DEEZER_POPUP");
        filterDeezer.addCategory(getPackageName());
        filterDeezer.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE");

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(streamingPopupReceiver, filterDeezer);

        if (!MusicPartner.isDeezer() && !MusicPartner.isSpotify() && audioService.getCurrentTrack() == null && !hasRadioOrPlaylist()) {
            if (bottomPlayerView != null) {
                bottomPlayerView.setVisibility(View.GONE);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();

                params.bottomMargin = 0;
            }
        }
        else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();

            params.bottomMargin = bottomPlayerHeight;
        }

        // Show favorite menu if started by notification
        if (getIntent().hasExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_SENT")) {
            getIntent().removeExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_SENT");

            if (rightMenuFragment != null) {
                rightMenuFragment.selectTab(1);
                showRightMenu();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregistering a receiver from LocalBroadcastManager removes all of its filters, so one
        // call covers both streaming popup registrations.
        unregisterReceiver(playbackStateReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(streamingPopupReceiver);

        // The store is persisted whenever the activity stops, which keeps the states dispatched by
        // syncPermissionsToStore.
        StoreManager.Companion.from(getApplicationContext()).persist();
    }

    /**
     * Only when the UI is ready, plays the star animation. The first-favorite sequence runs once,
     * guarded by a preference, and only when reminders are unavailable or are available with a
     * delay above 0.
     */
    @Override
    public void onUserAddedAFavorite() {
        if (isUiReady()) {
            menuBar.playFavoriteStarAnimation();

            if (((ReminderManager.getInstance(this).isAvailable()) && (ReminderManager.getInstance(this).getReminderDelay() > 0)) || !ReminderManager.getInstance(this).isAvailable()) {

                if (!preferences.getBoolean(PreferenceKeys.favoriteReminderAnimationPerformedKey(), false)) {
                    preferences.edit().putBoolean(PreferenceKeys.favoriteReminderAnimationPerformedKey(), true).apply();

                    onFirstFavoriteAdded();
                }
            }
        }
    }

    /**
     * Records onboarding as finished and moves the splash state on. It then starts journey
     * monitoring, refreshes the favorite-related manager state, shows the consent UI with errors
     * reported in the background, and refreshes the Gimbal service.
     */
    public void onboardingIsFinished() {
        preferences.edit().putBoolean(PreferenceKeys.onboardingIsFinishedKey(), true).apply();
        activityState.advanceState();

        startFanJourneyMonitoring(false);

        registerFavoriteListener();

        OneTrustHelper.INSTANCE.showConsentUi(this, 0, message -> showBackgroundError(message));
        updateGimbalService();
    }

    /**
     * Default push adds the new fragment over par instead of replacing it.
     */
    public void pushFragment(BaseFragment par, Class<? extends BaseFragment> type, Bundle args) {
        pushFragment(par, type, args, false);
    }


    /**
     * Swaps the container fragment without adding a back-stack entry and without setting
     * programmaticTransition. It returns the new fragment, or null when construction or the
     * transaction fails.
     */
    public Fragment replaceFragment(Class<? extends BaseFragment> clazz, Bundle args) {
        try {

            BaseFragment currentFragment = getCurrentFragment();

            if (currentFragment != null) {
                currentFragment.onFragmentInactive();
            }

            Constructor<? extends BaseFragment> constructor = clazz.getConstructor();
            BaseFragment fragment = constructor.newInstance();

            fragment.setHasOptionsMenu(false);
            fragment.setArguments(args);
            fragment.onFragmentActive();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (args == null || !args.getBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION", false)) {
                transaction.setCustomAnimations(R.animator.fade_in_set, R.animator.fade_out_set);
            }

            this.currentFragment = new WeakReference<BaseFragment>(fragment);

            transaction.replace(R.id.fragment, fragment, clazz.getName());
            transaction.commitAllowingStateLoss();

            updateBottomPlayerMargin(clazz);

            return fragment;
        }
        catch (Exception err) {
            // nothing to do here
        }

        return null;
    }

    /**
     * Unlike the two-argument replaceFragment, this one goes through pushFragmentNow with replace
     * set, so it records a back-stack entry.
     */
    public void replaceFragment(BaseFragment par, Class<? extends BaseFragment> type, Bundle args) {
        pushFragment(par, type, args, true);
    }

    /**
     * Reuses the cached instance whose class name matches, committing it without animations or new
     * arguments. Otherwise it creates, caches, configures and commits a new instance. Neither path
     * updates currentFragment or the bottom player margin.
     */
    @Override
    public Fragment replaceSegmentedFragment(Class<? extends BaseFragment> clazz, Bundle args) {
        try {
            BaseFragment currentFragment = getCurrentFragment();

            if (currentFragment != null) {
                currentFragment.onFragmentInactive();
            }

            Constructor<? extends BaseFragment> constructor = clazz.getConstructor();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            for (BaseFragment fragmentElement : segmentedFragments) {
                if (fragmentElement.getClass().getName().equals(clazz.getName())) {
                    transaction.replace(R.id.fragment, fragmentElement, clazz.getName());
                    transaction.commitAllowingStateLoss();

                    return fragmentElement;
                }
            }

            BaseFragment segmentedFragment = constructor.newInstance();
            segmentedFragments.add(segmentedFragment);

            segmentedFragment.setHasOptionsMenu(false);
            segmentedFragment.setArguments(args);
            segmentedFragment.onFragmentActive();

            if (args == null || !args.getBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION", false)) {
                transaction.setCustomAnimations(R.animator.fade_in_set, R.animator.fade_out_set);
            }

            transaction.replace(R.id.fragment, segmentedFragment, clazz.getName());
            transaction.commitAllowingStateLoss();

            return segmentedFragment;
        }
        catch (Exception err) {
            // nothing to do here
        }

        return null;
    }

    @Override
    public void resetMenuBar() {
        menuBar.resetToDefaults();
    }

    public void setRightMenuActiveSegment(int index) {
        if (rightMenuFragment != null) {
            rightMenuFragment.selectTab(index);
        }
    }

    public void showLeftMenu() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void showRightMenu() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    @Override
    public void startOnboarding() {
        Intent onboardingIntent = new Intent(MainMobileActivity.this, OnboardingActivity.class);
        // Request code 8002 is what onActivityResult checks to treat an abandoned onboarding as
        // finished.
        MainMobileActivity.this.startActivityForResult(onboardingIntent, 8002);
    }

    /**
     * A ViewStub can be inflated only once, so this must run a single time, in onCreate. When the
     * link text is empty the logo and main button are made non-clickable; otherwise both open the
     * link. The popup starts invisible until a streaming broadcast shows it.
     */
    private void setupStreamingPopup() {
        streamingPopupZone = (ViewStub) findViewById(R.id.streaming_popup_zone);
        streamingPopupZone.setLayoutResource(R.layout.streaming_popup);
        streamingPopupView = streamingPopupZone.inflate();

        ImageView imageView = (ImageView) findViewById(R.id.streaming_popup_logo);
        imageView.setImageDrawable(AudioServiceHelper.getAudioTypeIcon(getApplicationContext(), AudioType.AudioTypeQobuz));

        String url = TextManager.getInstance(this).getText(503003);

        if (TextUtils.isEmpty(url)) {
            imageView.setClickable(false);
        } else {
            imageView.setOnClickListener(streamingPopupClickListener);
        }

        TextView textView = (TextView) findViewById(R.id.streaming_popup_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText(TextManager.getInstance(this).getText(503001));

        Button popupButton = (Button) findViewById(R.id.streaming_popup_button);
        popupButton.setText(TextManager.getInstance(this).getText(503002));

        if (TextUtils.isEmpty(url)) {
            popupButton.setClickable(false);
        } else {
            popupButton.setOnClickListener(streamingPopupClickListener);
        }

        Button closeButton = (Button) findViewById(R.id.streaming_popup_close_button);

        closeButton.setText("X");
        closeButton.setOnClickListener(streamingPopupCloseListener);

        streamingPopupView.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes sure the what's-on button exists and is visible. The TimetablePopup registered under
     * popup_whatson is reused, with its button text refreshed, or created and registered. A new
     * WhatsOnFragment is bound to that popup on every call.
     */
    private WhatsOnFragment createWhatsOnPopup() {
        if (menuBar.getWhatsOnButton() == null) {
            menuBar.setupWhatsOnButton(popupContainer, streamingPopupView);
        }

        menuBar.getWhatsOnButton().setVisibility(View.VISIBLE);

        //Set up the what's on popup
        TimetablePopup popup = (TimetablePopup) popupContainer.getPopup(R.id.popup_whatson);

        if (popup == null) {
            popup = new TimetablePopup(this);

            popupContainer.addPopup(popup, R.id.popup_whatson);
        } else {
            popup.setButtonText();
        }

        WhatsOnFragment whatsOnFragment = new WhatsOnFragment();
        whatsOnFragment.setPopup(popup);
        popup.attachFragment(whatsOnFragment, this);

        return whatsOnFragment;
    }

    public void pushFragment(BaseFragment par, final Class<? extends BaseFragment> type, final Bundle args, final boolean replace) {
        // runOnUiThread runs the push immediately when called on the UI thread and posts it
        // otherwise, so pushFragment can be called from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                pushFragmentNow(type, args, replace, par);
            }
        });
    }


    /**
     * A non-null radio URL decides the result alone: radio "" with playlist "x" gives false. The
     * playlist URL is consulted only when the radio URL is null.
     */
    private Boolean hasRadioOrPlaylist() {
        if (ConfigManager.getInstance(getApplicationContext()).getString("radio_url") != null) {
            return !ConfigManager.getInstance(getApplicationContext()).getString("radio_url").isEmpty();
        } else if (ConfigManager.getInstance(getApplicationContext()).getString("playlist_url") != null) {
            return !ConfigManager.getInstance(getApplicationContext()).getString("playlist_url").isEmpty();
        }

        return false;
    }

    /**
     * Dispatches the current location, notification, camera and Bluetooth states to the store on
     * every call. Location maps to ALWAYS or DENIED from fine location alone, and notification
     * from the presence of a stored Firebase token. After onboarding, values that changed or were
     * never recorded are saved and tracked. Camera is saved only when it changed and its set key
     * already exists, since this method never writes that key.
     */
    private void syncPermissionsToStore() {
        boolean onboardingIsFinished = preferences.getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false);

        boolean locationAuthorized = PermissionManager.getInstance(this).isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean notificationAuthorized = FirebaseTokenManager.hasStoredToken(this);
        boolean cameraAuthorized = PermissionManager.getInstance(this).isPermissionGranted(Manifest.permission.CAMERA);

        boolean isSavedLocationPermissionActivated = preferences.getBoolean(PreferenceKeys.locationPermissionKey(), false);
        boolean isSavedNotificationPermissionActivated = preferences.getBoolean(PreferenceKeys.notificationPermissionKey(), false);
        boolean isSavedCameraPermissionActivated = preferences.getBoolean(PreferenceKeys.photoPermissionKey(), false);
        boolean isSavedbluetoothActivated = preferences.getBoolean(PreferenceKeys.bluetoothActivatedKey(), false);

        boolean isSavedLocationPermissionSet = preferences.getBoolean(PreferenceKeys.locationPermissionIsSetKey(), false);
        boolean isSavedNotificationPermissionSet = preferences.getBoolean(PreferenceKeys.notificationIsSetKey(), false);
        boolean isSavedCameraPermissionSet = preferences.getBoolean(PreferenceKeys.photoPermissionIsSetKey(), false);
        boolean isbluetoothSet = preferences.getBoolean(PreferenceKeys.bluetoothIsSetKey(), false);

        Store<RootState> store = StoreManager.Companion.from(getApplicationContext()).getStore();

        store.dispatch(new UpdateLocationPermission(locationAuthorized ? Location.ALWAYS : Location.DENIED));
        store.dispatch(new UpdateNotificationPermission(notificationAuthorized));
        store.dispatch(new UpdateCameraPermission(cameraAuthorized ? Camera.AUTHORIZED : Camera.DENIED));

        store.dispatch(new UpdateBluetoothPermission(isBluetoothEnable() ? Bluetooth.ON: Bluetooth.OFF));

        if (onboardingIsFinished) {
            if (locationAuthorized != isSavedLocationPermissionActivated || !isSavedLocationPermissionSet) {
                preferences.edit().putBoolean(PreferenceKeys.locationPermissionIsSetKey(), true).apply();
                preferences.edit().putBoolean(PreferenceKeys.locationPermissionKey(), locationAuthorized).apply();

                GOAnalyticsManager.Companion.from(this).trackMetrics(MetricsEvent.PermissionMetrics.createPermissionEvent(MetricsEvent.PermissionMetrics.PermissionKey.LOCATION.getKey(), locationAuthorized, null));

            }

            if (notificationAuthorized != isSavedNotificationPermissionActivated || !isSavedNotificationPermissionSet) {
                preferences.edit().putBoolean(PreferenceKeys.notificationIsSetKey(), true).apply();
                preferences.edit().putBoolean(PreferenceKeys.notificationPermissionKey(), notificationAuthorized).apply();

                GOAnalyticsManager.Companion.from(this).trackMetrics(MetricsEvent.PermissionMetrics.createPermissionEvent(MetricsEvent.PermissionMetrics.PermissionKey.NOTIFICATION.getKey(), notificationAuthorized, null));

            }

            if (cameraAuthorized != isSavedCameraPermissionActivated && isSavedCameraPermissionSet) {
                preferences.edit().putBoolean(PreferenceKeys.photoPermissionKey(), cameraAuthorized).apply();

                GOAnalyticsManager.Companion.from(this).trackMetrics(MetricsEvent.PermissionMetrics.createPermissionEvent(MetricsEvent.PermissionMetrics.PermissionKey.CAMERA.getKey(), cameraAuthorized, null));
            }

            if ((isBluetoothEnable() != isSavedbluetoothActivated || !isbluetoothSet)) {
                preferences.edit().putBoolean(PreferenceKeys.bluetoothIsSetKey(), true).apply();
                preferences.edit().putBoolean(PreferenceKeys.bluetoothActivatedKey(), isBluetoothEnable()).apply();

                GOAnalyticsManager.Companion.from(this).trackMetrics(MetricsEvent.PermissionMetrics.createPermissionEvent(MetricsEvent.PermissionMetrics.PermissionKey.BLUETOOTH.getKey(), isBluetoothEnable(), null));
            }

            SharedPreferences fbprefs = new EncryptedSharedPreferences(PreferenceKeys.facebookKey(), this);
            String gender = fbprefs.getString("user_gender", "");
            // Defaults are an empty gender and "-" as the age range when no values are stored.
            String ageRange = fbprefs.getString("user_age_range", "-");

            store.dispatch(new SetGender(gender));
            store.dispatch(new SetAgeRange(ageRange));
        }
    }

    /**
     * Returns this activity for callers that need an AppCompatActivity; onDrawerOpened uses it to
     * track the menu screen view.
     */
    public AppCompatActivity getDialogOnboardingActivity() {
        return this;
    }
}
