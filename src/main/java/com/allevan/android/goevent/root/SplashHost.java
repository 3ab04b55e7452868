/*
 * Drives the splash-screen launch sequence for activities that implement SplashHost.
 * SplashController keeps a state number, and advanceState moves through it. States 0 and 2 fetch
 * the interstitial ad, 1 inflates the splash view, 3 shows the ad with a timed skip, 4 and 5 cover
 * an optional teaser video, 6 decides on onboarding, and 7 calls onAllStateProcessed once. The
 * host sets activity, supplies views through the interface methods, and persists the state with
 * saveState and restoreState so a recreated activity resumes mid-sequence. handleIntent jumps to
 * state 7 for notification launches and forwarded intents.
 */
package com.allevan.android.goevent.root;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.GCDetachableResultReceiver;
import com.allevan.android.goevent.goframework.manager.AdManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.manager.MusicPartner;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.InternalLinkUtils;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.TimeConstants;
import com.allevan.android.goevent.goframework.util.UrlUtils;
import com.allevan.android.goevent.modules.ads.Ad;
import com.allevan.android.goevent.modules.base.onboarding.OnboardingEnvironment;
import com.allevan.android.goevent.modules.base.onboarding.privacy.PrivacyOnboarding;
import com.allevan.android.goevent.modules.videoatlaunch.TeaserVideoIntents;

import fm.golive.copenhellf6afdf3d.R;

public interface SplashHost
{
	class SplashController {
		/**
		 * Must be set before use: advanceState, hideInterstitialAd and handleIntent do nothing
		 * while it is null, and restoreState and saveState dereference it without a check.
		 */
		public AppCompatActivity activity = null;
		/**
		 * Keeps onAllStateProcessed to at most one call per controller.
		 */
		public boolean allStatesPending = true;
		// Current step of the launch sequence (0..7): ad, splash screen, intro video, onboarding
		public int state = 0;

		public GCDetachableResultReceiver resultReceiver;

		private Ad interstitialAd;
		/**
		 * The no-argument Handler binds to the looper of the constructing thread, so the
		 * controller must be built on a looper thread such as the main thread.
		 */
		public Handler handler;

		/**
		 * One runnable serves the display timeout, the missing-image case and the post-click
		 * delay, so removeCallbacks can cancel a queued timeout. Setting state 4 first makes
		 * hideInterstitialAd continue at the video step.
		 */
		private Runnable skipAdRunnable = new Runnable() {
			public void run()
			{
				state=4;
				hideInterstitialAd(false);
			}
		};

		public SplashController(){
			handler = new Handler();
			resultReceiver=new GCDetachableResultReceiver(handler);
		}

		/**
		 * Advances only when the host has an ad view. With fade, advanceState is delayed by the
		 * fade-out animation's duration.
		 */
		public void hideInterstitialAd(boolean fade)
		{
			if(activity != null && activity instanceof SplashHost && ((SplashHost)activity).getInterstitialAdView()!= null)
			{
                ((SplashHost) activity).getInterstitialAdView().setVisibility(View.GONE);

				if(fade)
				{
					Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
					((SplashHost) activity).getInterstitialAdView().startAnimation(animation);

					handler.postDelayed(new Runnable() {
						public void run()
						{
							advanceState();
						}
					}, animation.getDuration());
				} else
				{
					advanceState();
				}
			}
		}

		public void handleIntent(Intent intent)
		{
			// Acts only for notification launches or when the calling activity belongs to the
			// app's own package. Otherwise the state is left unchanged.
			if(intent != null && activity != null && (intent.getStringExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_ID") != null
					|| activity.getCallingActivity() != null && activity.getCallingActivity().getPackageName().equals("fm.golive.copenhellf6afdf3d")))
			{
				String notificationId	= intent.getStringExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_ID");
				Intent externalIntent	= intent.getParcelableExtra("com.allevan.android.goevent.extra.INTENT");

				if(intent.getStringExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_ID") != null)
				{
					// A notification takes priority over a forwarded intent. The extra is removed
					// so a redelivered intent does not reopen it, and state 7 skips the ad, video
					// and onboarding steps.
					GONotificationManager.Companion.from(activity).openNotification(notificationId, true);
					intent.removeExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_ID");
					this.state=7;
				} else if	(intent.getParcelableExtra("com.allevan.android.goevent.extra.INTENT") != null &&
						(intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
				{
					// Runs only when the activity was not relaunched from recents, so an old
					// launch is not replayed. A failed start is ignored, and the extra is still
					// removed.
					try
					{
						activity.startActivity(externalIntent);
					}
					catch(Exception e)
					{
						// This can fail, we can try to consider handling of the exception.
					}
					intent.removeExtra("com.allevan.android.goevent.extra.INTENT");
					this.state=7;
				}
			}
		}

		/**
		 * Steps that need no visible wait set the next state and recurse at once. Steps that show
		 * something (splash view, ad, video, onboarding) break and wait for a later call. The
		 * onboarding flag is read again from the goevent store on every call.
		 */
		public void advanceState() {
            if (activity == null) return;
            EncryptedSharedPreferences preferences = new EncryptedSharedPreferences("goevent", activity);
			boolean alreadyShownOnboarding = preferences.getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false);

			switch (state) {
				case 0:
				case 2:
					// The fetched ad may be null, which case 3 treats as no ad.
					interstitialAd = AdManager.Companion.getInstance(activity).getInterstitialAd();
					state = 3;

					advanceState();

					break;

				case 1:
					if(activity instanceof SplashHost && ((SplashHost) activity).getSplashscreenView() == null)
					{
						((SplashHost) activity).inflateSplashscreenView();
					}

					break;

				case 3:
				{
					// If the host already has an ad view, this case does nothing and any queued
					// skip timer stays in charge.
					if (activity instanceof SplashHost && ((SplashHost) activity).getInterstitialAdView() == null) {
						// No ad is shown while onboarding has not been finished, for example on a
						// first launch.
						if (interstitialAd == null || !alreadyShownOnboarding) {
							state = 4;
							advanceState();
							break;
						}

						View intersitialAdView = ((SplashHost) activity).inflateInterstitialAdView();

						Drawable imageDrawable = interstitialAd.getImageDrawable(activity);

						if (imageDrawable == null) {
							// Posted rather than run directly, so the skip happens after this call
							// returns.
							handler.post(skipAdRunnable);
							break;
						}

						ImageView view = (ImageView) intersitialAdView.findViewById(R.id.ad_img);
						view.setContentDescription(TextManager.getInstance(activity).getText(100090));

						GOAnalyticsManager.analyticsHolder.from(activity).trackMetricsWhenResumed(activity, MetricsEvent.AdMetrics.createScreenView(Integer.toString(interstitialAd.getId())));
						final String link = interstitialAd.getLink();
						if (!TextUtils.isEmpty(link)) {
							view.setOnClickListener(new View.OnClickListener() {

								public void onClick(View view) {
									Intent intent = null;
									try {
										// Resolve the intent using the appropriate system
										if (link.startsWith("internal://")) {
											if (InternalLinkUtils.isInternalLinkSupported(activity, link)) {
												intent = InternalLinkUtils.resolveInternalLink(activity, link);
											}
										} else {
											intent = UrlUtils.createUrlIntent(activity, link);
										}

										// If the intent has been resolved
										if (intent != null) {
											// Removing the queued display timeout first leaves
											// only one skip pending. If startActivity then throws,
											// that skip is already queued, so the ad still closes.
											handler.removeCallbacks(skipAdRunnable);
											// Hide the ad view one second after the ad link is opened
											handler.postDelayed(skipAdRunnable, 1000);
											state = 4;
											activity.startActivity(intent);
											GOAnalyticsManager.analyticsHolder.from(activity).trackMetricsForActivity(MetricsEvent.AdMetrics.createAdClickEvent(String.valueOf(interstitialAd.getId()), String.valueOf(interstitialAd.getLink()), DeepLinkRouter.getLastPath()), activity);
										}
									} catch (Exception ignored) {
									}
								}
							});
						}
						view.setImageDrawable(imageDrawable);

						// The config value counts seconds and is converted to milliseconds. For
						// example, a value of 5 keeps the ad up for five seconds before
						// skipAdRunnable runs.
						long duration = TimeConstants.SECOND_IN_MILLIS * ConfigManager.getInstance(activity).getInt("ad_display_time");
						handler.postDelayed(skipAdRunnable, duration);
					}
					break;
				}

				case 4:
				{
					// When a teaser starts, its flag is stored at once. State 5 only advances, so
					// the sequence resumes when advanceState is called again.
					if (this.shouldLaunchVideo(activity)) {
						((ComponentActivity) activity).startActivityForResult(TeaserVideoIntents.createIntent(((ComponentActivity) activity), false), 7767);
						EncryptedSharedPreferences settings = new EncryptedSharedPreferences("goevent", activity);
						settings.edit().putBoolean(PreferenceKeys.teaserDisplayedKey(), true).apply();
						state = 5;
					}
					else {
						state = 6;
						advanceState();
					}
					break;
				}

				case 5:
				{
					state = 6;
					advanceState();

					break;
				}

				case 6:
				{
					// State is set to 7 before branching, so the next call on either path lands on
					// the final step.
					state = 7;
					// Onboarding starts when some step needs it and it was never finished, or when
					// it was finished but privacy onboarding was skipped and not accepted.
					if (activity instanceof SplashHost && ((needsOnboarding(activity) && !alreadyShownOnboarding)
						|| (alreadyShownOnboarding && PrivacyOnboarding.isOnboardingSkipped() && !PrivacyOnboarding.isPrivacyAccepted(activity)))) {
						((SplashHost) activity).startOnboarding();
					}
					else {
						// With no onboarding needed, finished is recorded here, and the recursive
						// call reads the flag again at its start.
						if (!needsOnboarding(activity)) {
							EncryptedSharedPreferences settings = new EncryptedSharedPreferences("goevent", activity);
							settings.edit().putBoolean(PreferenceKeys.onboardingIsFinishedKey(), true).apply();
						}
						advanceState();
					}
					break;
				}

				case 7:
					// Completes only once onboarding is marked finished. Otherwise it waits for a
					// later call.
					if (allStatesPending && activity instanceof SplashHost && alreadyShownOnboarding) {
						((SplashHost) activity).onAllStateProcessed();
						allStatesPending = false;
					}
					break;

				default:
					break;
			}
		}

		/**
		 * Returns true as soon as one configured step reports isAvailable false. With no steps, or
		 * with every step available, it returns false.
		 */
		private static boolean needsOnboarding(Context context) {
			Boolean onboardingAvailability = false;
			for (OnboardingEnvironment onboarding : MusicPartner.getOnboardingConfig().getOnboardingSteps()) {
				if (!onboarding.isAvailable(context)) {
					onboardingAvailability = true;
					break;
				}
			}
			return onboardingAvailability;
		}

		public void restoreState(Bundle savedInstanceState)
		{
			// A missing bundle or key restarts at 0, so a fresh launch begins with the ad fetch.
			state = savedInstanceState != null ? savedInstanceState.getInt(PreferenceKeys.appStateKey(), 0) : 0;

			// The saved flag records that the forwarded intent was already consumed. Removing the
			// extra from the restored intent stops handleIntent from starting it a second time.
			if(savedInstanceState != null && savedInstanceState.getBoolean("com.allevan.android.goevent.state.FORGET_EXTRA_INTENT", false))
			{
				activity.getIntent().removeExtra("com.allevan.android.goevent.extra.INTENT");
			}
		}

		public void saveState(Bundle outState)
		{
			outState.putInt(PreferenceKeys.appStateKey(), state);
			// True once the extra is gone, which means handleIntent has already consumed it.
			outState.putBoolean("com.allevan.android.goevent.state.FORGET_EXTRA_INTENT", !activity.getIntent().hasExtra("com.allevan.android.goevent.extra.INTENT"));
		}

		private boolean shouldLaunchVideo(Context context) {
			return false;
		}
	}

	/**
	 * advanceState treats null from a getter as not yet inflated and inflates through these
	 * methods.
	 */
	View inflateSplashscreenView();
	View getSplashscreenView();

	View inflateInterstitialAdView();
	View getInterstitialAdView();

	/**
	 * onAllStateProcessed is called at most once, when state 7 is reached with onboarding
	 * finished. startOnboarding is called from state 6 after the state has already moved to 7.
	 */
	void onAllStateProcessed();
	void startOnboarding();
}
