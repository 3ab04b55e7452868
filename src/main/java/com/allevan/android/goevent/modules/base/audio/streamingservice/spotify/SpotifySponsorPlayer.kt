/*
 * Turns the Spotify full player's service area into a sponsor layout with a logo, a connect button
 * and a top and a bottom label. The update path checks isStreamingServiceDisabled on each call:
 * when connected it hides the button and shows the top label, and otherwise it shows the bottom
 * label and styles the button as a Spotify connect action. The disable path forces the connected
 * look without checking state and also centers the logo. Views are looked up fresh on rootView
 * each time.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.gcframework.util.ViewUtils
import com.allevan.android.goevent.goframework.manager.AppFonts
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import fm.golive.copenhellf6afdf3d.R
import java.util.Locale

class SpotifySponsorPlayer(
    override val activity: FragmentActivity,
    playbackManager: AudioPlaybackManager
) : SpotifyFullPlayer(activity, playbackManager) {
    override fun updateStreamingServiceButton() {
        // Button color and logo are set before the branch, so both states show them.
        rootView?.findViewById<Button>(R.id.audioplayer_streaming_service_button)?.setTextColor(Color.WHITE)
        (rootView?.findViewById<View>(R.id.logo) as? ImageView)?.setImageDrawable(streamingServiceIcon)
        val topSponsorLabel = rootView?.findViewById<View>(R.id.top_sponsor_label) as? TextView
        val bottomSponsorLabel = rootView?.findViewById<View>(R.id.bottom_sponsor_label) as? TextView
        // True only when the token is valid or refreshable and SpotifyHelper reports a connection.
        if (isStreamingServiceDisabled) {
            rootView?.findViewById<View>(R.id.audioplayer_streaming_service_button)?.visibility =
                View.GONE
            bottomSponsorLabel?.visibility = View.GONE
            topSponsorLabel?.visibility = View.VISIBLE
            // The top label's text id 110003 is the same one the disable path sets.
            topSponsorLabel?.text =
                TextManager.getInstance(activity).getText(110003)
        } else {
            topSponsorLabel?.visibility = View.GONE
            bottomSponsorLabel?.visibility = View.VISIBLE
            // The bottom label, with text id 110004, is shown only while a connection is still
            // needed.
            bottomSponsorLabel?.text = TextManager.getInstance(activity).getText(110004)
            val button: Button? =
                rootView?.findViewById(R.id.audioplayer_streaming_service_button)
            // Same text id 123 as the parent's streamingServiceLabel, uppercased in the device's
            // default locale.
            val title: String =
                TextManager.getInstance(activity).getText(123).uppercase(Locale.getDefault())
            AppFonts.setKerningText(title, button)
            ViewUtils.setBackground(
                button,
                ThemeDrawables.getInstance(activity).createSpotifyButtonDrawable()
            )
            // The parent's single SpotifyMarketClickListener, so a tap opens the Spotify store
            // page.
            button?.setOnClickListener(streamingServiceClickListener)
        }
    }

    /**
     * Unlike updateStreamingServiceButton, this ignores connection state and leaves the button
     * color and logo drawable as they are.
     */
    override fun disableStreamingServiceButton() {
        val button: Button? =
            rootView?.findViewById(R.id.audioplayer_streaming_service_button)
        val logo = rootView?.findViewById<View>(R.id.logo) as? ImageView
        val topSponsorLabel = rootView?.findViewById<View>(R.id.top_sponsor_label) as? TextView
        val bottomSponsorLabel = rootView?.findViewById<View>(R.id.bottom_sponsor_label) as? TextView
        val layoutParams = logo?.layoutParams as LinearLayout.LayoutParams
        // Changes gravity on the logo's existing LinearLayout params to center it.
        layoutParams.gravity = Gravity.CENTER
        button?.visibility = View.GONE
        bottomSponsorLabel?.visibility = View.GONE
        topSponsorLabel?.visibility = View.VISIBLE
        topSponsorLabel?.text = TextManager.getInstance(activity).getText(110003)
    }
}
