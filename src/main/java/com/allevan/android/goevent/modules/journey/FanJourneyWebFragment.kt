package com.allevan.android.goevent.modules.journey

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PermissionManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.web.WebContentFragment

/**
 * The Fan Journey page (the `journey` link): the web page of the shows the user attended, from the setting
 * `fan_journey_url`, with a footer button asking for the location permission the journey needs while it is missing.
 */
class FanJourneyWebFragment : WebContentFragment() {

    override val webUrl: String?
        get() = context?.let { ctx ->
            ConfigManager.getInstance(ctx).getString("fan_journey_url")?.takeIf { it.isNotBlank() }?.let { url ->
                val shows = FanJourneyManager.from(ctx).fetchAttendedShows().joinToString(",")
                url + (if (url.contains("?")) "&" else "?") + "shows=" + shows
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        displayLocationFooterIfNeeded()
    }

    private fun displayLocationFooterIfNeeded() {
        val activity = activity ?: return
        val button = view?.findViewById<Button>(ViewIds.web_view_button) ?: return
        if (PermissionManager.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == true) {
            button.visibility = View.GONE
            return
        }
        val neverAskAgain = EncryptedSharedPreferences("goevent", activity).getBoolean(PreferenceKeys.locationNeverAskAgainKey(), false)
        val permissionManager = PermissionManager.getInstance(activity)
        button.text = TextManager.getInstance(activity).getText(106935)
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            permissionManager.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                FanJourneyWebFragmentDisplayLocationFooterIfNeededClosure1x1x1(this, neverAskAgain, permissionManager, button,
                    PermissionManager.PermissionType.LOCATION))
        }
    }
}
