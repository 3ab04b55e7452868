/*
 * Offers a Spotify connection as an onboarding step. refreshTexts fills the title, which includes
 * the app name, and the body from TextManager. On confirm, an installed Spotify app is connected
 * through SpotifyHelper, and the first successful connection advances the onboarding. A failed
 * connection shows an error and tries to launch the Spotify app. Without Spotify installed, the
 * store page opens, or an error is shown if nothing can handle the store link.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.allevan.android.goevent.gcframework.util.ErrorReporter
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuth
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyHelper
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.OnboardingMetrics
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.OnboardingMetrics.OnboardingOption
import com.allevan.android.goevent.goframework.util.AppInfo
import com.allevan.android.goevent.modules.base.onboarding.step.view.SpotifyOnboardingStepView
import com.spotify.android.appremote.api.SpotifyAppRemote

import java.util.Locale

internal class SpotifyStepFragment : OnboardingStepFragment() {

    private var textManager: TextManager? = null
    private var spotifyView: SpotifyOnboardingStepView? = null
    /**
     * Set on the first successful connection and never cleared, so repeated success callbacks
     * advance only once.
     */
    private var connected = false

    override val pageType: OnboardingOption
        get() = OnboardingOption.SPOTIFY

    override fun getViewMetric(): MetricsEvent {
        return OnboardingMetrics.createScreenView(SpotifyStepFragment::class.java.simpleName)
    }

    /**
     * Without a context the title is null. A missing text formats an empty string, giving an empty
     * title. Locale.US keeps the formatting independent of the device locale.
     */
    override fun refreshTexts() {
        super.refreshTexts()

        val context = context
        val title = if (context == null) null else {
            val appName = AppInfo.getAppName(context)
            String.format(Locale.US, textManager?.getText(110201) ?: "", appName)
        }

        spotifyView?.run {
            titleTextView.text = title
            getBodyTextView().text = textManager?.getText(110202)
        }
    }

    /**
     * Available when the stored access token is valid or needs a refresh, as reported by
     * SpotifyAuth.
     */
    override fun isAvailable(context: Context): Boolean {
        return SpotifyAuth.isAccessTokenValid(context) || SpotifyAuth.needsTokenRefresh(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        textManager = TextManager.getInstance(context)
    }

    /**
     * super is called so the base class records the container; its returned view is ignored.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val context = context

        if (context != null) {
            spotifyView = SpotifyOnboardingStepView(this, context)
        }

        spotifyView?.inflateLayout()

        return spotifyView
    }

    override fun onPositiveClick() {
        super.onPositiveClick()

        val activity = activity

        if (activity != null) {
            if (SpotifyAppRemote.isSpotifyInstalled(activity)) {
                // The first lambda handles a successful connection and the second handles a
                // failure. Both capture the activity read above.
                SpotifyHelper.connect(activity, { _ ->
                    if (!connected) {
                        connected = true
                        proceedToNextStep()
                    }
                }, { _ ->
                    ErrorReporter.showMessage(activity, TextManager.getInstance(activity).getText(106303),
                        "DEFAULT_BACKGROUND")

                    // Null when the package is not installed or has no launchable activity, in
                    // which case only the message is shown.
                    val spotifyIntent = activity.packageManager.getLaunchIntentForPackage("com.spotify.music")

                    if (spotifyIntent != null) {
                        startActivity(spotifyIntent)
                    }
                })
            } else {
                // ActivityNotFoundException means no app handles the market URI, so the user gets
                // an error message instead.
                try {
                    val uri = Uri.parse("market://details?id=com.spotify.music")
                    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                    ErrorReporter.showMessage(activity, TextManager.getInstance(activity).getText(106331),
                        "DEFAULT_BACKGROUND")
                }

            }
        }
    }
}
