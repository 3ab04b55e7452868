/*
 * Decides whether the location client from net.pelvevik may run, and starts or stops it
 * accordingly. updateState checks canRun, which needs an API key, vendor and functional consent, a
 * During campaign date position and no disable flag. It then either asks for location permission
 * or stops the client. The permission callback sets locationPermissionGranted and calls
 * startPelveVik, which creates the notification channel, builds a ClientConfig from ConfigManager
 * values and starts CoreManager once; later calls only stop it if canRun has become false.
 */
package com.allevan.android.goevent.goframework.manager;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.derivation.DerivationTypes;
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.goframework.evidon.EvidonVendor;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PermissionManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.onetrust.OneTrustHelper;

import java.util.Date;

import net.pelvevik.android.core.ClientConfig;
import net.pelvevik.android.core.ClientConfigBuilder;
import net.pelvevik.android.core.ConnectionPolicy;
import net.pelvevik.android.core.CoreManager;
import net.pelvevik.android.geo.GeoModule;

public class PelveVikManager implements FlushableManager {

	public static final String TAG = "t";

	private static PelveVikManager instance;

	//
	// ----- Vars -----

	private Context appContext;
	/**
	 * Guards against building and starting the client twice; only stopPelveVik resets it.
	 */
	private boolean pelveVikStarted = false;

	/**
	 * Only ever set to true, in the permission callbacks, and then stays true for the life of the
	 * instance. startPelveVik does nothing until it is set.
	 */
	private boolean locationPermissionGranted = false;

	private final ConsentProvider consentProvider;
	private PermissionManager.PermissionRequest locationPermissionRequest;

	/**
	 * Private so that getInstance is the only way to create an instance; only the application
	 * context is kept.
	 */
	private PelveVikManager(final Context context) {
		appContext = context.getApplicationContext();

		consentProvider = ConsentProvider.Companion.from(appContext);
	}

	/**
	 * Acts only when onboarding is marked finished in the encrypted preferences and fine location
	 * is already granted. Otherwise no request is made and the client is not started from here.
	 */
	private void requestLocationPermission(final FragmentActivity activity) {
		EncryptedSharedPreferences sharedPreferences = new EncryptedSharedPreferences("goevent", appContext);
		boolean onboardingIsFinished = sharedPreferences.getBoolean(PreferenceKeys.onboardingIsFinishedKey(),false);

		if(onboardingIsFinished && PermissionManager.getInstance(activity).isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {

			locationPermissionRequest = new PermissionManager.PermissionRequest(PermissionManager.PermissionType.LOCATION) {
				@Override
				public void moreExplanationsNeeded(String apiPermission, int stringRequest) {
					locationPermissionGranted = true;
				}

				@Override
				public void onRequestPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
					locationPermissionGranted = true;
					startPelveVik(activity);
				}

				@Override
				public void onRequestPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {
					locationPermissionGranted = true;
				}
			};

			// The granted callback of this request is the path by which startPelveVik is reached
			// with a non-null activity.
			PermissionManager.getInstance(activity).handleDeniedPermission(Manifest.permission.ACCESS_FINE_LOCATION, true, locationPermissionRequest);
		}
	}

	/**
	 * The first context passed fixes the instance, and contexts passed on later calls are ignored.
	 */
	public static PelveVikManager getInstance(Context context) {
		if (instance == null) {
			instance = new PelveVikManager(context);
		}

		return instance;
	}

	private void startPelveVik(FragmentActivity activity) {

		if(!locationPermissionGranted) return;

		// Already running, so the only possible action here is to stop the client when consent,
		// dates or the disable flag no longer allow it.
		if(pelveVikStarted) {
			if(!canRun())
				stopPelveVik();

			return;
		}

		// A null activity, as passed by flush, can never start the client because
		// CoreManager.start needs its Application.
		if(!canRun() || activity == null) return;

		TextManager textManager = TextManager.getInstance(appContext);
		NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		String channelId = DerivationTypes.ChannelType.CoLocator.getChannelId(appContext);

		// text ids 800200 / 800201: notification title and description
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(channelId, textManager.getText(800200), NotificationManager.IMPORTANCE_LOW);
			notificationChannel.setDescription(textManager.getText(800201));
			notificationManager.createNotificationChannel(notificationChannel);
		}

		ConfigManager configManager = ConfigManager.getInstance(appContext);
		ClientConfigBuilder clientConfigBuilder = new ClientConfigBuilder();
		clientConfigBuilder.endpoint(configManager.getString("pelvevik_appkey"));
		clientConfigBuilder.token(configManager.getString("pelvevik_token"));
		clientConfigBuilder.scope(configManager.getString("pelvevik_secret"));
		clientConfigBuilder.addModule(new GeoModule());
		clientConfigBuilder.strategy(new ConnectionPolicy() {
			@Override
			public void onStarted() {
				// Sends the stored gc_user_id, or an empty string when none is stored.
				CoreManager.getInstance().sendMessage("gc_user_id", new EncryptedSharedPreferences("goevent", appContext).getString(PreferenceKeys.gcUserIdKey(), ""));
			}

			@Override
			public void onError(String msg) {
				// start-up failure: nothing to do
			}

		});

		clientConfigBuilder.hostAndPort(textManager.getText(800200), DrawableIdManager.getInstance(appContext).getDrawableId("ic_stat_bar"));

		ClientConfig clientConfig = clientConfigBuilder.build();

		CoreManager.start(activity.getApplication(),clientConfig);

		// Set only after CoreManager.start returns, so an exception in the setup above leaves the
		// flag false and a later call retries the whole setup.
		pelveVikStarted = true;
	}

	private boolean hasApiKey() {
		String apiKey = ConfigManager.getInstance(appContext).getString("pelvevik_appkey");

		// Treats both a null and an empty key as missing.
		return !TextUtils.isEmpty(apiKey);

	}

	private boolean isWithinCampaignDates() {
		ConfigManager configManager = ConfigManager.getInstance(appContext);


		Date startDate = SqliteDateFormats.parseDate(configManager.getString("pelvevik_date_start"));
		Date endDate = SqliteDateFormats.parseDate(configManager.getString("pelvevik_date_end"));

		DerivationTypes.EventTiming result = configManager.computeDatePosition(startDate,endDate,0,0);

		// Returns true only for During. The fallback below is used only when the configured start
		// and end dates give Unknown.
		if(result != DerivationTypes.EventTiming.Unknown)
			return (result == DerivationTypes.EventTiming.During);

		// position unknown: fall back to the default date position
		result = configManager.getDatePosition(-1,0);

		return (result == DerivationTypes.EventTiming.During);
	}

	@Override
	public void flush(Context context) {
		// With a null activity this can only stop a running client whose canRun has turned false;
		// it never starts one.
		startPelveVik(null);
	}


	public boolean canRun() {
		// The checks run left to right and stop at the first one that fails. The disable flag
		// defaults to false when it is absent.
		return hasConsent() && isWithinCampaignDates() && !new EncryptedSharedPreferences("goevent", appContext).getBoolean(PreferenceKeys.colocatorDisableKey(), false);

	}

	public boolean hasConsent() {
		// The API key check comes first, so when no key is configured neither consent source is
		// queried.
		return (hasApiKey() && consentProvider.isVendorActive(EvidonVendor.CROWD_CONNECTED) && OneTrustHelper.INSTANCE.isConsentGiven(OneTrustHelper.Category.Functional,appContext));
	}

	public void updateState(FragmentActivity activity) {
		if(canRun()) {
			requestLocationPermission(activity);
		} else {
			stopPelveVik();
		}
	}

	/**
	 * Resets the flag even when CoreManager.getInstance returns null, so the next successful start
	 * rebuilds the config.
	 */
	public void stopPelveVik() {
		CoreManager pelveVik = CoreManager.getInstance();

		if(pelveVik != null) {
			pelveVik.stop();
		}

		pelveVikStarted = false;
	}
}
