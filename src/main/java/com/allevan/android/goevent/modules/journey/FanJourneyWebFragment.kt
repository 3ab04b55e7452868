/*
 * Shows a web page built from a configured URL plus the ids of the attended shows. Custom journey
 * links are intercepted to start the show's audio. A footer button asks for the fine location
 * permission while it is not granted. The audio URL provider is created and started in
 * onViewCreated with this fragment as its listener, so journey links tapped before then are
 * consumed without playing; the listener callbacks do nothing here.
 */
package com.allevan.android.goevent.modules.journey

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.AudioLinkUtils
import com.allevan.android.goevent.goframework.util.PermissionManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.web.WebContentFragment

/**
 * The Fan Journey page (the `journey` link): the web page of the shows the user attended, from the setting
 * `fan_journey_url`, with a footer button asking for the location permission the journey needs while it is missing.
 * The page's link `internal://journey/<show id>` plays the show's music ([FanJourneyAudioUrlProvider]) in the app's player.
 */
class FanJourneyWebFragment : WebContentFragment(), SortedCursorLoader.DataListener {

    private var audioUrls: FanJourneyAudioUrlProvider? = null

    override fun getViewMetric(): MetricsEvent = MetricsEvent.FanJourneyMetrics.createFanJourneyScreenView()

    override val webContentViewClient: WebViewClient
        get() = object : SamePageWebViewClient() {
            // Journey links are handled first, and any other URL goes to the same-page client's
            // own handling; the getter builds a new client on each access.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean =
                playShowAudio(url) || super.shouldOverrideUrlLoading(view, url)
        }

    override val webUrl: String?
        get() = context?.let { ctx ->
            ConfigManager.getInstance(ctx).getString("fan_journey_url")?.takeIf { it.isNotBlank() }?.let { url ->
                val shows = FanJourneyManager.from(ctx).fetchAttendedShows().joinToString(",")
                // The shows parameter is joined with "&" when the URL already has a query: "base"
                // with shows 4 and 9 gives "base?shows=4,9", and "base?lang=en" gives
                // "base?lang=en&shows=4,9". A missing or blank setting gives no URL.
                url + (if (url.contains("?")) "&" else "?") + "shows=" + shows
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The footer is looked up in the fragment's view, which exists only from this point on.
        displayLocationFooterIfNeeded()
        audioUrls = FanJourneyAudioUrlProvider(requireActivity(), this).also { it.run() }
    }

    override fun onDataLoaded(data: ArrayList<PreferenceKeys.IdProvider>?) {}

    override fun onDataLoadedWithError() {}

    private fun playShowAudio(url: String?): Boolean {
        val link = Uri.parse(url ?: return false)
        // Returning false hands every other link back to the web view client.
        if (link.scheme != "internal" || link.host != "journey") return false
        // A journey link whose last segment is not a number, or one tapped before the provider
        // exists, is still consumed and plays nothing; a last segment of "42" plays show 42.
        val showId = link.lastPathSegment?.toIntOrNull() ?: return true
        val provider = audioUrls ?: return true
        // No activity starts when createLinkIntent gives null.
        AudioLinkUtils.createLinkIntent(context, provider.linkType(showId), provider.audioUrl(showId))?.let { startActivity(it) }
        return true
    }

    private fun displayLocationFooterIfNeeded() {
        val activity = activity ?: return
        val button = view?.findViewById<Button>(ViewIds.web_view_button) ?: return
        // Only a definite true hides the button; a null answer is treated as not granted.
        if (PermissionManager.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == true) {
            button.visibility = View.GONE
            return
        }
        // The never-ask-again flag is read once here and handed to the result closure, so a later
        // change is not seen until the footer is set up again.
        val neverAskAgain = EncryptedSharedPreferences("goevent", activity).getBoolean(PreferenceKeys.locationNeverAskAgainKey(), false)
        button.text = TextManager.getInstance(activity).getText(106935)
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            // the activity's permission manager at the tap (the one that gets the permission's answer)
            val permissionManager = PermissionManager.getInstance(activity)
            permissionManager.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                FanJourneyWebFragmentDisplayLocationFooterIfNeededClosure1x1x1(this, neverAskAgain, permissionManager, button,
                    PermissionManager.PermissionType.LOCATION))
        }
    }
}
