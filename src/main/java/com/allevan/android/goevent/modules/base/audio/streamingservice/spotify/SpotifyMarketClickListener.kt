/*
 * Opens the Spotify app's store listing on click, and does nothing if AppUtils returns no intent
 * for the market URI.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.util.AppUtils

public class SpotifyMarketClickListener(private val activity: FragmentActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = AppUtils.buildViewIntent(
            activity,
            "market://details?id=com.spotify.music"
        )
        if (intent != null) activity.startActivity(intent)
    }
}
