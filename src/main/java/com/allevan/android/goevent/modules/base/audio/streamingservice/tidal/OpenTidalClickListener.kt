/*
 * Click listener that opens the Tidal app when it is installed, or otherwise its store page, using
 * an activity that is held only weakly.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.util.AppUtils
import java.lang.ref.WeakReference

class OpenTidalClickListener(activity: FragmentActivity) : View.OnClickListener {
    /**
     * Weak reference so a listener kept by a view does not keep a finished activity alive; once
     * the activity is collected, clicks do nothing.
     */
    private val activityRef = WeakReference(activity)

    private fun buildLaunchIntent(context: Context) =
        if (AppUtils.isAppInstalled(context, "com.aspiro.tidal"))
            context.packageManager.getLaunchIntentForPackage("com.aspiro.tidal")
        else
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.aspiro.tidal"))

    override fun onClick(v: View) {
        activityRef.get()?.let {
            val intent = buildLaunchIntent(it) ?: return
            it.startActivity(intent)
        }
    }
}
